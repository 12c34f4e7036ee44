package dev.valvovia.slashcommand.framework.classes

import net.dv8tion.jda.api.interactions.commands.build.CommandData

/**
 * Holds the JDA CommandData of the message context command this event reports.
 */
data class MessageContextCommandLoaded(val cmd: CommandData): CommandEvent() {
}
