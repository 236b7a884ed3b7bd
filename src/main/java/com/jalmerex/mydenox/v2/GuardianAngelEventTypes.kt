/*
 * Converts guardian event strings to enum constants; forValue returns SYSTEM_DEACTIVATION for any
 * string it does not match exactly.
 */
package com.jalmerex.mydenox.v2

enum class GuardianAngelEventTypes(val value: String) {
    SYSTEM_DEACTIVATION("SYSTEM_DEACTIVATION"),
    ARRIVAL("ARRIVAL"),
    DEVIATION("DEVIATION");

    companion object {
        fun forValue(value: String): GuardianAngelEventTypes {
            return values().find { it.value == value } ?: SYSTEM_DEACTIVATION
        }
    }
}
