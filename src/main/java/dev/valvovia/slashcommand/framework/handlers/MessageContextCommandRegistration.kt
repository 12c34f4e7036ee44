/*
 * Registers a message context command through the shared context-command path, building it with
 * the given handler and announcing it with a message-context loaded event.
 */
package dev.valvovia.slashcommand.framework.handlers

import dev.valvovia.slashcommand.framework.classes.MessageContextCommand
import dev.valvovia.slashcommand.framework.classes.MessageContextCommandLoaded

internal suspend fun CommandHandler.registerMessageContextCommand(
    command: MessageContextCommand,
    registeredCommands: MutableMap<String, MessageContextCommand>,
    commandBuilder: CommandHandler
) {
    // Names are lowercased to form keys, so "Pin" and "pin" share one entry.
    loadAndRegisterContextCommand(
        command,
        { commandBuilder.buildMessageContextCommand(it) },
        registeredCommands,
        { it.name.lowercase() },
        { MessageContextCommandLoaded(it) }
    )
}
