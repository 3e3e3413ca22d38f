/*
 * Routes app start: records a launch event, then replaces itself with the dashboard or the
 * onboarding screen, chosen by a stored flag. Each branch starts the next activity, then finishes
 * this one so Back never returns here, then sets the transition animation.
 */
package com.evrovia.allpointsrewards.view

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.core.mixpanel.Event
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen
import com.evrovia.allpointsrewards.view.onboardingScreen.OnboardingActivity
import com.evrovia.pitstop.R

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Event.AppLaunch.track(this)
        // True goes to the dashboard, false to onboarding.
        if (PreferencesManager.getTutoriaInformation(this)) {
            startDashboardActivity()
        } else {
            startOnboardingActivity()
        }
    }

    private fun startDashboardActivity() {
        val splashIntent = Intent(this, MyDashboardScreen::class.java)
        // CLEAR_TASK only takes effect together with NEW_TASK. With both, the dashboard becomes
        // the root of a fresh task and any earlier screens are dropped.
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        splashIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(splashIntent)

        // close splash activity
        finish()

        // remove splash screen out Animation
        overridePendingTransition(0, 0)

    }

    /**
     * No task flags are set here; finish() alone keeps the splash off the back stack.
     */
    private fun startOnboardingActivity() {
        val splashIntent = Intent(this, OnboardingActivity::class.java)
        startActivity(splashIntent)

        // close splash activity
        finish()

        // fade between the screens
        overridePendingTransition(R.anim.fade_activity_in, R.anim.fade_activity_out)
    }
}
