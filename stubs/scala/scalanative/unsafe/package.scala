// Stand-in for Scala Native's scala.scalanative.unsafe on the JVM: memory and C calls go through JNA.
package scala.scalanative

import com.sun.jna.{Memory, NativeLibrary, Pointer}
import java.nio.file.{Files, Paths}
import scala.annotation.StaticAnnotation
import scala.jdk.CollectionConverters.*
import scala.quoted.*

package object unsafe:
    type CInt      = Int
    type CLongLong = Long
    type CString   = Ptr[Byte]

    final class Ptr[T](val pointer: Pointer)
    final class extern   extends StaticAnnotation
    final class blocking extends StaticAnnotation

    final class Zone(var held: List[Memory] = Nil)
    object Zone:
        def acquire[T](f: Zone => T): T =
            val z = Zone()
            try f(z)
            finally z.held.foreach(_.close())

    def toCString(s: String)(using z: Zone): CString =
        val m = Memory(s.getBytes("UTF-8").length + 1)
        m.setString(0, s, "UTF-8")
        z.held ::= m
        Ptr(m)

    /** The C files under resources/scala-native, compiled on first use; finds libc's functions too. */
    lazy val library: NativeLibrary =
        // Compiles the C files with cc on first use, whereas Scala Native builds them when
        // linking.
        val c  = Files.list(Paths.get(classOf[Zone].getResource("/scala-native").toURI)).iterator.asScala.map(_.toString)
        val so = Files.createTempDirectory("native").toString + "/libnative.so"
        val cc = ProcessBuilder(("cc" :: "-shared" :: "-fPIC" :: "-o" :: so :: c.filter(_.endsWith(".c")).toList).asJava)
        if cc.inheritIO().start().waitFor() != 0 then throw IllegalStateException("cc failed")
        NativeLibrary.getInstance(so)

    def callC(name: String, result: Class[?], args: Any*): Any =
        val raw = args.map { case p: Ptr[?] => p.pointer; case a => a.asInstanceOf[AnyRef] }
        library.getFunction(name).invoke(result, raw.toArray)

    /** As an extern method's body: calls the C function of its name with its arguments. */
    transparent inline def extern: Any = ${ externCall }

    /**
     * Looks up the C function by the method's name through JNA on each call, whereas Scala Native
     * binds externs at link time.
     */
    def externCall(using Quotes): Expr[Any] =
        import quotes.reflect.*
        var method = Symbol.spliceOwner
        while !method.isDefDef do method = method.owner
        val args = Varargs(method.paramSymss.flatten.map(Ref(_).asExpr))
        method.tree.asInstanceOf[DefDef].returnTpt.tpe.asType match
            case '[t] =>
                val tag = Expr.summon[scala.reflect.ClassTag[t]].get
                '{ callC(${ Expr(method.name) }, $tag.runtimeClass, $args*).asInstanceOf[t] }
    end externCall
end unsafe
