/*
 * Describes four notification channels by id, name and description resources, and
 * NotificationManager importance level.
 */
package com.jalmerex.mydenox.v2

/**
 * useAlarmSound defaults to false, so only ALERTS, also the only channel at IMPORTANCE_HIGH, sets
 * it; NOTIFICATIONS has the id minor-warnings, not its constant name.
 */
enum class JalmerexNotificationChannels(val id: String, val nameRes: Int, val descriptionRes: Int, val importance: Int, val useAlarmSound: Boolean = false) {
    ALERTS("alerts", R.string.notification_alerts, R.string.notification_alerts_description, android.app.NotificationManager.IMPORTANCE_HIGH, true),
    WARNINGS("warnings", R.string.notification_warnings, R.string.notification_warnings_description, android.app.NotificationManager.IMPORTANCE_DEFAULT),
    NOTIFICATIONS("minor-warnings", R.string.notification_minor_notifications, R.string.notification_notification_minor_notifications_description, android.app.NotificationManager.IMPORTANCE_LOW),
    RULE_NOTIFICATIONS("rule-warnings", R.string.notification_rule_notifications, R.string.notification_notification_rule_notifications_description, android.app.NotificationManager.IMPORTANCE_DEFAULT),
    ;
}
