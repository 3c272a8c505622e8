/*
 * Resolves a host name through a native C function, writing the address and its family into
 * caller-supplied buffers. BlockingBridge.run wraps the call and yields a fiber holding the C
 * function's integer result; the host is copied into zone memory for the call's duration.
 */
package kyo.net.internal.posix

import kyo.*
import kyo.ffi.Buffer
import kyo.ffi.internal.AbiCheck
import kyo.ffi.internal.BlockingBridge
import kyo.ffi.internal.FfiUnsafe
import kyo.ffi.internal.NativePtr
import scala.scalanative.reflect.annotation.EnableReflectiveInstantiation
import scala.scalanative.unsafe.CInt
import scala.scalanative.unsafe.CString
import scala.scalanative.unsafe.Ptr
import scala.scalanative.unsafe.Zone
import scala.scalanative.unsafe.blocking
import scala.scalanative.unsafe.extern
import scala.scalanative.unsafe.toCString

@EnableReflectiveInstantiation
final class ResolveBindingsImpl extends ResolveBindings:
    def kyo_net_resolve(host: String, familyHint: Int, outAddr: Buffer[Byte], outFamily: Buffer[Int])(using
        AllowUnsafe
    ): Fiber.Unsafe[Int, Any] =
        BlockingBridge.run {
            // The zone frees hostC when this block ends, so the C side must not keep the pointer
            // after returning.
            Zone.acquire { z =>
                val hostC = toCString(host)(using z)
                val outAddrPtr =
                    // Each buffer's raw handle must be a NativePtr; the strings name this binding
                    // when that check fails.
                    FfiUnsafe.expect[NativePtr](
                        outAddr.raw,
                        "NativePtr on Native",
                        "kyo.net.internal.posix.ResolveBindings",
                        "kyo_net_resolve"
                    ).ptr.asInstanceOf[Ptr[Byte]]
                val outFamilyPtr =
                    FfiUnsafe.expect[NativePtr](
                        outFamily.raw,
                        "NativePtr on Native",
                        "kyo.net.internal.posix.ResolveBindings",
                        "kyo_net_resolve"
                    ).ptr.asInstanceOf[Ptr[Byte]]
                ResolveBindings_externs.kyo_net_resolve(hostC, familyHint, outAddrPtr, outFamilyPtr)
            }
        }
    end kyo_net_resolve
end ResolveBindingsImpl

object ResolveBindingsImpl:
    AbiCheck.verify(1, "kyo.net.internal.posix.ResolveBindings")
end ResolveBindingsImpl

@extern
private[posix] object ResolveBindings_externs:
    /**
     * Tells Scala Native the call may block, so the garbage collector need not wait on it.
     */
    @blocking
    def kyo_net_resolve(host: CString, familyHint: CInt, outAddr: Ptr[Byte], outFamily: Ptr[Byte]): CInt = extern
end ResolveBindings_externs
