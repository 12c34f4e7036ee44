/*
 * Command event pairing an event value with the Throwable reported for it.
 */
package dev.valvovia.slashcommand.framework.classes

data class UserContextCommandError<T>(val event: T, val error: Throwable): CommandEvent() {
}
