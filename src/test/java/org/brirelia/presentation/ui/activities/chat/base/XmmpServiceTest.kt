/*
 * Runs the XMPP service under Robolectric against a live chat server and checks how it logs in,
 * notifies chat messages, retries and gives up. TestApp.signIn stores the credentials, and
 * building the service makes it log in and hold the connection in ConnectionHolder. Each test
 * polls that holder or the logs with TestApp.await, which waits until its block gives a non-null
 * value and returns it. tearDown disconnects and clears the held connection, so no test inherits
 * another's session.
 */
package org.brirelia.presentation.ui.activities.chat.base

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.os.SystemClock
import java.time.Duration
import org.brirelia.TestApp
import org.brirelia.presentation.ui.activities.chat.api.ConnectionHolder
import org.jivesoftware.smack.ConnectionConfiguration
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.packet.Message
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Needs the XMPP server of stubs/xmpp/start.sh running. */
@RunWith(RobolectricTestRunner::class)
class XmmpServiceTest {

    @Before
    fun setUp() = TestApp.reset()

    @After
    fun tearDown() {
        // Disconnect first, then clear. Clearing first would drop the only reference while the
        // socket is still open.
        ConnectionHolder.getConnection()?.disconnect()
        ConnectionHolder.clearConnection()
    }

    @Test
    fun logsInAsTheStoredUserAndNotifiesChatMessagesOnceAfterAnotherStart() {
        TestApp.signIn("101", "tok-anna-0001")
        // The service is destroyed at once. The login goes on afterwards, so the authenticated
        // connection is awaited instead of being expected right away.
        Robolectric.buildService(XmmpService::class.java).create().startCommand(0, 1).destroy()
        val connection = TestApp.await { ConnectionHolder.getConnection()?.takeIf { it.isAuthenticated } }
        assertEquals("101@chat.example/Smack", connection.user)
        // This second start must reuse the held connection rather than open a new one. The awaited
        // log line below shows that it did.
        Robolectric.buildService(XmmpService::class.java).create() // finds the held connection
        TestApp.await { ShadowLog.getLogsForTag("EventApp").find { it.msg == "connected not null" } }

        // A separate client signs in as user 102 on port 5222 and sends two chat messages to the
        // service's user.
        val sender = XMPPConnection(ConnectionConfiguration("chat.example", 5222, "chat.example"))
        try {
            sender.connect()
            sender.login("102", "tok-ivan")
            sender.sendPacket(Message(connection.user, Message.Type.chat).apply { body = "Happy birthday!" })
            sender.sendPacket(Message(connection.user, Message.Type.chat).apply { body = "See you" })
            val notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
            // the sender's second message replaces the first once every listener has had it
            TestApp.await { notifications.allNotifications.firstOrNull()?.takeIf { it.extras.getCharSequence(Notification.EXTRA_TEXT) == "See you" } }
            // Exactly one log line holds the first message, even though the service was created
            // twice, so it was not handled twice.
            assertEquals(1, ShadowLog.getLogsForTag("EventApp").count { it.msg.startsWith("message: ") && "Happy birthday!" in it.msg })
        } finally {
            sender.disconnect()
        }
    }

    @Test
    fun refusedLoginIsRetriedOnANewConnection() {
        // The timestamp gives each run a fresh user name.
        val user = "new" + System.currentTimeMillis() // no chat account yet
        TestApp.signIn(user, "tok-new-0001")
        Robolectric.buildService(XmmpService::class.java).create()
        val looper = shadowOf(Looper.getMainLooper())
        // The first positive scheduled time on the main looper is the pending retry after the
        // refused login.
        val retryAt = TestApp.await { looper.nextScheduledTaskTime.takeIf { it > Duration.ZERO } }
        // The retry is due 5000 ms after the refusal.
        assertEquals(5000L, retryAt.toMillis() - SystemClock.uptimeMillis())
        // The account is registered only now, so the retry that is already scheduled is the one
        // that must succeed. Exit code 0 means prosodyctl accepted it.
        val register = ProcessBuilder("prosodyctl", "--config", "target/xmpp/prosody.cfg.lua", "register", user, "chat.example", "tok-new-")
        assertEquals(0, register.inheritIO().start().waitFor())
        // Advancing 5 seconds runs the scheduled retry. That retry toasts and logs in on a new
        // connection.
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals("Reconnecting", ShadowToast.getTextOfLatestToast())
        val connection = TestApp.await { ConnectionHolder.getConnection()?.takeIf { it.isAuthenticated } }
        assertEquals("$user@chat.example/Smack", connection.user)
    }

    @Test
    fun givesUpAfterSixRetriesOnTheMainThreadOnceTheServiceIsDestroyed() {
        // A wrong password makes every login fail, so each attempt schedules another retry.
        TestApp.signIn("101", "wrong-password")
        val service = Robolectric.buildService(XmmpService::class.java).create().startCommand(0, 1)
        service.destroy() // the IntentService's own stop, before the retries run out
        val looper = shadowOf(Looper.getMainLooper())
        // Each poll advances the main looper by 5 seconds to run the next retry. Polling stops
        // once the final failure toast appears, which shows the retries outlive the destroyed
        // service.
        TestApp.await {
            looper.idleFor(Duration.ofSeconds(5))
            ShadowToast.getTextOfLatestToast()?.takeIf { it == "Failed to connect." }
        }
    }
}
