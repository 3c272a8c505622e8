// Stand-in for the kyo library's AllowUnsafe and Fiber.Unsafe.
package kyo

import scala.concurrent.Future

final class AllowUnsafe

object Fiber:
    final class Unsafe[A, S](val future: Future[A])
