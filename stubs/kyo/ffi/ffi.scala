// Stand-in for kyo's FFI runtime.
package kyo.ffi

import kyo.Fiber
import scala.concurrent.{ExecutionContext, Future, blocking}
import scala.scalanative.unsafe.Ptr

final class Buffer[A](val raw: Any)

package internal:
    final case class NativePtr(ptr: Ptr[?])

    object FfiUnsafe:
        def expect[A: scala.reflect.ClassTag](raw: Any, expected: String, interface: String, method: String): A =
            raw match
                case a: A => a
                case _    => throw IllegalArgumentException(s"$interface.$method expected $expected")

    object AbiCheck:
        def verify(version: Int, name: String): Unit =
            if version != 1 then throw IllegalStateException(s"$name: ABI $version, runtime 1")

    object BlockingBridge:
        def run[A](body: => A): Fiber.Unsafe[A, Any] = Fiber.Unsafe(Future(blocking(body))(using ExecutionContext.global))
end internal
