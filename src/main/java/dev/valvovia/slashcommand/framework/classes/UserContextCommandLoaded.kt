package dev.valvovia.slashcommand.framework.classes

import net.dv8tion.jda.api.interactions.commands.build.CommandData

/**
 * Command event carrying the JDA CommandData built for one command.
 */
data class UserContextCommandLoaded(val cmd: CommandData): CommandEvent() {
}
