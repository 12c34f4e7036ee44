/*
 * Base for a top-level slash command; groupCommands and subCommands, keyed by name, route
 * invocations that name a subcommand, while execute handles the bare command.
 */
package dev.valvovia.slashcommand.framework.classes

import net.dv8tion.jda.api.events.interaction.command.SlashCommandInteractionEvent

abstract class SlashCommand(val id: String, val name: String, val description: String) {
    var groupCommands = mutableMapOf<String, SlashSubGroupCommand>()
    var subCommands = mutableMapOf<String, SlashSubCommand>()

    open fun preRegistration() {}

    abstract fun execute(event: SlashCommandInteractionEvent)
}
