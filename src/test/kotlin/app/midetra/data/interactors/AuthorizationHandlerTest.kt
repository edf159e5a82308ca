/*
 * Checks that AuthorizationHandler.updateEnabled(true) passes the session flag and the current
 * user id to each repository in its list, once each and in list order. Every collaborator is a
 * reflective proxy that writes onAuthorized calls into calls under its own label. Each proxy
 * returns 42 for getUserId and answers hashCode and equals itself, so proxies can be compared and
 * kept in collections. Every other method call returns Unit.
 */
package app.midetra.data.interactors

import app.midetra.avatars.storage.AvatarSyncScheduler
import app.midetra.data.CurrentUserStore
import app.midetra.data.OrderRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

/** After each sign-in every syncing repository hears of it, with the session kind and the user id. */
class AuthorizationHandlerTest {
    private val calls = mutableListOf<String>()

    /**
     * Builds a proxy of interface T labelled name. The when covers the methods the handler may
     * call. Anything else falls through to the Unit result.
     */
    private inline fun <reified T> recorder(name: String): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
            when (method.name) {
                "onAuthorized" -> calls += "$name ${args[0]} ${args[1]}"
                "getUserId" -> return@newProxyInstance 42L
                "hashCode" -> return@newProxyInstance name.hashCode()
                "equals" -> return@newProxyInstance proxy === args[0]
            }
            Unit
        } as T

    @Test
    fun everySchedulerIsToldOfTheNewSession() = runBlocking {
        val users = recorder<OrderRepository>("users")
        // users is passed both alone and inside the list. The expected calls name it only once, so
        // telling it twice fails the test.
        val handler = AuthorizationHandler(recorder<CurrentUserStore>("store"), users, listOf(users, recorder<AvatarSyncScheduler>("blacklist")))

        handler.updateEnabled(true)

        // The first onAuthorized argument is the flag passed to updateEnabled. The second is the
        // 42 from getUserId. The order follows the list.
        assertEquals(listOf("users true 42", "blacklist true 42"), calls)
    }
}
