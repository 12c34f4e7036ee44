/*
 * Registers a user context command through the shared path, building it with the given handler's
 * buildContextCommand and announcing it with a user-context loaded event.
 */
package dev.valvovia.slashcommand.framework.handlers

import dev.valvovia.slashcommand.framework.classes.UserContextCommand
import dev.valvovia.slashcommand.framework.classes.UserContextCommandLoaded

internal suspend fun CommandHandler.registerUserContextCommand(
    command: UserContextCommand,
    registeredCommands: MutableMap<String, UserContextCommand>,
    commandBuilder: CommandHandler
) {
    // Lowercased names are the keys, so names that differ only in case replace each other.
    loadAndRegisterContextCommand(
        command,
        { commandBuilder.buildContextCommand(it) },
        registeredCommands,
        { it.name.lowercase() },
        { UserContextCommandLoaded(it) }
    )
}
