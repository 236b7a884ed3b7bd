/*
 * Converts movement event strings to enum constants; forValue returns MOVEMENT_START for any
 * string it does not match exactly.
 */
package com.jalmerex.mydenox.v2

enum class CarMovementDetectionTypesTypes(val value: String) {
    MOVEMENT_START("MOVEMENT_START"),
    MOVEMENT_STOP("MOVEMENT_STOP");

    companion object {
        fun forValue(value: String): CarMovementDetectionTypesTypes {
            return values().find { it.value == value } ?: MOVEMENT_START
        }
    }
}
