/*
 * Named group of subcommands, keyed by subcommand name.
 */
package dev.valvovia.slashcommand.framework.classes

abstract class SlashSubGroupCommand(val id: String, val name: String, val description: String) {
    var subcommands = mutableMapOf<String, SlashSubCommand>()
}
