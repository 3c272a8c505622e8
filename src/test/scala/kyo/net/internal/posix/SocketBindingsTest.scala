/*
 * Drives the socket externs directly: a two-byte TCP exchange over loopback, then a close of an
 * invalid descriptor that must fail.
 */
package kyo.net.internal.posix

import com.sun.jna.{Memory, Native}
import org.junit.Assert.*
import org.junit.Test
import scala.scalanative.unsafe.Ptr

class SocketBindingsTest:
    val os = SocketBindings_externs

    @Test def exchangesOverTcpOnLoopback(): Unit =
        val addr = Memory(16)
        addr.clear()
        addr.write(0, Array[Byte](2, 0, 0, 0, 127, 0, 0, 1), 0, 8) // AF_INET, port 0, 127.0.0.1
        val length = Memory(4)
        length.setInt(0, 16)
        val server = os.socket(2, 1, 0)
        // getsockname writes back the port the kernel picked for port 0, so the client connects to
        // that port.
        assertEquals(List(0, 0, 0), List(os.bind(server, Ptr(addr), 16), os.listen(server, 1), os.getsockname(server, Ptr(addr), Ptr(length))))
        val client = os.socket(2, 1, 0)
        assertEquals(0, os.connect(client, Ptr(addr), 16))
        val accepted = os.accept(server, Ptr(null), Ptr(null))
        // Three bytes, so the NUL that setString appends fits after "hi".
        val data     = Memory(3)
        data.setString(0, "hi")
        assertEquals(2L, os.send(client, Ptr(data), 2L, 0))
        // Zeroing first leaves the third byte 0, which ends the string that recv fills.
        data.clear()
        assertEquals(2L, os.recv(accepted, Ptr(data), 2L, 0))
        assertEquals("hi", data.getString(0))
        for fd <- Seq(accepted, client, server) do assertEquals(0, os.close(fd))

    @Test def refusedCallReturnsMinusOneAndSetsErrno(): Unit =
        assertEquals(-1, os.close(-1))
        assertEquals(9, Native.getLastError) // EBADF
end SocketBindingsTest
