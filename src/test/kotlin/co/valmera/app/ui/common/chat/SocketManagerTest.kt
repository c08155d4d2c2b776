package co.valmera.app.ui.common.chat

import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.chatV2.MessageV2
import co.valmera.app.data.model.chatV2.events.MessageSocketEvent
import co.valmera.app.data.network.ServerSettings
import co.valmera.app.ui.launcher.LauncherActivity
import co.valmera.start.StartRun
import co.valmera.stubs.BackendStub
import co.valmera.stubs.ChatSocketStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SocketManagerTest {
    private val backend = BackendStub().start()
    private val chat = ChatSocketStub(backend.store).start()
    private val app = RuntimeEnvironment.getApplication() as ValmeraApplication
    private val student = app.component.socketManager()
    // The other party, on another device.
    private val tutor = SocketManager(app)

    @After
    fun tearDown() {
        student.disconnect()
        tutor.disconnect()
        chat.stop()
        backend.stop()
    }

    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    @Test
    fun messageIsRelayedToTheOtherClientAndAcknowledgedToTheSender() {
        ServerSettings.chatSocketUrl = chat.url
        student.connect("student-token", 1)
        tutor.connect("tutor-token", 0)
        waitFor("both clients") { chat.online.sorted() == listOf(101, 201) }
        val seen = app.socketEventRxBus.toObservable().ofType(MessageSocketEvent::class.java).test()
        val acks = LinkedBlockingQueue<MessageSocketEvent>()
        val ack = object : MessageAcknowledgement {
            override fun onMessageAcknowledged(event: MessageSocketEvent) { acks += event }
        }

        student.sendMessage(MessageV2(7, "mik-1", 1, "Hello tutor"), ack)
        student.sendMessage(MessageV2(7, "mik-2", 2, "", "https://files.example/notes.pdf", ".pdf"), ack)

        val first = acks.poll(10, TimeUnit.SECONDS)!!
        assertEquals("mik-1", first.mik)
        assertEquals(101, first.senderId)
        val second = acks.poll(10, TimeUnit.SECONDS)!!
        waitFor("relayed messages") { seen.values().size == 2 }
        // Only the tutor's socket gets the relay: the sender learns of its message through the acknowledgement.
        val (text, file) = seen.values()
        assertEquals(first.messageId, text.messageId)
        assertEquals("Hello tutor", text.messageDetails?.message)
        assertEquals(7, text.conversationId)
        // An attachment goes without an empty text and with its type stripped of dots.
        assertEquals(second.messageId, file.messageId)
        assertNull(file.messageDetails?.message)
        assertEquals("pdf", file.messageDetails?.attachmentType)
        assertEquals("https://files.example/notes.pdf", file.messageDetails?.attachmentUrl)
        assertTrue(chat.received.all { it.second == 101 })
    }

    @Test
    fun theLauncherConnectsTheSignedInUserWhileItLives() {
        StartRun.signIn(backend, "student")
        ServerSettings.chatSocketUrl = chat.url
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup()
        waitFor("the launcher's socket") { chat.online == listOf(101) }
        val seen = app.socketEventRxBus.toObservable().ofType(MessageSocketEvent::class.java).test()
        tutor.connect("tutor-token", 0)
        waitFor("the tutor") { chat.online.size == 2 }
        tutor.sendMessage(MessageV2(7, "mik-3", 1, "Class at five"), object : MessageAcknowledgement {
            override fun onMessageAcknowledged(event: MessageSocketEvent) {}
        })
        waitFor("the relayed message") { seen.values().size == 1 }
        assertEquals("Class at five", seen.values()[0].messageDetails?.message)

        launcher.destroy()
        waitFor("the launcher's disconnect") { chat.online == listOf(201) }
    }
}
