/*
 * Attaches groups and subcommands to a slash command, builds it, stores it by name, queues the
 * built data and emits a slash-command loaded event.
 */
package dev.valvovia.slashcommand.framework.handlers

import dev.valvovia.slashcommand.framework.classes.SlashCommand
import dev.valvovia.slashcommand.framework.classes.SlashCommandLoaded
import dev.valvovia.slashcommand.framework.classes.SlashSubCommand
import dev.valvovia.slashcommand.framework.classes.SlashSubGroupCommand

import net.dv8tion.jda.api.interactions.commands.build.SlashCommandData

internal suspend fun CommandHandler.registerSlashCommand(
    command: SlashCommand,
    groupCommands: List<SlashSubGroupCommand>,
    subCommands: List<SlashSubCommand>
) {
    // A failing preRegistration hook is only logged, and registration goes on.
    try {
        command.preRegistration()
    } catch (e: Exception) {
        logger.error("error on preRegistration on ${command::class.java.simpleName}", e)
    }
    // group command and subcommand loading
    command.groupCommands = groupCommands
        .filter { it.id.startsWith(command.id, ignoreCase = true) }
        .associateBy { it.name }.toMutableMap()
    // Groups are chosen by a case-insensitive id prefix, so command id "admin" also picks up group
    // id "adminUsers". Each group's subcommands must match the group id exactly, ignoring case.
    command.groupCommands.forEach { (_, group) ->
        group.subcommands = subCommands
            .filter { it.id.equals(group.id, ignoreCase = true) }
            .associateBy { it.name }.toMutableMap()
    }

    command.subCommands = subCommands
        .filter { it.id.equals(command.id, ignoreCase = true) }
        .associateBy { it.name }.toMutableMap()

    val builtCommand: SlashCommandData = buildSlashCommand(command)
    // The key is the name as written, not lowercased as in the context-command paths.
    registeredSlashCommands[command.name] = command
    commandsToRegister.add(builtCommand)
    commandEventHandler.emitEvent(SlashCommandLoaded(builtCommand))
}
