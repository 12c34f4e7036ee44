package dev.valvovia.slashcommand.framework.handlers

import dev.valvovia.slashcommand.framework.annotations.Disabled
import dev.valvovia.slashcommand.framework.interfaces.IAuthorization
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.server.response.respondText
import io.ktor.server.routing.get
import io.ktor.server.routing.routing
import io.ktor.server.testing.testApplication
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertSame

class AuthorizationHandlerTest {
    object TokenAuth : IAuthorization<String>
    class SessionAuth : IAuthorization<String>
    class KeyAuth(val key: String) : IAuthorization<String>
    @Disabled
    class DisabledAuth : IAuthorization<String>

    private val handler = AuthorizationHandler("dev.valvovia.slashcommand.framework.handlers")

    @Test
    fun findsObjectsAndClassesWithNoArgumentConstructor() {
        assertSame(TokenAuth, handler.getAuthImplementation(TokenAuth::class))
        assertIs<SessionAuth>(handler.getAuthImplementation(SessionAuth::class))
        assertNull(handler.getAuthImplementation(KeyAuth::class))
        assertNull(handler.getAuthImplementation(DisabledAuth::class))
    }

    @Test
    fun getAuthorizationReadsTheCallAttribute() = testApplication {
        val session = SessionAuth()
        val key = IAuthorization.createKey<SessionAuth>("Auth:SessionAuth")
        routing {
            get("/") {
                call.attributes.put(key, session)
                with(handler) {
                    val found = listOf(call.getAuthorization<SessionAuth>(), call.getAuthorization(key))
                    call.respondText("${found.all { it === session }} ${call.getAuthorization<KeyAuth>()}")
                }
            }
        }
        assertEquals("true null", client.get("/").bodyAsText())
    }
}
