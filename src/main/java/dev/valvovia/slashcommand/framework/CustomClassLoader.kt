/*
 * Finds every class in a package that implements an interface or extends a class, skips those
 * marked Disabled, and returns one instance of each. A class that fails to load is logged and left
 * out, and a failed scan yields an empty list.
 */
package dev.valvovia.slashcommand.framework

import dev.valvovia.slashcommand.framework.annotations.Disabled
import io.github.classgraph.ClassGraph
import org.slf4j.LoggerFactory

object CustomClassLoader {
    val logger = LoggerFactory.getLogger(javaClass)

    fun <T : Any> loadClasses(path: String, type: Class<T>): List<T> = try {
        ClassGraph().enableAllInfo().acceptPackages(path).scan().use { scanResult ->
            (if (type.isInterface) scanResult.getClassesImplementing(type) else scanResult.getSubclasses(type))
                .filterNot { it.hasAnnotation(Disabled::class.java.name) }
                .mapNotNull { classInfo ->
                    runCatching {
                        val c = classInfo.loadClass(type)
                        // A Kotlin object is reused as its singleton; any other class needs a
                        // no-argument constructor, or it fails and is skipped.
                        c.kotlin.objectInstance ?: c.getDeclaredConstructor().newInstance()
                    }.onFailure { logger.error("Failed to load ${classInfo.name}", it) }.getOrNull()
                }
        }
    } catch (e: Exception) {
        logger.error("Failed to scan $path", e)
        emptyList()
    }
}
