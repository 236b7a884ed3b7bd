/*
 * Turns Firebase Cloud Messaging pushes into Android notifications. onMessageReceived drops a push
 * when getLoginAccessToken returns null. Otherwise it copies the push's data map into the instance
 * fields, matches the numeric event type against EventTypes and calls one show method, which reads
 * those same fields for its text, icons, lights, vibration and sound. Most show methods then call
 * attachContentIntent, so a tap opens MainActivity with the push fields as extras, and
 * showNotification, which posts under localId as tag and the event type as id. The rest post
 * directly under the matching EventTypes value, or under the rule id for rule notifications. A
 * push whose type matches none of the handled constants falls back to a plain text notification,
 * and the companion creates the channels that every builder names.
 */
package com.jalmerex.mydenox.v2

import android.annotation.TargetApi
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONException
import org.json.JSONObject

/**
 * The fields below describe the current push. onMessageReceived overwrites them before it calls
 * any show method, and the show methods take no parameters but read these fields. So a show method
 * only gives a correct result when it runs inside that flow, right after the fields are filled.
 */
class FCMReceiver : FirebaseMessagingService() {
    /**
     * Set to the service itself on each push, before any show method runs. As a lateinit property,
     * reading it before that first assignment throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * The raw eventType string from the data map. Only its parsed form, eventTypeId, is used after
     * parsing.
     */
    var eventType: String? = null
    /**
     * Starts at -1 for each push and is replaced by the parsed eventType when one is sent. It is
     * used as the notification id and as the PendingIntent request code, so after
     * onMessageReceived it is never null.
     */
    var eventTypeId: Int? = null
    /**
     * The push body. Several show methods read it with !!, so pushes of those types need a msg
     * entry.
     */
    var msg: String? = null
    var title: String? = null
    /**
     * Only copied into the tap intent as the url extra, and only when present.
     */
    var url: String? = null
    /**
     * Serves both as the notification tag and as the tap intent's type, so it groups notifications
     * and pending intents by local. showSobreaviso overwrites it with a fixed value.
     */
    var localId: String? = null
    /**
     * Per-type details such as localName, sourceName, reason codes and time spent. It is null when
     * the push has no pushArgs entry or when that entry is not valid JSON.
     */
    var pushArgs: JSONObject? = null

    /**
     * remoteMessage must not be null, because it is dereferenced with !! once the token check
     * passes.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        // While no login access token is stored, nothing is shown and the fields keep the values
        // of the previous push.
        if (getLoginAccessToken(this@FCMReceiver) == null) {
            Log.v("MSG", "Push received but no access token found.")
            return
        }
        val from = remoteMessage!!.from

        // The FCM data map holds only strings, so numbers such as eventType arrive as text and are
        // parsed below. A key that is absent reads as null.
        val data = remoteMessage.data

        // Assigned before any show method runs, since all of them build through context.
        context = this


        // Every field is reassigned on each push, so values from an earlier message never carry
        // into this one.
        eventType = data["eventType"]
        // Reset to -1 first, so a push without eventType still has a usable notification id and
        // request code.
        eventTypeId = -1
        msg = data["msg"]
        title = data["title"]
        localId = data["localId"]
        url = data["url"]
        // pushArgs is assigned only when the payload carries a string that parses as JSON. A
        // malformed one prints a stack trace and leaves the field null.
        pushArgs = null
        data["pushArgs"]?.let {
            try {
                pushArgs = JSONObject(it)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // eventType must be a decimal integer string. Integer.parseInt throws
        // NumberFormatException for anything else, and that exception leaves this method before
        // any notification is built.
        if (eventType != null) {
            eventTypeId = Integer.parseInt(eventType)
        }

        // Stays null when no EventTypes constant has the parsed value. That sends the push
        // straight to the generic block at the end of the method.
        var eventTypesVal: EventTypes? = null

        Log.v("MSG", "PUSH [eventType: $eventTypeId] [localId: $localId] [url: $url] [msg: $msg] [pushArgs: $pushArgs]")

        // A linear search for the first constant whose value equals eventTypeId. For example,
        // eventTypeId -1 matches only a constant whose value is -1.
        for (t in EventTypes.values()) if (t.value == eventTypeId) {
            eventTypesVal = t
            break
        }

        if (eventTypesVal != null) {
            // Each listed branch returns, so only constants that reach the empty else arm go on to
            // the generic block below.
            when (eventTypesVal) {
                EventTypes.EVENT_TYPE_ALARM -> {
                    showAlarm()
                    return
                }

                EventTypes.EVENT_TYPE_SOBREAVISO -> {
                    showSobreaviso()
                    return
                }
                EventTypes.EVENT_TYPE_QUESTION -> {
                    showQuestion(); return
                }
                EventTypes.EVENT_TYPE_PANIC -> {
                    showPanic(); return
                }

                EventTypes.EVENT_TYPE_USING_BATTERY -> {
                    showUsingBattery(); return
                }

                EventTypes.EVENT_TYPE_HELP -> {
                    showHelpRequest(); return
                }

                EventTypes.EVENT_TYPE_ALARMED_OFFLINE -> {
                    showAlarmedOffline(); return
                }

                EventTypes.EVENT_TYPE_ALARMED_BATTERY -> {
                    showAlarmedBattery(); return
                }

                EventTypes.EVENT_TYPE_ONLINE_OR_OFFLINE -> {
                    showOnlineOrOffline(); return
                }

                EventTypes.EVENT_TYPE_WENT_TO_GSM -> {
                    showWentToGsm(); return
                }

                EventTypes.EVENT_TYPE_GSM_NO_SIGNAL -> {
                    showGsmNoSignal(); return
                }
                EventTypes.EVENT_TYPE_ZIGBEE_CONNECTION -> {
                    showZigbeeConnection(); return
                }
                EventTypes.EVENT_TYPE_CAMERA_NOT_RECORDING -> {
                    showCameraNotRecording(); return
                }
                EventTypes.EVENT_TYPE_CAMERA_PRIVATE_MODE_LONG_TIME -> {
                    showCameraPrivateMode(); return
                }
                EventTypes.EVENT_TYPE_DEVICE_LOW_BATTERY -> {
                    showDeviceLowBattery(); return
                }
                EventTypes.EVENT_TYPE_LOCAL_LOW_BATTERY -> {
                    showLocalLowBattery(); return
                }

                EventTypes.EVENT_TYPE_RULE_NOTIFICATION -> {
                    showRuleNotification(); return
                }

                EventTypes.EVENT_TYPE_GUARDIAN_ANGEL -> {
                    showGuardianAngel(); return
                }

                EventTypes.EVENT_TYPE_VEHICLE_MOVEMENT_DETECTION -> {
                    showVehicleMovement(); return
                }

                EventTypes.EVENT_TYPE_STOP_AT_RISK_AREA -> {
                    showStopAtRiskArea(); return
                }

                EventTypes.EVENT_TYPE_VEHICLE_LOW_BATTERY -> {
                    showVehicleLowBattery(); return
                }

                EventTypes.EVENT_TYPE_VIRTUAL_FENCE -> {
                    showVirtualFence(); return
                }

                EventTypes.EVENT_TYPE_SPEED_LIMIT -> {
                    showSpeedLimit(); return
                }

                EventTypes.EVENT_TYPE_RECOVER -> {
                    showRecover(); return
                }

                // A custom push posts only when msg is present, and it uses the push's own title
                // when one was sent. The branch returns either way, so a custom push without msg
                // shows nothing.
                EventTypes.EVENT_TYPE_CUSTOM_NOTIFICATION -> {
                    if (msg != null) {
                        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.WARNINGS.id)
                        val style = NotificationCompat.BigTextStyle()
                        style.bigText(msg)
                        notificationBuilder.setStyle(style)
                        // A vibration pattern alternates wait and buzz times in milliseconds,
                        // starting with a wait. Here that is 0 ms wait, 200 on, 200 off, 200 on.
                        notificationBuilder
                                .setSmallIcon(R.drawable.ic_stat_exclamation)
                                .setContentText(msg)
                                .setContentTitle(title ?: context.getString(R.string.notification))
                                .setVibrate(longArrayOf(0, 200, 200, 200))

                        val intent = Intent(context, MainActivity::class.java)
                        notificationBuilder.setAutoCancel(true)

                        addExtras(intent)

                        // Request code 0 with FLAG_UPDATE_CURRENT. A later custom or fallback push
                        // with the same localId builds a matching intent, so its extras replace
                        // the ones stored in this pending intent.
                        val contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                        notificationBuilder.setContentIntent(contentIntent)
                        val notify = notificationBuilder.build()
                        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        // Tag localId and id eventTypeId. A later custom push for the same localId
                        // replaces this notification instead of adding a second one.
                        notificationManager.notify(localId, eventTypeId!!, notify)

                    }
                    return

                }
                else -> {
                }
            }
        }

        // Fallback for unmatched types and for constants in the else arm. It posts only when msg
        // is present and always uses the generic title, even when the push sent a title.
        if (msg != null) {
            val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.WARNINGS.id)
            val style = NotificationCompat.BigTextStyle()
            style.bigText(msg)
            notificationBuilder.setStyle(style)
            notificationBuilder
                    .setSmallIcon(R.drawable.ic_stat_exclamation)
                    .setContentText(msg)
                    .setContentTitle(context.getString(R.string.notification))
                    .setVibrate(longArrayOf(0, 200, 200, 200))

            val intent = Intent(context, MainActivity::class.java)
            notificationBuilder.setAutoCancel(true)

            addExtras(intent)

            val contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            notificationBuilder.setContentIntent(contentIntent)
            val notify = notificationBuilder.build()
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // A push without eventType posts here under id -1.
            notificationManager.notify(localId, eventTypeId!!, notify)

        }
    }


    /**
     * Called when Firebase issues a new registration token. super runs first, then the token is
     * passed to setPushToken with this service as the context.
     */
    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)

        setPushToken(this@FCMReceiver, newToken)
    }


    /**
     * Warning-channel notice that the central named by localName has no GSM signal. It has the
     * same layout and alert settings as showWentToGsm and differs only in strings and large icon.
     */
    fun showGsmNoSignal() {
        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.WARNINGS.id)
        notificationBuilder.setContentTitle(context.getString(R.string.s_central_no_gsm_signal))
        val text = context.getString(R.string.s_central_x_has_no_gsm_network, localName())

        // setLights takes an ARGB colour followed by on and off times in ms. The pattern (0,
        // 1_000) vibrates once for one second straight away. setOnlyAlertOnce keeps an update
        // under the same tag and id from alerting again. On Android 8 and later, the channel's
        // settings decide sound, vibration and lights, so these builder values mainly affect older
        // devices.
        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_exclamation)
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_jalmerex_gray_no_gsm_signal)))
                .setLights(Color.argb(255, 255, 165, 0), 500, 1_000)
                .setTicker(context.getString(R.string.s_central_no_gsm_signal))
                .setVibrate(longArrayOf(0, 1_000))
                .setOnlyAlertOnce(true)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(text)

        // The expanded view shows the full text, where the one-line content text can be cut short.
        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        // The content intent has to be attached before showNotification, because that method calls
        // build and posts right away.
        attachContentIntent(notificationBuilder)
        showNotification(notificationBuilder)
    }


    /**
     * Warning-channel notice that the central named by localName has moved to the GSM network. It
     * has the same shape as showGsmNoSignal.
     */
    fun showWentToGsm() {
        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.WARNINGS.id)
        notificationBuilder.setContentTitle(context.getString(R.string.s_central_on_gsm_network))
        val text = context.getString(R.string.s_central_x_is_on_gsm_network, localName())

        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_exclamation)
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_jalmerex_gray_gsm)))
                .setLights(Color.argb(255, 255, 165, 0), 500, 1_000)
                .setTicker(context.getString(R.string.s_central_on_gsm_network))
                .setVibrate(longArrayOf(0, 1_000))
                .setOnlyAlertOnce(true)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(text)

        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        attachContentIntent(notificationBuilder)
        showNotification(notificationBuilder)
    }


    /**
     * pushArgs is read with !!, so this type needs a pushArgs object. Missing time fields fall
     * back to -1 and an empty unit, which produces the plain text ending in a full stop.
     */
    fun showOnlineOrOffline() {
        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.WARNINGS.id)
        notificationBuilder.setContentTitle(context.getString(R.string.s_no_connection))

        val timeSpent = pushArgs!!.optInt("connectionStatusTimeSpent", -1)
        val timeUnit = pushArgs!!.optString("connectionStatusTimeUnit", "")

        var text: String
        // Example: timeSpent = 5 and timeUnit = "EVT_MINUTES" gives the offline text, a space, and
        // the short minutes-ago phrase for 5. Any other unit adds no suffix. A timeSpent of 0 or
        // less gives the plain text ending in a full stop.
        if (timeSpent > 0) {
            text = context.getString(R.string.s_central_x_is_offline, localName())

            when (timeUnit) {
                "EVT_MINUTES" -> {
                    // timeSpent is passed twice: once to choose the plural form, and once to fill
                    // the number placeholder.
                    text += " " + context.resources.getQuantityString(R.plurals.phrase_x_minutes_ago_short, timeSpent, timeSpent)

                }
                "EVT_DAY" -> {
                    text += " " + context.resources.getQuantityString(R.plurals.phrase_x_days_ago_short, timeSpent, timeSpent)
                }
            }
        } else {
            text = context.getString(R.string.s_central_x_is_offline, localName()) + "."
        }

        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_exclamation)
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_jalmerex_offline)))
                .setLights(Color.argb(255, 255, 165, 0), 500, 1_000)
                .setTicker(context.getString(R.string.s_no_connection))
                .setVibrate(longArrayOf(0, 1_000))
                .setOnlyAlertOnce(true)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(text)

        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        attachContentIntent(notificationBuilder)
        showNotification(notificationBuilder)
    }


    /**
     * Sets localId to the fixed value "sobreaviso" before posting, so every such push shares one
     * tag and replaces the previous one whatever local sent it. That value stays in the field
     * until the next push overwrites it. The text is msg exactly as received, and the title and
     * ticker are fixed literals.
     */
    fun showSobreaviso() {
        localId = "sobreaviso"
        val text = msg

        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.ALERTS.id)
        // Six 500 ms buzzes separated by 150 ms pauses, after a 0 ms wait. The sound is the
        // bundled raw resource, addressed through an android.resource URI built from the package
        // name and the resource id.
        notificationBuilder.setLights(Color.argb(255, 255, 0, 0), 1_000, 500)
                .setTicker("Atendimento")
                .setVibrate(longArrayOf(0, 500, 150, 500, 150, 500, 150, 500, 150, 500, 150, 500))
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(Uri.parse("android.resource://" + context.packageName + "/" +
                        R.raw.alarm_dispared_sound))
                .setContentTitle("Atendimento")
                .setContentText(text)

        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        // HIGH_PRIORITY_NOTIFICATION is NotificationCompat.PRIORITY_HIGH, so this keeps the
        // priority set above.
        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_call_center)
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_call_center
                )))
                .setPriority(FCMReceiver.HIGH_PRIORITY_NOTIFICATION)

        // Posts with no content intent and no auto-cancel, unlike the methods that call
        // attachContentIntent.
        showNotification(notificationBuilder)

    }

    /**
     * The title is always the alarm-triggered string for localName. The body text depends on
     * pushArgs' sourceType: a moved central, a remote-person reason, or the name of the source
     * that fired the alarm. pushArgs must be present, because it is read with !!.
     */
    fun showAlarm() {
        val contentTitle: String
        var text: String?

        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.ALERTS.id)

        val title = context.getString(R.string.s_alarm_triggered)

        // Three 500 ms buzzes with 150 ms pauses, high priority and the bundled alarm sound, all
        // set before the text is chosen.
        notificationBuilder.setLights(Color.argb(255, 255, 0, 0), 1_000, 500)
                .setTicker(title)
                .setVibrate(longArrayOf(0, 500, 150, 500, 150, 500))
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(Uri.parse("android.resource://" + context.packageName + "/" +
                        R.raw.alarm_dispared_sound))

        // alarmReasonValue is read as a string and then parsed. When it is missing, the default
        // "-1" parses to -1. When it is present but not numeric, parseInt throws.
        val reason = pushArgs!!.optString("alarmReasonValue", "-1")
        val reasonInt = Integer.parseInt(reason)
        // sourceType chooses the branch below. Any value that is neither of the two ReasonType
        // values checked, including the default -1, takes the last branch.
        val type = pushArgs!!.optInt("sourceType", -1)
        // The moved-central text is upper-cased in the default locale, and the reason code is not
        // used on this branch.
        if (type == ReasonType.REASON_DLS.value) {
            contentTitle = context.getString(R.string.s_alarm_triggered_in_x, localName())
            text = context.getString(R.string.s_central_was_moved).toUpperCase()
        } else {
            if (type == ReasonType.REASON_PEOPLE_REMOTE.value) {

                contentTitle = context.getString(R.string.s_alarm_triggered_in_x, localName())

                // A result of -1 is treated as "no string for this code", and the code then falls
                // back to the text sent by the server.
                val reasonStringRes = AlarmReasonEnum.getStringRes(reasonInt)

                if (reasonStringRes != -1) {
                    text = context.getString(reasonStringRes)
                } else if (pushArgs != null) {
                    // Uses the server's alarmReasonMessage, or the unknown-reason string when that
                    // key is missing, then upper-cases the first letter.
                    text = pushArgs!!.optString("alarmReasonMessage", context.getString(R.string.s_unkown_reason))
                    text = text?.capitalize()
                } else {
                    text = null
                }

            } else {

                // getString throws JSONException when sourceName is missing, so this branch needs
                // that key in pushArgs.
                val sourceName = pushArgs!!.getString("sourceName")

                contentTitle = context.getString(R.string.s_alarm_triggered_in_x, localName())
                text = context.getString(R.string.s_dispared_by_x, sourceName)
                // Example: sourceName "Door" and a reason code with a known string give the
                // dispared-by text for Door, then " (", the lower-cased reason and ")". An unknown
                // code leaves the text without the parentheses.
                val stringRes = AlarmReasonEnum.getStringRes(reasonInt)
                if (stringRes != -1) {
                    text += " (" + context.getString(stringRes).toLowerCase() + ")"
                }
            }
        }

        // Title and text are set only after the branches above have chosen them. The BigTextStyle
        // then repeats the same text for the expanded view.
        notificationBuilder.setContentTitle(contentTitle).setContentText(text)
        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)
        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_bell)
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_alarm_dispared
                )))
                .setPriority(FCMReceiver.HIGH_PRIORITY_NOTIFICATION)
        attachContentIntent(notificationBuilder)
        showNotification(notificationBuilder)

    }


    /**
     * ALERTS-channel notice that the central went offline while its alarm was on. The builder uses
     * the default notification sound rather than the bundled alarm sound.
     */
    fun showAlarmedOffline() {

        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.ALERTS.id)

        notificationBuilder.setContentTitle(context.getString(R.string.s_disconnected_critical))
        val text = context.getString(R.string.s_central_x_went_offline_and_alarm_was_on, localName())

        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_jalmerex)
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_jalmerex_offline_critical)))
                .setLights(Color.argb(255, 255, 165, 0), 500, 1_000)
                .setTicker(context.getString(R.string.critical))
                .setVibrate(longArrayOf(0, 1_000))
                .setOnlyAlertOnce(true)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(text)
        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        attachContentIntent(notificationBuilder)
        showNotification(notificationBuilder)
    }


    /**
     * Notice that the central is on battery with the alarm on. It is posted on the WARNINGS
     * channel with a short 400 ms buzz.
     */
    fun showAlarmedBattery() {

        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.WARNINGS.id)

        notificationBuilder.setContentTitle(context.getString(R.string.s_battery_critical))
        val text = context.getString(R.string.s_central_x_is_on_baterry_with_alarm_on, localName())

        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_battery_critical)
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_circular_battery_critical_red
                )))
                .setLights(Color.argb(255, 255, 165, 0), 500, 1_000)
                .setTicker(context.getString(R.string.s_battery_critical))
                .setVibrate(longArrayOf(0, 400))
                .setOnlyAlertOnce(true)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(text)
        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        attachContentIntent(notificationBuilder)
        showNotification(notificationBuilder)
    }


    /**
     * Warning that the central named by localName is running on battery. The ticker uses the
     * generic power-alert string, not the title.
     */
    fun showUsingBattery() {

        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.WARNINGS.id)

        notificationBuilder.setContentTitle(context.getString(R.string.battery))
        val text = context.getString(R.string.s_central_x_is_on_baterry, localName())

        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_battery_50)
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_circular_battery)))
                .setLights(Color.argb(255, 255, 165, 0), 500, 1_000)
                .setTicker(context.getString(R.string.s_power_alert))
                .setVibrate(longArrayOf(0, 400))
                .setOnlyAlertOnce(true)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(text)

        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        attachContentIntent(notificationBuilder)
        showNotification(notificationBuilder)
    }


    /**
     * Names the equipment through sourceName rather than the central through localName. So
     * pushArgs for this type carries sourceName.
     */
    fun showDeviceLowBattery() {

        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.WARNINGS.id)

        notificationBuilder.setContentTitle(context.getString(R.string.s_weak_battery))
        val text = context.getString(R.string.s_equipment_x_is_weak_batery, sourceName())
        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_battery_critical)
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_circular_battery_low)))
                .setLights(Color.argb(255, 255, 165, 0), 500, 1_000)
                .setTicker(context.getString(R.string.s_power_alert))
                .setVibrate(longArrayOf(0, 400))
                .setOnlyAlertOnce(true)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(text)

        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        attachContentIntent(notificationBuilder)
        showNotification(notificationBuilder)

    }


    /**
     * Same layout as showDeviceLowBattery, but it names the central through localName and posts on
     * the ALERTS channel.
     */
    fun showLocalLowBattery() {

        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.ALERTS.id)

        notificationBuilder.setContentTitle(context.getString(R.string.s_weak_battery))
        val text = context.getString(R.string.s_x_is_weak_batery, localName())

        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_battery_critical)
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_circular_battery_low)))
                .setLights(Color.argb(255, 255, 165, 0), 500, 1_000)
                .setTicker(context.getString(R.string.s_power_alert))
                .setVibrate(longArrayOf(0, 400))
                .setOnlyAlertOnce(true)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(text)

        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        attachContentIntent(notificationBuilder)
        showNotification(notificationBuilder)
    }


    /**
     * The guardian-angel event type inside pushArgs decides the channel, the large icon and how
     * loud the alert is. The body is msg, which must be present.
     */
    fun showGuardianAngel() {

        // JSONObject.optString returns an empty string for a missing key, so "NONE" is used only
        // when pushArgs itself is null. forValue then maps whichever string results.
        val eventType = pushArgs?.optString("eventType") ?: "NONE"
        val type = GuardianAngelEventTypes.forValue(eventType)

        val isDeviation = type == GuardianAngelEventTypes.DEVIATION

        // A DEVIATION goes to ALERTS and every other type to WARNINGS. This choice matters most on
        // Android 8 and later, where the channel sets the alert behaviour.
        val channel = if (isDeviation) JalmerexNotificationChannels.ALERTS
        else JalmerexNotificationChannels.WARNINGS

        val notificationBuilder = NotificationCompat.Builder(context, channel.id)

        notificationBuilder.setContentTitle(context.getString(R.string.s_guardian_angel))
        val text = msg!!
        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_shield)

        // Red for a deviation, grey for a system deactivation, green for any other type, including
        // whatever forValue returns for "NONE".
        val largeIconRes = when (type) {
            GuardianAngelEventTypes.DEVIATION -> R.drawable.ic_guardian_angel_red
            GuardianAngelEventTypes.SYSTEM_DEACTIVATION -> R.drawable.ic_guardian_angel_grey
            else -> R.drawable.ic_guardian_angel_green
        }

        notificationBuilder.setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                context.resources, largeIconRes
        )))
                .setTicker(text)
                .setContentText(text)
                .setAutoCancel(true)

        // A deviation gets the alarm treatment: three 500 ms buzzes, high priority and the bundled
        // alarm sound. Other types get one 400 ms buzz and the default notification sound.
        if (isDeviation) {
            notificationBuilder.setLights(Color.argb(255, 255, 0, 0), 1_000, 500)
                    .setVibrate(longArrayOf(0, 500, 150, 500, 150, 500))
                    .setOnlyAlertOnce(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSound(Uri.parse("android.resource://" + context.packageName + "/" +
                            R.raw.alarm_dispared_sound))
        } else {
            notificationBuilder.setLights(Color.argb(255, 255, 165, 0), 500, 1_000)
                    .setVibrate(longArrayOf(0, 400))
                    .setOnlyAlertOnce(true)
                    .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
        }


        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        attachContentIntent(notificationBuilder)

        // Posts directly under the enum's value. This branch is only reached when eventTypeId
        // matched that value, so the id equals the one showNotification would use.
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(localId, EventTypes.EVENT_TYPE_GUARDIAN_ANGEL.value, notificationBuilder.build())

    }


    /**
     * ALERTS-channel notice with msg as body, so msg must be present. The title and ticker are the
     * vehicle-low-battery string.
     */
    fun showVehicleLowBattery() {

        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.ALERTS.id)
        val title = context.getString(R.string.s_vehicle_low_battery)
        notificationBuilder.setContentTitle(title)
        val text = msg!!
        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_battery_critical)

        notificationBuilder
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_circular_battery_critical_red
                )))
                .setTicker(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setLights(Color.argb(255, 255, 165, 0), 500, 1_000)
                .setVibrate(longArrayOf(0, 400))
                .setOnlyAlertOnce(true)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        attachContentIntent(notificationBuilder)

        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(localId, EventTypes.EVENT_TYPE_VEHICLE_LOW_BATTERY.value, notificationBuilder.build())

    }

    /**
     * ALERTS-channel notice for a stop inside a risk area. msg, which must be present, serves as
     * body and ticker.
     */
    fun showStopAtRiskArea() {

        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.ALERTS.id)

        notificationBuilder.setContentTitle(context.getString(R.string.s_risk_area))
        val text = msg!!
        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_warning)
        notificationBuilder.setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                context.resources, R.drawable.ic_risk_area
        )))
                .setTicker(text)
                .setContentText(text)
                .setAutoCancel(true)
                .setLights(Color.argb(255, 255, 165, 0), 500, 1_000)
                .setVibrate(longArrayOf(0, 400))
                .setOnlyAlertOnce(true)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        attachContentIntent(notificationBuilder)

        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(localId, EventTypes.EVENT_TYPE_STOP_AT_RISK_AREA.value, notificationBuilder.build())

    }

    /**
     * The content text is the central label, a space, then localName in single quotes. No
     * BigTextStyle is applied, and the title is the panic string in upper case.
     */
    fun showPanic() {

        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.ALERTS.id)

        notificationBuilder.setLights(Color.argb(255, 255, 0, 0), 1_000, 500)
                .setTicker(context.getString(R.string.s_panic_alert_activated))
                .setVibrate(longArrayOf(0, 500, 150, 500, 150, 500))
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setContentTitle(context.getString(R.string.s_panic_alert_activated).toUpperCase())
                .setContentText(context.getString(R.string.central) + " '" + localName() + "'")

        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_notify_panic)
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_panic_dispared
                )))
                .setPriority(FCMReceiver.HIGH_PRIORITY_NOTIFICATION)

        attachContentIntent(notificationBuilder)
        showNotification(notificationBuilder)
    }

    /**
     * Shows msg, which must be present, under the generic attention title. It uses the default
     * sound and one 400 ms buzz, with no lights set.
     */
    fun showQuestion() {

        val title = context.getString(R.string.attention)
        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.WARNINGS.id)
        val text = msg!!
        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_exclamation)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setVibrate(longArrayOf(0, 400))
                .setOnlyAlertOnce(true)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))

        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        attachContentIntent(notificationBuilder)
        showNotification(notificationBuilder)
    }

    /**
     * ALERTS-channel notice with high priority and the bundled alarm sound. msg, which must be
     * present, is the body and ticker.
     */
    fun showRecover() {

        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.ALERTS.id)
        val title = context.getString(R.string.s_recover)
        notificationBuilder.setContentTitle(title)
        val text = msg!!
        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_police_badge)
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_recover_badge
                )))
                .setTicker(text)
                .setContentText(text)
                .setAutoCancel(true)
                .setLights(Color.argb(255, 255, 165, 0), 500, 1_000)
                .setVibrate(longArrayOf(0, 400))
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(Uri.parse("android.resource://" + context.packageName + "/" +
                        R.raw.alarm_dispared_sound))

        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        attachContentIntent(notificationBuilder)

        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(localId, EventTypes.EVENT_TYPE_RECOVER.value, notificationBuilder.build())

    }

    /**
     * WARNINGS-channel notice with msg, which must be present, as body and ticker. It is posted
     * under the speed-limit enum value.
     */
    fun showSpeedLimit() {

        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.WARNINGS.id)
        val title = context.getString(R.string.s_vehicle_speed_limit)
        notificationBuilder.setContentTitle(title)
        val text = msg!!
        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_speed)
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_speed_red
                )))
                .setTicker(text)
                .setContentText(text)
                .setAutoCancel(true)
                .setLights(Color.argb(255, 255, 165, 0), 500, 1_000)
                .setVibrate(longArrayOf(0, 400))
                .setOnlyAlertOnce(true)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        attachContentIntent(notificationBuilder)

        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(localId, EventTypes.EVENT_TYPE_SPEED_LIMIT.value, notificationBuilder.build())

    }


    /**
     * WARNINGS-channel notice with msg, which must be present, as body and ticker.
     */
    fun showVehicleMovement() {

        val eventType = pushArgs?.optString("eventType") ?: "NONE"
        val type = CarMovementDetectionTypesTypes.forValue(eventType)

        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.WARNINGS.id)
        val title = context.getString(R.string.s_vehicle_motion)
        notificationBuilder.setContentTitle(title)
        val text = msg!!
        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_car_moving)

        // The large icon is the movement-started drawable for every push of this type.
        val largeIconRes = R.drawable.ic_car_movement_started

        notificationBuilder
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, largeIconRes
                )))
                .setTicker(text)
                .setContentText(text)
                .setAutoCancel(true)
                .setLights(Color.argb(255, 255, 165, 0), 500, 1_000)
                .setVibrate(longArrayOf(0, 400))
                .setOnlyAlertOnce(true)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        attachContentIntent(notificationBuilder)

        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(localId, EventTypes.EVENT_TYPE_VEHICLE_MOVEMENT_DETECTION.value, notificationBuilder.build())

    }


    /**
     * ALERTS-channel notice with msg, which must be present, as body and ticker. It is posted
     * under the virtual-fence enum value.
     */
    fun showVirtualFence() {

        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.ALERTS.id)
        val title = context.getString(R.string.s_vehicle_virtual_fence)
        notificationBuilder.setContentTitle(title)
        val text = msg!!
        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_fence)
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_fence_red
                )))
                .setTicker(text)
                .setContentText(text)
                .setAutoCancel(true)
                .setLights(Color.argb(255, 255, 165, 0), 500, 1_000)
                .setVibrate(longArrayOf(0, 400))
                .setOnlyAlertOnce(true)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        attachContentIntent(notificationBuilder)

        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(localId, EventTypes.EVENT_TYPE_VIRTUAL_FENCE.value, notificationBuilder.build())

    }

    /**
     * Device-offline notice. When pushArgs is absent, msg is the text as received. Otherwise the
     * text is built from sourceName and the time-spent fields.
     */
    fun showZigbeeConnection() {

        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.WARNINGS.id)
        val title = context.getString(R.string.s_the_device_is_offline)
        notificationBuilder.setContentTitle(title)

        var text: String

        val pushArgs1 = pushArgs
        // With no pushArgs, msg must be present. With pushArgs, sourceName must be present,
        // because sourceName() reads it with getString.
        if (pushArgs1 == null) {
            text = msg!!
        } else {
            val timeSpent = pushArgs1.optInt("connectionStatusTimeSpent", -1)
            val timeUnit = pushArgs1.optString("connectionStatusTimeUnit", "")

            // Same time-ago rule as showOnlineOrOffline, worded for a device. For example,
            // timeSpent = 2 with "EVT_DAY" appends the short days-ago phrase for 2.
            if (timeSpent > 0) {

                text = context.getString(R.string.s_device_x_is_absent, sourceName())
                when (timeUnit) {
                    "EVT_MINUTES" -> text += " " + context.resources.getQuantityString(R.plurals.phrase_x_minutes_ago_short, timeSpent, timeSpent)
                    "EVT_DAY" -> text += " " + context.resources.getQuantityString(R.plurals.phrase_x_days_ago_short, timeSpent, timeSpent)
                }
            } else {
                text = context.getString(R.string.s_device_x_got_absent, sourceName()) + "."
            }
        }

        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_device)
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_device_offline)))
                .setLights(Color.argb(255, 255, 165, 0), 500, 1_000)
                .setTicker(text)
                .setVibrate(longArrayOf(0, 1_000))
                .setOnlyAlertOnce(true)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(text)

        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        attachContentIntent(notificationBuilder)
        showNotification(notificationBuilder)

    }


    /**
     * Camera private-mode notice. The text is msg when pushArgs is absent, and otherwise built
     * from sourceName and the period.
     */
    fun showCameraPrivateMode() {

        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.WARNINGS.id)

        notificationBuilder.setContentTitle(context.getString(R.string.s_camera_in_private_mode))

        var text: String

        val pushArgs1 = pushArgs
        if (pushArgs1 == null) {
            text = msg!!
        } else {
            // A missing period gives -1, which is turned into the string "-1" and formatted into
            // the text as is.
            val period = pushArgs1.optInt("period", -1)
            text = context.getString(R.string.s_the_camera_x_is_private_mode_more_x_hours,
                    sourceName(), period.toString()) + "."

        }

        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_camera)
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_camera_offline)))
                .setLights(Color.argb(255, 255, 165, 0), 500, 1_000)
                .setTicker(text)
                .setVibrate(longArrayOf(0, 1_000))
                .setOnlyAlertOnce(true)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(text)

        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        attachContentIntent(notificationBuilder)
        showNotification(notificationBuilder)
    }


    /**
     * Same structure as showCameraPrivateMode, with the not-recording strings.
     */
    fun showCameraNotRecording() {

        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.WARNINGS.id)

        notificationBuilder.setContentTitle(context.getString(R.string.s_camera_not_recording_title))

        var text: String
        val pushArgs1 = pushArgs
        if (pushArgs1 == null) {
            text = msg!!
        } else {
            // A missing period again gives the string "-1" in the message.
            val period = pushArgs1.optInt("period", -1)
            text = context.getString(R.string.s_the_camera_x_is_not_recording_message,
                    sourceName(), period.toString()) + "."

        }

        notificationBuilder.setSmallIcon(R.drawable.ic_stat_camera)
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_camera_offline)))
                .setLights(Color.argb(255, 255, 165, 0), 500, 1_000)
                .setTicker(text)
                .setVibrate(longArrayOf(0, 1_000))
                .setOnlyAlertOnce(true)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(text)

        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        attachContentIntent(notificationBuilder)
        showNotification(notificationBuilder)
    }

    /**
     * Returns null only when pushArgs is null. When pushArgs exists but has no sourceName,
     * JSONObject.getString throws JSONException instead of returning null. A null name passed to
     * Context.getString as a format argument comes out as the word null.
     */
    fun sourceName(): String? {
        return pushArgs?.getString("sourceName")
    }

    /**
     * Same rules as sourceName, for the localName key.
     */
    fun localName(): String? {
        return pushArgs?.getString("localName")
    }

    /**
     * ALERTS-channel help request. The content text is the central label followed by localName in
     * single quotes, with no BigTextStyle.
     */
    fun showHelpRequest() {

        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.ALERTS.id)
        val local = localName()

        notificationBuilder.setContentTitle(context.getString(R.string.s_help_request))
        notificationBuilder.setContentText(context.getString(R.string.central) + " '" + local + "'")

        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_notify_help)
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_jalmerex_help
                )))
                .setLights(Color.argb(255, 255, 255, 0), 1_000, 500)
                .setTicker(context.getString(R.string.s_help_request))
                .setVibrate(longArrayOf(0, 500, 150, 500))
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))

        attachContentIntent(notificationBuilder)
        showNotification(notificationBuilder)
    }

    /**
     * Rule notifications use their own channel and build their tap intent here instead of calling
     * attachContentIntent. The extras and CLEAR_TOP are the same, but no OBJECT_ID extra is added.
     */
    fun showRuleNotification() {

        val notificationBuilder = NotificationCompat.Builder(context, JalmerexNotificationChannels.RULE_NOTIFICATIONS.id)
        notificationBuilder.setContentTitle(context.getString(R.string.s_rule_notification))
        val text = msg!!

        notificationBuilder
                .setSmallIcon(R.drawable.ic_stat_mind)
                .setLargeIcon(Bitmap.createBitmap(BitmapFactory.decodeResource(
                        context.resources, R.drawable.ic_jalmerex_mind)))
                .setLights(Color.argb(255, 255, 165, 0), 500, 1_000)
                .setTicker(context.getString(R.string.s_rule_notification))
                .setVibrate(longArrayOf(0, 400))
                .setOnlyAlertOnce(true)
                .setSound(RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
                .setContentText(text)

        // Adicionando extras no intent
        val intent = Intent(context, MainActivity::class.java)
        addExtras(intent)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Request code eventTypeId, with localId as the intent type, so a later rule push for the
        // same local updates this pending intent's extras.
        val contentIntent = PendingIntent.getActivity(context, eventTypeId!!, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        notificationBuilder.setContentIntent(contentIntent)
        notificationBuilder.setAutoCancel(true)

        val style = NotificationCompat.BigTextStyle()
        style.bigText(text)
        notificationBuilder.setStyle(style)

        // The id is ruleId from pushArgs, or -1 when the key or pushArgs is missing. Each rule for
        // one localId keeps its own notification, and repeats of the same rule replace it.
        val id = pushArgs?.optInt("ruleId", -1) ?: -1
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(localId, id, notificationBuilder.build())

    }


    /**
     * Builds the MainActivity tap intent from the current push fields and attaches it as the
     * content intent with auto-cancel. It returns the same Intent that the PendingIntent wraps.
     */
    fun attachContentIntent(notificationBuilder: NotificationCompat.Builder): Intent {
        val intent = Intent(context, MainActivity::class.java)

        addExtras(intent)

        // With CLEAR_TOP, activities above an existing MainActivity in the task are cleared when
        // the notification is tapped.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

        // Stores localId again under the OBJECT_ID key, next to the localId extra that addExtras
        // may already have set.
        intent.putExtra(OBJECT_ID, localId)
        // eventTypeId is always set by onMessageReceived, so the !! holds on that path. Together
        // with the localId type it separates pending intents by event type and local. A later push
        // matching both refreshes the extras through FLAG_UPDATE_CURRENT.
        val contentIntent = PendingIntent.getActivity(context, eventTypeId!!, intent,
                PendingIntent.FLAG_UPDATE_CURRENT)

        notificationBuilder.setContentIntent(contentIntent)
        notificationBuilder.setAutoCancel(true)
        return intent
    }

    /**
     * Builds the notification and posts it under tag localId and id eventTypeId. Posting again
     * with the same pair replaces the existing notification instead of adding another.
     */
    fun showNotification(notificationBuilder: NotificationCompat.Builder) {


        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notify = notificationBuilder.build()
        notificationManager.notify(localId, eventTypeId!!, notify)
    }

    /**
     * Copies the current push fields into the intent and returns the same instance. msg is always
     * put, even when null, while url, localId and eventType are added only when present.
     */
    fun addExtras(intent: Intent): Intent {

        intent.putExtra("msg", msg)
        if (url != null) intent.putExtra("url", url)
        if (localId != null) {
            intent.putExtra("localId", localId)
            // Intent type takes part in Intent.filterEquals, which PendingIntent matching uses,
            // and extras do not. Setting it to localId keeps one local's push from overwriting the
            // pending extras of another local's notification.
            intent.type = localId
        }
        if (eventTypeId != null) {
            // Stored as an Int extra holding the parsed value, not the original string.
            intent.putExtra("eventType", eventTypeId!!)
        }

        return intent
    }

    companion object {

        /**
         * Passed straight to setPriority.
         */
        val HIGH_PRIORITY_NOTIFICATION = NotificationCompat.PRIORITY_HIGH

        /**
         * Below Android 8 this does nothing. From Android 8 on, the channels have to exist before
         * posting, because a notification naming an unknown channel id is not shown.
         */
        @TargetApi(Build.VERSION_CODES.O)
        fun createNotificationChannels(context: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Create channels
                for (channel in JalmerexNotificationChannels.values()) {
                    // Name and description come from string resources, so they follow the device
                    // locale at the time of the call.
                    val notificationChannel = NotificationChannel(channel.id, context.getString(channel.nameRes),
                            channel.importance)
                    notificationChannel.description = context.getString(channel.descriptionRes)

                    // Only channels flagged with useAlarmSound get the bundled alarm_3 sound,
                    // played with alarm usage. That channel sound, not the per-notification
                    // setSound, is what plays on Android 8 and later.
                    if (channel.useAlarmSound)
                        notificationChannel.setSound(Uri.parse("android.resource://${context.packageName}/${R.raw.alarm_3}"),
                                AudioAttributes.Builder()
                                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                        .setUsage(AudioAttributes.USAGE_ALARM)
                                        .build())

                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    // Creating a channel whose id already exists updates only its name and
                    // description. A changed sound or importance does not reach channels already
                    // created on the device.
                    notificationManager.createNotificationChannel(notificationChannel)
                }
            }
        }

    }

}
