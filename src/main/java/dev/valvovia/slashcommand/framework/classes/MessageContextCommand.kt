/*
 * Base for message context-menu commands, matched by lowercased name when invoked.
 */
package dev.valvovia.slashcommand.framework.classes

import net.dv8tion.jda.api.events.interaction.command.MessageContextInteractionEvent

abstract class MessageContextCommand(val name: String) {
    abstract fun execute(event: MessageContextInteractionEvent)
}
