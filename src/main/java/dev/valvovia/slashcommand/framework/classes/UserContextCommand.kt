/*
 * Base for user context-menu commands, matched by lowercased name.
 */
package dev.valvovia.slashcommand.framework.classes

import net.dv8tion.jda.api.events.interaction.command.UserContextInteractionEvent

abstract class UserContextCommand(val name: String) {
    abstract fun execute(event: UserContextInteractionEvent)
}
