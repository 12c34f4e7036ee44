/*
 * Loads command classes from a package, sends their definitions to Discord, then runs the matching
 * command for each JDA interaction event. registerCommands must run first: it fills
 * commandsToRegister and the registered maps, submits the list, and only then adds this handler as
 * a listener. Slash events are routed by command name, then by optional group and subcommand;
 * context-menu events are routed by lowercased name. Command failures are logged, and user context
 * results are also emitted as CommandEvents.
 */
package dev.valvovia.slashcommand.framework.handlers

import dev.valvovia.slashcommand.framework.CustomClassLoader.loadClasses
import dev.valvovia.slashcommand.framework.classes.MessageContextCommand
import dev.valvovia.slashcommand.framework.classes.SlashCommand
import dev.valvovia.slashcommand.framework.classes.SlashSubCommand
import dev.valvovia.slashcommand.framework.classes.SlashSubGroupCommand
import dev.valvovia.slashcommand.framework.classes.UserContextCommand
import dev.valvovia.slashcommand.framework.classes.UserContextCommandError
import dev.valvovia.slashcommand.framework.classes.UserContextCommandExecuted
import kotlinx.coroutines.runBlocking
import net.dv8tion.jda.api.JDA
import net.dv8tion.jda.api.events.interaction.command.MessageContextInteractionEvent
import net.dv8tion.jda.api.events.interaction.command.SlashCommandInteractionEvent
import net.dv8tion.jda.api.events.interaction.command.UserContextInteractionEvent
import net.dv8tion.jda.api.hooks.ListenerAdapter
import net.dv8tion.jda.api.interactions.commands.build.CommandData
import net.dv8tion.jda.api.interactions.commands.build.Commands
import net.dv8tion.jda.api.interactions.commands.build.SlashCommandData
import net.dv8tion.jda.api.interactions.commands.build.SubcommandData
import net.dv8tion.jda.api.interactions.commands.build.SubcommandGroupData
import org.slf4j.LoggerFactory

class CommandHandler(private val jda: JDA, private val path: String) : ListenerAdapter() {
    val logger = LoggerFactory.getLogger(javaClass)
    val commandEventHandler = CommandEventHandler()
    val commandsToRegister = mutableListOf<CommandData>()
    val registeredSlashCommands = mutableMapOf<String, SlashCommand>()
    private val registeredMessageContextCommands = mutableMapOf<String, MessageContextCommand>()
    private val registeredUserContextCommands = mutableMapOf<String, UserContextCommand>()

    /**
     * Groups and subcommands are loaded before slash commands so each slash command's registration
     * can attach them; each loaded list holds one instance per class.
     */
    suspend fun registerCommands() {
        val groupCommands = loadClasses(path, SlashSubGroupCommand::class.java)
        val subCommands = loadClasses(path, SlashSubCommand::class.java)
        loadClasses(path, SlashCommand::class.java)
            .forEach { registerSlashCommand(it, groupCommands, subCommands) }
        loadClasses(path, MessageContextCommand::class.java)
            .forEach { registerMessageContextCommand(it, registeredMessageContextCommands, this) }
        loadClasses(path, UserContextCommand::class.java)
            .forEach { registerUserContextCommand(it, registeredUserContextCommands, this) }
        // updateCommands replaces the bot's whole global command list with this one; queue sends
        // it asynchronously.
        jda.updateCommands().addCommands(commandsToRegister).queue()
        jda.addEventListener(this)
    }

    /**
     * Nests each group's subcommands under that group, then adds the direct subcommands; map
     * insertion order sets their order.
     */
    fun buildSlashCommand(command: SlashCommand): SlashCommandData =
        Commands.slash(command.name, command.description)
            .addSubcommandGroups(command.groupCommands.values.map { group ->
                SubcommandGroupData(group.name, group.description)
                    .addSubcommands(group.subcommands.values.map { SubcommandData(it.name, it.description) })
            })
            .addSubcommands(command.subCommands.values.map { SubcommandData(it.name, it.description) })

    fun buildContextCommand(command: UserContextCommand): CommandData = Commands.user(command.name)

    fun buildMessageContextCommand(command: MessageContextCommand): CommandData = Commands.message(command.name)

    override fun onSlashCommandInteraction(event: SlashCommandInteractionEvent) {
        val command = registeredSlashCommands[event.name] ?: return
        // The returns below leave onSlashCommandInteraction itself, since runCatching is inline;
        // execute still runs inside the block, so its exceptions are caught and logged.
        runCatching {
            val subcommand = event.subcommandName ?: return command.execute(event)
            // An unknown group ends handling silently. For /ping admin reset, group is
            // groupCommands["admin"] and reset is looked up in its subcommands; with no group, the
            // command's own subCommands are used, and an unknown subcommand does nothing.
            val group = event.subcommandGroup?.let { command.groupCommands[it] ?: return }
            (group?.subcommands ?: command.subCommands)[subcommand]?.execute(event)
        }.onFailure { logger.error("error on ${event.fullCommandName}", it) }
    }

    override fun onMessageContextInteraction(event: MessageContextInteractionEvent) {
        // Keys must be lowercase: an event named Quote looks up quote.
        val command = registeredMessageContextCommands[event.name.lowercase()] ?: return
        runCatching { command.execute(event) }.onFailure { logger.error("error on ${event.name}", it) }
    }

    override fun onUserContextInteraction(event: UserContextInteractionEvent) {
        val command = registeredUserContextCommands[event.name.lowercase()] ?: return
        val result = runCatching { command.execute(event) }
            .fold({ UserContextCommandExecuted(event) }, { UserContextCommandError(event, it) })
        // runBlocking holds the JDA event thread until every listener has run.
        runBlocking { commandEventHandler.emitEvent(result) }
    }
}
