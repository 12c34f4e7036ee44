/*
 * Exercises the framework end to end against a relaxed JDA mock. The nested fixture classes in
 * this package are what the scan finds, and the ones marked Disabled are expected to be skipped.
 * The init block subscribes a collector and runs registration, so each test starts from registered
 * commands and captured load events. The tests cover registration, slash routing, context
 * commands, event emission and authorization lookup.
 */
package dev.valvovia.slashcommand.framework.classes

import dev.valvovia.slashcommand.framework.annotations.Disabled
import dev.valvovia.slashcommand.framework.handlers.AuthorizationHandler
import dev.valvovia.slashcommand.framework.handlers.CommandHandler
import dev.valvovia.slashcommand.framework.interfaces.IAuthorization
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import io.ktor.server.testing.testApplication
import io.mockk.every
import io.mockk.mockk
import io.mockk.verify
import kotlinx.coroutines.runBlocking
import net.dv8tion.jda.api.JDA
import net.dv8tion.jda.api.events.interaction.command.MessageContextInteractionEvent
import net.dv8tion.jda.api.events.interaction.command.SlashCommandInteractionEvent
import net.dv8tion.jda.api.events.interaction.command.UserContextInteractionEvent
import net.dv8tion.jda.api.interactions.commands.build.SlashCommandData
import kotlin.test.Test
import kotlin.test.assertEquals

class FrameworkTest {
    class Ping : SlashCommand("ping", "ping", "Replies") {
        override fun execute(event: SlashCommandInteractionEvent) = event.reply("ping").queue()
    }
    class Admin : SlashSubGroupCommand("ping.admin", "admin", "Admin")
    class Reset : SlashSubCommand("ping.admin", "reset", "Resets") {
        override fun execute(event: SlashCommandInteractionEvent) = event.reply("reset").queue()
    }
    class Status : SlashSubCommand("ping", "status", "Status") {
        override fun execute(event: SlashCommandInteractionEvent) = event.reply("status").queue()
    }
    /**
     * Expected to be left out, which leaves admin as the only group.
     */
    @Disabled
    class Off : SlashSubGroupCommand("ping.off", "off", "Off")
    class Quote : MessageContextCommand("Quote") {
        override fun execute(event: MessageContextInteractionEvent) = event.reply("quote").queue()
    }
    class Inspect : UserContextCommand("Inspect") {
        override fun execute(event: UserContextInteractionEvent) = check(!event.target.isBot)
    }

    object TokenAuth : IAuthorization<String>
    class SessionAuth : IAuthorization<String>
    /**
     * Has no no-argument constructor, so the scan cannot instantiate it.
     */
    class KeyAuth(key: String) : IAuthorization<String>
    @Disabled
    class DisabledAuth : IAuthorization<String>

    private val jda = mockk<JDA>(relaxed = true)
    private val emitted = mutableListOf<CommandEvent>()
    /**
     * Scans the test's own package so the nested fixtures are found.
     */
    private val handler = CommandHandler(jda, "dev.valvovia.slashcommand.framework.classes")
    private val authorizationHandler = AuthorizationHandler("dev.valvovia.slashcommand.framework.classes")

    init {
        /**
         * Subscribing before registration captures the load events emitted while registering.
         */
        handler.commandEventHandler.subscribe { emitted.add(it) }
        runBlocking { handler.registerCommands() }
    }

    @Test
    fun registersEnabledCommandsWithDiscord() {
        val sent = handler.commandsToRegister
        verify { jda.updateCommands().addCommands(sent); jda.addEventListener(handler) }
        // The order follows registration: slash commands first, then message commands, then user
        // commands.
        assertEquals(listOf("ping", "Quote", "Inspect"), sent.map { it.name })
        val ping = sent.first() as SlashCommandData
        // Off is disabled, so admin is the single group and holds only reset.
        assertEquals("reset", ping.subcommandGroups.single().subcommands.single().name)
        assertEquals("status", ping.subcommands.single().name)
        val loaded = listOf(SlashCommandLoaded(ping), MessageContextCommandLoaded(sent[1]), UserContextCommandLoaded(sent[2]))
        assertEquals(loaded, emitted)
    }

    @Test
    fun slashCommandRunsTheInvokedSubcommand() {
        val event = mockk<SlashCommandInteractionEvent>(relaxed = true) {
            every { name } returns "ping"
            // The stubbed values are returned in turn, one per call. The first call gets admin and
            // reset, the second gets no group with status, and the third gets no subcommand, which
            // runs ping itself. The third call returns before it reads subcommandGroup.
            every { subcommandGroup } returnsMany listOf("admin", null)
            every { subcommandName } returnsMany listOf("reset", "status", null)
        }
        repeat(3) { handler.onSlashCommandInteraction(event) }
        verify(exactly = 1) { event.reply("reset"); event.reply("status"); event.reply("ping") }
    }

    @Test
    fun messageContextCommandRunsUnderItsName() {
        // The mixed-case name relies on the lowercased lookup.
        val event = mockk<MessageContextInteractionEvent>(relaxed = true) { every { name } returns "Quote" }
        handler.onMessageContextInteraction(event)
        verify { event.reply("quote") }
    }

    @Test
    fun userContextCommandEmitsExecutedOrError() {
        val event = mockk<UserContextInteractionEvent>(relaxed = true) {
            every { name } returns "Inspect"
            // The second call sees a bot target, so check throws IllegalStateException.
            every { target.isBot } returnsMany listOf(false, true)
        }
        repeat(2) { handler.onUserContextInteraction(event) }
        // The first three emitted entries are the load events from init, so these two results land
        // at indices 3 and 4.
        assertEquals(UserContextCommandExecuted(event), emitted[3])
        assertEquals(IllegalStateException::class, (emitted[4] as UserContextCommandError<*>).error::class)
    }

    @Test
    fun findsObjectsAndClassesWithNoArgumentConstructor() {
        val found = listOf(TokenAuth::class, SessionAuth::class, KeyAuth::class, DisabledAuth::class)
            .map { authorizationHandler.getAuthImplementation(it) != null }
        // The object and the no-argument class are expected to resolve; KeyAuth needs an argument
        // and DisabledAuth is marked Disabled.
        assertEquals(listOf(true, true, false, false), found)
    }

    @Test
    fun getAuthorizationReadsTheCallAttribute() = testApplication {
        // The type-based lookup below is expected to find the value stored under this name.
        val key = IAuthorization.createKey<SessionAuth>("Auth:SessionAuth")
        routing {
            get("/") {
                call.attributes.put(key, SessionAuth())
                with(authorizationHandler) {
                    val session = call.getAuthorization<SessionAuth>()?.equals(call.getAuthorization(key))
                    call.respondText("$session ${call.getAuthorization<KeyAuth>()}")
                }
            }
        }
        // true means both lookups returned the same SessionAuth; null means nothing is stored for
        // KeyAuth.
        assertEquals("true null", client.get("/").bodyAsText())
    }
}
