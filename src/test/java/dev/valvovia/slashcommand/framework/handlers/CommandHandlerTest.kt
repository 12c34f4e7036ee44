package dev.valvovia.slashcommand.framework.handlers

import dev.valvovia.slashcommand.framework.annotations.Disabled
import dev.valvovia.slashcommand.framework.classes.CommandEvent
import dev.valvovia.slashcommand.framework.classes.MessageContextCommand
import dev.valvovia.slashcommand.framework.classes.MessageContextCommandLoaded
import dev.valvovia.slashcommand.framework.classes.SlashCommand
import dev.valvovia.slashcommand.framework.classes.SlashCommandLoaded
import dev.valvovia.slashcommand.framework.classes.SlashSubCommand
import dev.valvovia.slashcommand.framework.classes.SlashSubGroupCommand
import dev.valvovia.slashcommand.framework.classes.UserContextCommand
import dev.valvovia.slashcommand.framework.classes.UserContextCommandLoaded
import io.mockk.every
import io.mockk.mockk
import io.mockk.slot
import kotlinx.coroutines.runBlocking
import net.dv8tion.jda.api.events.interaction.command.MessageContextInteractionEvent
import net.dv8tion.jda.api.events.interaction.command.SlashCommandInteractionEvent
import net.dv8tion.jda.api.events.interaction.command.UserContextInteractionEvent
import net.dv8tion.jda.api.interactions.commands.build.CommandData
import net.dv8tion.jda.api.interactions.commands.build.SlashCommandData
import kotlin.test.Test
import kotlin.test.assertEquals

class CommandHandlerTest {
    class Ping : SlashCommand("ping", "ping", "Replies") {
        override fun execute(event: SlashCommandInteractionEvent) = event.reply("ping").queue()
    }
    class Admin : SlashSubGroupCommand("ping.admin", "admin", "Admin tools")
    class Reset : SlashSubCommand("ping.admin", "reset", "Resets") {
        override fun execute(event: SlashCommandInteractionEvent) = event.reply("reset").queue()
    }
    class Status : SlashSubCommand("ping", "status", "Shows status") {
        override fun execute(event: SlashCommandInteractionEvent) = event.reply("status").queue()
    }
    @Disabled
    class Off : SlashCommand("off", "off", "Never registered") {
        override fun execute(event: SlashCommandInteractionEvent) {}
    }
    class Quote : MessageContextCommand("Quote") {
        override fun execute(event: MessageContextInteractionEvent) = event.reply("quote").queue()
    }
    class Inspect : UserContextCommand("Inspect") {
        override fun execute(event: UserContextInteractionEvent) = check(!event.target.isBot)
    }

    private val sent = slot<Collection<CommandData>>()
    private val emitted = mutableListOf<CommandEvent>()
    private val handler = CommandHandler(mockk(relaxed = true) {
        every { updateCommands().addCommands(capture(sent)) } returns mockk(relaxed = true)
    }, "dev.valvovia.slashcommand.framework.handlers")

    init {
        handler.commandEventHandler.subscribe { emitted.add(it) }
        runBlocking { handler.registerCommands() }
    }

    @Test
    fun registersEnabledCommandsWithDiscord() {
        assertEquals(setOf("ping", "Quote", "Inspect"), sent.captured.map { it.name }.toSet())
        val ping = sent.captured.first { it.name == "ping" } as SlashCommandData
        assertEquals("reset", ping.subcommandGroups.single { it.name == "admin" }.subcommands.single().name)
        assertEquals("status", ping.subcommands.single().name)
        assertEquals(
            listOf(SlashCommandLoaded::class, MessageContextCommandLoaded::class, UserContextCommandLoaded::class),
            emitted.map { it::class }
        )
    }
}
