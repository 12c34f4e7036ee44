/*
 * Keeps listeners in subscription order; emitEvent calls them one after another, so a throwing
 * listener stops the rest.
 */
package dev.valvovia.slashcommand.framework.handlers

import dev.valvovia.slashcommand.framework.classes.CommandEvent

class CommandEventHandler {
    private val listeners = mutableListOf<suspend (CommandEvent) -> Unit>()

    fun subscribe(listener: suspend (CommandEvent) -> Unit) {
        listeners += listener
    }

    suspend fun emitEvent(event: CommandEvent) = listeners.forEach { it(event) }
}
