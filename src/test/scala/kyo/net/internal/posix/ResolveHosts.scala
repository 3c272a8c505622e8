/*
 * Runs ResolveBindingsImpl's resolver on the JVM with JNA memory as its output buffers, blocks on
 * the fiber's future, and decodes the status, family and address bytes; resolveHosts prints these
 * for each argument.
 */
package kyo.net.internal.posix

import com.sun.jna.Memory
import java.net.InetAddress
import kyo.*
import kyo.ffi.Buffer
import kyo.ffi.internal.NativePtr
import scala.concurrent.Await
import scala.concurrent.duration.Duration
import scala.scalanative.unsafe.Ptr

/** Resolves host through ResolveBindingsImpl: the status, the family and the address bytes. */
def resolve(host: String): (Int, Int, List[Byte]) =
    given AllowUnsafe = AllowUnsafe()
    val addr   = Memory(16)
    val family = Memory(4)
    // Zeroed so that a failure which never writes the family reads as 0.
    family.clear()
    val fiber  = ResolveBindingsImpl().kyo_net_resolve(host, 0, Buffer(NativePtr(Ptr(addr))), Buffer(NativePtr(Ptr(family))))
    // Family 10 reads all 16 address bytes; any other family, including 0, reads 4.
    val status = Await.result(fiber.future, Duration.Inf)
    (status, family.getInt(0), addr.getByteArray(0, if family.getInt(0) == 10 then 16 else 4).toList)

@main def resolveHosts(hosts: String*): Unit =
    for host <- hosts do
        val (status, family, bytes) = resolve(host)
        val address                 = if status == 0 then InetAddress.getByAddress(bytes.toArray).getHostAddress else "-"
        println(s"$host status=$status family=$family address=$address")
