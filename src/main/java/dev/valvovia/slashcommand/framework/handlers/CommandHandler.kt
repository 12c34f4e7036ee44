package dev.valvovia.slashcommand.framework.handlers

import dev.valvovia.slashcommand.framework.CustomClassLoader
import dev.valvovia.slashcommand.framework.classes.MessageContextCommand
import dev.valvovia.slashcommand.framework.classes.SlashCommand
import dev.valvovia.slashcommand.framework.classes.SlashSubCommand
import dev.valvovia.slashcommand.framework.classes.SlashSubGroupCommand
import dev.valvovia.slashcommand.framework.classes.UserContextCommand
import net.dv8tion.jda.api.JDA
import net.dv8tion.jda.api.interactions.commands.build.CommandData
import net.dv8tion.jda.api.interactions.commands.build.Commands
import net.dv8tion.jda.api.interactions.commands.build.SlashCommandData
import net.dv8tion.jda.api.interactions.commands.build.SubcommandData
import net.dv8tion.jda.api.interactions.commands.build.SubcommandGroupData
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CommandHandler(private val jda: JDA, private val path: String) {
    val logger: Logger = LoggerFactory.getLogger(CommandHandler::class.java)
    val commandEventHandler: CommandEventHandler = CommandEventHandler()
    val commandsToRegister: MutableList<CommandData> = mutableListOf()
    val registeredSlashCommands: MutableMap<String, SlashCommand> = mutableMapOf()
    private val registeredMessageContextCommands: MutableMap<String, MessageContextCommand> = mutableMapOf()
    private val registeredUserContextCommands: MutableMap<String, UserContextCommand> = mutableMapOf()

    suspend fun registerCommands() {
        val groupCommands = CustomClassLoader.loadClasses(path, SlashSubGroupCommand::class.java)
        val subCommands = CustomClassLoader.loadClasses(path, SlashSubCommand::class.java)
        CustomClassLoader.loadClasses(path, SlashCommand::class.java)
            .forEach { registerSlashCommand(it, groupCommands, subCommands) }
        CustomClassLoader.loadClasses(path, MessageContextCommand::class.java)
            .forEach { registerMessageContextCommand(it, registeredMessageContextCommands, this) }
        CustomClassLoader.loadClasses(path, UserContextCommand::class.java)
            .forEach { registerUserContextCommand(it, registeredUserContextCommands, this) }
        jda.updateCommands().addCommands(commandsToRegister).queue()
    }

    fun buildSlashCommand(command: SlashCommand): SlashCommandData =
        Commands.slash(command.name, command.description)
            .addSubcommandGroups(command.groupCommands.values.map { group ->
                SubcommandGroupData(group.name, group.description)
                    .addSubcommands(group.subcommands.values.map { SubcommandData(it.name, it.description) })
            })
            .addSubcommands(command.subCommands.values.map { SubcommandData(it.name, it.description) })

    fun buildContextCommand(command: UserContextCommand): CommandData = Commands.user(command.name)

    fun buildMessageContextCommand(command: MessageContextCommand): CommandData = Commands.message(command.name)
}
