package dev.valvovia.slashcommand.framework.classes

import net.dv8tion.jda.api.interactions.commands.build.CommandData

/**
 * Holds the JDA CommandData of a loaded message context command.
 */
data class MessageContextCommandLoaded(val cmd: CommandData): CommandEvent() {
}
