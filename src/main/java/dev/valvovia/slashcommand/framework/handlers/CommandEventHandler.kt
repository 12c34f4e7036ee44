package dev.valvovia.slashcommand.framework.handlers

import dev.valvovia.slashcommand.framework.classes.CommandEvent

class CommandEventHandler {
    private val listeners: MutableList<suspend (CommandEvent) -> Unit> = mutableListOf()

    fun subscribe(listener: suspend (CommandEvent) -> Unit) {
        listeners.add(listener)
    }

    suspend fun emitEvent(event: CommandEvent) {
        listeners.forEach { it(event) }
    }
}
