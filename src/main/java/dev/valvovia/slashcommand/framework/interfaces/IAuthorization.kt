/*
 * Marker interface for authorization types; createKey makes a named Ktor attribute key typed as T.
 */
package dev.valvovia.slashcommand.framework.interfaces

import io.ktor.util.AttributeKey
import io.ktor.util.reflect.typeInfo

interface IAuthorization<T : Any> {
    companion object {
        fun <T : Any> createKey(name: String): AttributeKey<T> = AttributeKey(name, typeInfo<Any>())
    }
}
