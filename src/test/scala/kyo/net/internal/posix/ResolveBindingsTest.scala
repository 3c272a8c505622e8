/*
 * Expects the IPv4 and IPv6 loopback literals to resolve with status 0, families 2 and 10 and
 * their bytes, and an empty host to fail.
 */
package kyo.net.internal.posix

import org.junit.Assert.*
import org.junit.Test

class ResolveBindingsTest:
    @Test def resolvesLiteralsAndRefusesAnEmptyHost(): Unit =
        assertEquals((0, 2, List(127, 0, 0, 1)), resolve("127.0.0.1"))
        assertEquals((0, 10, List.fill(15)(0) :+ 1), resolve("::1"))
        assertNotEquals(0, resolve("")._1)
end ResolveBindingsTest
