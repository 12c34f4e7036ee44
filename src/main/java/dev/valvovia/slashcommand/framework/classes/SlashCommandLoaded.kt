package dev.valvovia.slashcommand.framework.classes

import net.dv8tion.jda.api.interactions.commands.build.SlashCommandData

/**
 * Holds the JDA SlashCommandData of a loaded slash command.
 */
data class SlashCommandLoaded(val cmd: SlashCommandData): CommandEvent() {
}
