// Stand-in for Scala Native's reflect annotation: a marker.
package scala.scalanative.reflect.annotation

final class EnableReflectiveInstantiation extends scala.annotation.StaticAnnotation
