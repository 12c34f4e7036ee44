/*
 * Base for a subcommand, run when an invocation names it under its parent or group.
 */
package dev.valvovia.slashcommand.framework.classes

import net.dv8tion.jda.api.events.interaction.command.SlashCommandInteractionEvent

abstract class SlashSubCommand(val id: String, val name: String, val description: String) {
    abstract fun execute(event: SlashCommandInteractionEvent)
}
