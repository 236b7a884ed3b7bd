/*
 * Maps numeric alarm reason codes to enum constants and to string resource ids for display.
 */
package com.jalmerex.mydenox.v2

enum class AlarmReasonEnum(val value: Int) {
    UNKNOWN(0),
    PIR_SENSOR(1),
    G_SENSOR(2),
    REED_SENSOR(3),
    IMAGE_MOTION(4),
    VEHICLE_MOTION(101),
    VEHICLE_POWER_OFF(102),
    VEHICLE_POWER_ON(103),
    ;

    companion object {

        /**
         * Matches on the raw Int, so an unlisted code such as 5 or 100 returns -1 instead of a
         * valid resource id.
         */
        fun getStringRes(value: Int): Int {
            return when (value) {
                UNKNOWN.value -> R.string.unknown
                PIR_SENSOR.value -> R.string.s_motion_detection
                G_SENSOR.value -> R.string.s_equipment_vibration
                REED_SENSOR.value -> R.string.reed
                IMAGE_MOTION.value -> R.string.s_image_motion
                VEHICLE_MOTION.value -> R.string.s_vehicle_motion
                VEHICLE_POWER_OFF.value -> R.string.s_alarm_reason_power_off
                VEHICLE_POWER_ON.value -> R.string.s_alarm_reason_ignition_on
                else -> -1
            }
        }
    }
}
