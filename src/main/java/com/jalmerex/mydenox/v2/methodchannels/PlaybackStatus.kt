/*
 * Playback states; each value is the integer sent to Dart.
 */
package com.jalmerex.mydenox.v2.methodchannels

enum class PlaybackStatus(val value: Int) {
    PREPARING(0),
    LOADING(1),
    PLAYING(2),
    STOPPED(3),
    ERROR(4)
}
