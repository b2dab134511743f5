/*
 * Sets no content view. Calling finish() right after startActivity keeps this screen out of the
 * task, and onCreate does this on every launch.
 */
package com.norvonix.colordetector.vs.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.norvonix.colordetector.vs.ActivityHelper

/**
 * The launcher: opens the main screen and leaves the back stack to it.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityHelper.openNextScreen(this)
        finish()
    }
}
