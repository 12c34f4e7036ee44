package dev.valvovia.slashcommand.framework

import dev.valvovia.slashcommand.framework.annotations.Disabled
import io.github.classgraph.ClassGraph
import org.slf4j.Logger
import org.slf4j.LoggerFactory

object CustomClassLoader {
    val logger: Logger = LoggerFactory.getLogger(CustomClassLoader::class.java)

    fun <T : Any> loadClasses(path: String, type: Class<T>): List<T> = try {
        ClassGraph().enableAllInfo().acceptPackages(path).scan().use { scanResult ->
            val classes = if (type.isInterface) {
                scanResult.getClassesImplementing(type)
            } else {
                scanResult.getSubclasses(type)
            }
            classes
                .filterNot { it.hasAnnotation(Disabled::class.java.name) }
                .mapNotNull { classInfo ->
                    try {
                        val c = classInfo.loadClass(type)
                        c.kotlin.objectInstance ?: c.getDeclaredConstructor().newInstance()
                    } catch (e: Exception) {
                        logger.error("Failed to load ${classInfo.simpleName}: ${e.message}", e)
                        null
                    }
                }
        }
    } catch (e: Exception) {
        logger.error("Error while scanning for classes: ${e.message}", e)
        emptyList()
    }
}
