/*
 * Pushes data maps into an FCMReceiver service and checks the notifications it leaves in the
 * NotificationManager. Each notification is found by its tag, which is the push's localId, and by
 * its id, which is the push's eventType in most tests; the rule test uses ruleId as the id
 * instead. The @Before step stores an access token, so pushes are shown, and one test clears it to
 * check that nothing is posted. Other tests cover texts built from pushArgs, the channel chosen
 * for each event, a tap that hands the local to MainActivity, and the storing of a new token.
 */
package com.jalmerex.mydenox.v2

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.service.notification.StatusBarNotification
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FCMReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val nm = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Before
    fun logIn() = setLoginAccessToken(app, "access")

    /**
     * Builds a new service for each push with Robolectric, so its lifecycle has run; the pairs
     * become the RemoteMessage data map.
     */
    private fun push(vararg data: Pair<String, String>) =
            Robolectric.setupService(FCMReceiver::class.java).onMessageReceived(RemoteMessage("server", mapOf(*data)))

    /**
     * single throws when no notification or more than one matches, so each check also proves that
     * exactly one notification has this tag and id.
     */
    private fun posted(tag: String, id: Int): StatusBarNotification = nm.activeNotifications.single { it.tag == tag && it.id == id }

    private fun StatusBarNotification.title() = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    private fun StatusBarNotification.text() = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    /**
     * Event type 2 is the alarm and the local is fixed to casa, so a later alarm replaces an
     * earlier one under tag casa, id 2.
     */
    private fun alarm(args: String) = push("eventType" to "2", "localId" to "casa", "pushArgs" to args)

    @Test
    fun alarmPushPostsItsNotificationOnAlerts() {
        alarm("""{"localName":"Casa","sourceType":2,"sourceName":"Sala","alarmReasonValue":"1"}""")

        val alarm = posted("casa", EventTypes.EVENT_TYPE_ALARM.value)
        assertEquals("alerts", alarm.notification.channelId)
        assertEquals("Alarme disparado em Casa", alarm.title())
        assertEquals("Disparado por Sala (detecção de movimento)", alarm.text())
        assertEquals(R.drawable.ic_stat_bell, alarm.notification.smallIcon.resId)
    }

    @Test
    fun alarmTextFollowsSourceTypeAndReason() {
        alarm("""{"localName":"Casa","sourceType":4}""")
        assertEquals("A CENTRAL FOI MOVIDA", posted("casa", 2).text())
        alarm("""{"localName":"Casa","sourceType":1,"alarmReasonValue":"103"}""")
        assertEquals("Ignição ligada", posted("casa", 2).text())
        alarm("""{"localName":"Casa","sourceType":1,"alarmReasonValue":"55","alarmReasonMessage":"porta aberta"}""")
        assertEquals("Porta aberta", posted("casa", 2).text())
    }

    @Test
    fun noAccessTokenPostsNothing() {
        setLoginAccessToken(app, null)
        push("eventType" to "1000", "localId" to "casa", "msg" to "Oi")
        assertEquals(0, nm.activeNotifications.size)
    }

    @Test
    fun questionPostsTheMessage() {
        push("eventType" to "1000", "localId" to "casa", "msg" to "Você está em casa?")
        assertEquals("Você está em casa?", posted("casa", 1000).text())
    }

    @Test
    fun recoverAndSpeedLimitOfOneLocalStandSideBySide() {
        push("eventType" to "2005", "localId" to "carro", "msg" to "120 km/h")
        push("eventType" to "2006", "localId" to "carro", "msg" to "Recuperado")
        assertEquals("120 km/h", posted("carro", 2005).text())
        assertEquals("Recuperado", posted("carro", 2006).text())
    }

    @Test
    fun offlineTextAddsTimeAgoByUnit() {
        // The time spent is appended in its unit (1 minute, 3 days). With 0, the time is dropped
        // and the sentence ends with a period.
        fun offline(args: String): String {
            push("eventType" to "300", "localId" to "casa", "pushArgs" to """{"localName":"Casa",$args}""")
            return posted("casa", 300).text()
        }
        assertEquals("A central Casa está sem conexão há 1 minuto", offline(""""connectionStatusTimeSpent":1,"connectionStatusTimeUnit":"EVT_MINUTES""""))
        assertEquals("A central Casa está sem conexão há 3 dias", offline(""""connectionStatusTimeSpent":3,"connectionStatusTimeUnit":"EVT_DAY""""))
        assertEquals("A central Casa está sem conexão.", offline(""""connectionStatusTimeSpent":0"""))
    }

    @Test
    fun ruleNotificationIsKeyedByRuleId() {
        push("eventType" to "400", "localId" to "casa", "msg" to "A", "pushArgs" to """{"ruleId":7}""")
        push("eventType" to "400", "localId" to "casa", "msg" to "B", "pushArgs" to """{"ruleId":8}""")
        assertEquals("rule-warnings", posted("casa", 7).notification.channelId)
        assertEquals("B", posted("casa", 8).text())
    }

    @Test
    fun guardianAngelDeviationGoesToAlertsOthersToWarnings() {
        push("eventType" to "2000", "localId" to "a", "msg" to "Desvio", "pushArgs" to """{"eventType":"DEVIATION"}""")
        push("eventType" to "2000", "localId" to "b", "msg" to "Chegou", "pushArgs" to """{"eventType":"ARRIVAL"}""")
        assertEquals("alerts", posted("a", 2000).notification.channelId)
        assertEquals("warnings", posted("b", 2000).notification.channelId)
    }

    @Test
    fun typesWithoutTheirOwnNotificationNeedAMessage() {
        push("eventType" to "7", "localId" to "casa")
        push("eventType" to "3000", "localId" to "casa")
        assertEquals(0, nm.activeNotifications.size)
        push("eventType" to "7", "localId" to "casa", "msg" to "Zigbee")
        push("eventType" to "3000", "localId" to "casa", "msg" to "Oi", "title" to "Aviso")
        assertEquals("Notificação", posted("casa", 7).title())
        assertEquals("Aviso", posted("casa", 3000).title())
    }

    @Test
    fun aPushWithoutPushArgsDoesNotKeepTheLastOnes() {
        // Both pushes go to one service instance, which shows that the first push's pushArgs don't
        // reach the second push's text.
        val fcm = Robolectric.setupService(FCMReceiver::class.java)
        fcm.onMessageReceived(RemoteMessage("server", mapOf("eventType" to "4", "localId" to "casa", "pushArgs" to """{"localName":"Casa"}""")))
        fcm.onMessageReceived(RemoteMessage("server", mapOf("eventType" to "4", "localId" to "sitio")))
        assertFalse("Casa" in posted("sitio", 4).text())
    }

    @Test
    fun tapHandsTheLocalToDart() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        push("eventType" to "4", "localId" to "escritorio", "pushArgs" to """{"localName":"Escritório"}""")

        // The content intent reaches the running MainActivity as a new intent. The app then sends
        // setPreferredLocal to Dart and answers getPreferredLocal with the same local.
        main.newIntent(shadowOf(posted("escritorio", 4).notification.contentIntent).savedIntent)

        val messenger = main.get().flutterEngine.binaryMessenger
        assertTrue("com.jalmerex.mydenox/utils setPreferredLocal escritorio" in messenger.sentToDart)
        assertEquals("escritorio", messenger.call("com.jalmerex.mydenox/utils", "getPreferredLocal"))
    }

    @Test
    fun newTokenIsStored() {
        Robolectric.setupService(FCMReceiver::class.java).onNewToken("novo")
        assertEquals("novo", getPushToken(app))
    }
}
