/*
 * Scans a package with ClassGraph once, at construction, and keeps one instance of each enabled
 * authorization class, keyed by its exact runtime class. Each class yields its Kotlin object or a
 * new no-argument instance, and load failures are logged and skipped. The extension functions read
 * per-request values from a Ktor call's attributes.
 */
package dev.valvovia.slashcommand.framework.handlers

import dev.valvovia.slashcommand.framework.CustomClassLoader
import dev.valvovia.slashcommand.framework.annotations.Disabled
import dev.valvovia.slashcommand.framework.interfaces.IAuthorization
import io.github.classgraph.ClassGraph
import io.github.classgraph.ClassInfoList
import io.ktor.server.application.ApplicationCall
import io.ktor.util.AttributeKey
import kotlin.reflect.KClass
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class AuthorizationHandler(path: String) {
    private val logger: Logger = LoggerFactory.getLogger(AuthorizationHandler::class.java)
    /**
     * Lookups must use the concrete class, because an interface or superclass key finds nothing.
     */
    private val authMap: MutableMap<KClass<out IAuthorization<*>>, IAuthorization<*>> = mutableMapOf()

    init {
        val authImplementations =  try {
            // Instances are built inside use, before the ScanResult is closed.
            ClassGraph().enableAllInfo().acceptPackages(path).scan().use { scanResult ->
                val classes: ClassInfoList = if (IAuthorization::class.java.isInterface) {
                    scanResult.getClassesImplementing(IAuthorization::class.java)
                } else {
                    scanResult.getSubclasses(IAuthorization::class.java)
                }

                classes
                    .filterNot { it.hasAnnotation(Disabled::class.java.name) }
                    .mapNotNull { classInfo ->
                        @Suppress("UNCHECKED_CAST")
                        (try {
                            val c = classInfo.loadClass()
                            // Object declarations are reused as singletons, and other classes need
                            // a callable no-argument constructor.
                            c.kotlin.objectInstance
                                ?: c.getDeclaredConstructor().newInstance()
                        } catch (e: Exception) {
                            CustomClassLoader.logger.error("Failed to load ${classInfo.simpleName}: ${e.message}")
                            e.printStackTrace()
                            // Returning null drops only this class, and mapNotNull keeps the rest.
                            null
                        }) as IAuthorization<*>?
                    }
                    .toList()
            }
        } catch (e: Exception) {
            CustomClassLoader.logger.error("Error while scanning for classes: ${e.message}", e)
            // A failed scan leaves authMap empty, so every lookup returns null.
            emptyList<IAuthorization<*>>()
        }

        authImplementations.forEach { auth ->
            authMap[auth::class] = auth
        }
    }

    fun getAuthImplementation(authClass: KClass<out IAuthorization<*>>): IAuthorization<*>? {
        return authMap[authClass]
    }

    fun <T : Any> ApplicationCall.getAuthorization(key: AttributeKey<T>): T? {
        // Returns null rather than throwing when no value is stored under key.
        return attributes.getOrNull(key)
    }

    // The attribute key is derived from the authorization type's simple name.
    inline fun <reified T : Any> ApplicationCall.getAuthorization(): T? {
        // Falls back to the Java simple name when Kotlin's simpleName is null.
        val auth: AttributeKey<T> = IAuthorization.createKey("Auth:${T::class.simpleName ?: T::class.java.simpleName}")
        return attributes.getOrNull(auth)
    }
}
