package kyo.net.internal.posix

import kyo.*
import kyo.ffi.Buffer

/**
 * Resolves a host name to its first address: the fiber ends with 0, or getaddrinfo's error code.
 */
trait ResolveBindings:
    def kyo_net_resolve(host: String, familyHint: Int, outAddr: Buffer[Byte], outFamily: Buffer[Int])(using
        AllowUnsafe
    ): Fiber.Unsafe[Int, Any]
end ResolveBindings
