/*
 * Lists reason codes 0 to 5 as enum constants with Int values.
 */
package com.jalmerex.mydenox.v2

enum class ReasonType(val value: Int) {
    REASON_PEOPLE_LOCAL(0),
    REASON_PEOPLE_REMOTE(1),
    REASON_ZIGBEE_DEVICE(2),
    REASON_FINGERPRINT(3),
    REASON_DLS(4),
    REASON_RULE(5);
}
