/*
 * Replays a script of host actions against the app under Robolectric and prints what each one
 * causes. run builds MainActivity once, keeps its engine's messenger, and dispatches each script
 * line on its first word. Any exception is printed and the script goes on. After every line,
 * report prints newly posted notifications and the calls to Dart added since the last report, so
 * shown, lastNotification and sentCount carry state from line to line. A tap uses the content
 * intent of the last new notification, so an earlier line must have posted one.
 */
package com.jalmerex.mydenox.v2

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The start: Robolectric hosts the app as a phone would (MyApplication, then MainActivity) and
 * plays the host actions of the file named by -Dinput, one per line:
 * push <json data>, token <value>, dart <channel> <method> [json argument], share <text>, tap.
 * It prints the notifications posted and the calls that the app sends to Dart.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {
    private val app = RuntimeEnvironment.getApplication()
    private val notificationManager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val shown = HashSet<Notification>()
    private var lastNotification: Notification? = null
    /**
     * Index of the first entry of sentToDart that report has not printed yet.
     */
    private var sentCount = 0

    @Test
    fun run() {
        // No activity exists yet, so these channels come from application start-up alone.
        for (channel in notificationManager.notificationChannels)
            println("channel ${channel.id} '${channel.name}' importance ${channel.importance} sound ${channel.sound}")

        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val messenger = main.get().flutterEngine.binaryMessenger

        for (line in File(System.getProperty("input")).readLines()) {
            if (line.isBlank() || line.startsWith("#")) continue
            println("> $line")
            val action = line.substringBefore(' ')
            // With no space, rest is the empty string, so a bare "token" calls onNewToken("").
            val rest = line.substringAfter(' ', "")
            try {
                when (action) {
                    "push" -> {
                        val json = JSONObject(rest)
                        // getString turns every value into a string, as a push data map holds
                        // them; {"eventType":2} gives "eventType" to "2".
                        val data = json.keys().asSequence().associateWith { json.getString(it) }
                        Robolectric.setupService(FCMReceiver::class.java).onMessageReceived(RemoteMessage("host", data))
                    }
                    "token" -> Robolectric.setupService(FCMReceiver::class.java).onNewToken(rest)
                    "dart" -> {
                        // A limit of 3 keeps spaces inside the JSON argument: "ch m {"a": 1}"
                        // splits into ch, m and {"a": 1}.
                        val parts = rest.split(' ', limit = 3)
                        // For the literal null, JSONTokener gives JSONObject.NULL, which is turned
                        // into a real null before the call.
                        val argument = if (parts.size > 2) JSONTokener(parts[2]).nextValue() else null
                        messenger.callFromDart(parts[0], MethodCall(parts[1], if (argument == JSONObject.NULL) null else argument), Answer)
                    }
                    "share" -> {
                        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, rest)
                        val guardian = Robolectric.buildActivity(GuardianAngelActivity::class.java, send).setup()
                        // The guardian activity forwards the share by starting an activity, and
                        // that intent reaches the running MainActivity as a new intent.
                        main.newIntent(shadowOf(guardian.get()).nextStartedActivity)
                    }
                    "tap" -> main.newIntent(shadowOf(lastNotification!!.contentIntent).savedIntent)
                    else -> println("unknown action $action")
                }
            } catch (e: Exception) {
                println("failed: $e")
            }
            report(messenger.sentToDart)
        }
    }

    private fun report(sentToDart: List<String>) {
        for (posted in notificationManager.activeNotifications) {
            val notification = posted.notification
            // add returns false for a notification already printed, so it is skipped and does not
            // replace lastNotification.
            if (!shown.add(notification)) continue
            lastNotification = notification
            println("notification [${notification.channelId}] tag ${posted.tag} id ${posted.id}: " +
                    "${notification.extras.getCharSequence(Notification.EXTRA_TITLE)} | " +
                    "${notification.extras.getCharSequence(Notification.EXTRA_TEXT)}")
        }
        while (sentCount < sentToDart.size) println("to Dart: ${sentToDart[sentCount++]}")
    }

    /**
     * Prints the answer to each scripted Dart call; errorDetails is left out.
     */
    object Answer : MethodChannel.Result {
        override fun success(result: Any?) = println("answer: $result")
        override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) = println("error: $errorCode $errorMessage")
        override fun notImplemented() = println("not implemented")
    }
}
