/*
 * Declares Scala Native bindings to the C socket, stat and descriptor functions, linked by name
 * through @extern. Addresses, option values and stat buffers pass as raw byte pointers, so callers
 * lay out sockaddr and struct stat themselves. Calls that may wait are marked @blocking, so the
 * garbage collector need not wait for that thread.
 */
package kyo.net.internal.posix

import scala.scalanative.unsafe.CInt
import scala.scalanative.unsafe.CLongLong
import scala.scalanative.unsafe.Ptr
import scala.scalanative.unsafe.blocking
import scala.scalanative.unsafe.extern

/**
 * Plain POSIX calls: on failure each returns -1 and sets errno.
 */
@extern
private[posix] object SocketBindings_externs:
    def socket(domain: CInt, `type`: CInt, protocol: CInt): CInt                                          = extern
    /**
     * addrlen goes by value here, unlike getsockname and accept, which take a pointer and write
     * the length back.
     */
    def bind(fd: CInt, addr: Ptr[Byte], addrlen: CInt): CInt                                              = extern
    def listen(fd: CInt, backlog: CInt): CInt                                                             = extern
    def setsockopt(fd: CInt, level: CInt, optname: CInt, optval: Ptr[Byte], optlen: CInt): CInt           = extern
    /**
     * optlen and addrlen are in/out socklen_t pointers, set to the buffer size before the call and
     * read back as the actual length.
     */
    def getsockopt(fd: CInt, level: CInt, optname: CInt, optval: Ptr[Byte], optlen: Ptr[Byte]): CInt      = extern
    def getsockname(fd: CInt, addr: Ptr[Byte], addrlen: Ptr[Byte]): CInt                                  = extern
    def getpeername(fd: CInt, addr: Ptr[Byte], addrlen: Ptr[Byte]): CInt                                  = extern
    /**
     * buf must hold the platform's full struct stat.
     */
    def fstat(fd: CInt, buf: Ptr[Byte]): CInt                                                             = extern
    def shutdown(fd: CInt, how: CInt): CInt                                                               = extern
    @blocking def connect(fd: CInt, addr: Ptr[Byte], addrlen: CInt): CInt                                 = extern
    /**
     * Returns a new descriptor for the connection, which the caller must close separately from the
     * listening fd.
     */
    @blocking def accept(fd: CInt, addr: Ptr[Byte], addrlen: Ptr[Byte]): CInt                             = extern
    /**
     * CLongLong matches size_t and ssize_t on 64-bit targets.
     */
    @blocking def recv(fd: CInt, buf: Ptr[Byte], len: CLongLong, flags: CInt): CLongLong                  = extern
    /**
     * May send fewer than len bytes, so callers loop on the returned count.
     */
    @blocking def send(fd: CInt, buf: Ptr[Byte], len: CLongLong, flags: CInt): CLongLong                  = extern
    /**
     * A return of 0 means end of stream, not an error.
     */
    @blocking def read(fd: CInt, buf: Ptr[Byte], count: CLongLong): CLongLong                             = extern
    @blocking def close(fd: CInt): CInt                                                                   = extern
end SocketBindings_externs
