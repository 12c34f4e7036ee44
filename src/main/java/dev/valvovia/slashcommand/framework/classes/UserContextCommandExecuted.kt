package dev.valvovia.slashcommand.framework.classes

/**
 * Command event that wraps a single event value of any type.
 */
data class UserContextCommandExecuted<T>(val event: T): CommandEvent() {

}
