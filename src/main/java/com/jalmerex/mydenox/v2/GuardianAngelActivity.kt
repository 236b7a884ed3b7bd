/*
 * Receives text shared into the app and forwards it to MainActivity under the SHARED_TEXT extra,
 * finishing itself so only the main screen remains.
 */
package com.jalmerex.mydenox.v2

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.jalmerex.mydenox.v2.methodchannels.UtilsChannel

class GuardianAngelActivity : Activity() {
    lateinit var utilsChannel: UtilsChannel

    fun relaunchMainWithText(text: String?) {
        finish()
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP removes any activities above an existing MainActivity in the task.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.putExtra(SHARED_TEXT, text)

        startActivity(intent)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val sharedText: String? = intent.getStringExtra(Intent.EXTRA_TEXT)
        relaunchMainWithText(sharedText)
    }
}
