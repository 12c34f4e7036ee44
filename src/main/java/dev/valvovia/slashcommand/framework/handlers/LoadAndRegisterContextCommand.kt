/*
 * Builds a context command's data, stores the command under a key the caller chooses, queues the
 * data for registration, then emits a loaded event made from that data.
 */
package dev.valvovia.slashcommand.framework.handlers

import dev.valvovia.slashcommand.framework.classes.CommandEvent

import net.dv8tion.jda.api.interactions.commands.build.CommandData

internal suspend fun <C, K> CommandHandler.loadAndRegisterContextCommand(
    command: C,
    buildCommand: (C) -> CommandData,
    registeredCommands: MutableMap<K, C>,
    keySelector: (C) -> K,
    createEvent: (CommandData) -> CommandEvent
) {
    val builtCommand = buildCommand(command)
    // A repeated key overwrites the earlier map entry, but the new data is still queued.
    registeredCommands[keySelector(command)] = command
    commandsToRegister.add(builtCommand)
    commandEventHandler.emitEvent(createEvent(builtCommand))
}
