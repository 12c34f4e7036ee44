package dev.valvovia.slashcommand.framework.classes

import net.dv8tion.jda.api.events.interaction.command.SlashCommandInteractionEvent

abstract class SlashCommand(val id: String, val name: String, val description: String) {
    var groupCommands: MutableMap<String, SlashSubGroupCommand> = mutableMapOf()
    var subCommands: MutableMap<String, SlashSubCommand> = mutableMapOf()

    open fun preRegistration() {}

    abstract fun execute(event: SlashCommandInteractionEvent)
}
