/*
 * Shows the onboarding layout and waits for its Get Started button. The tap tracks the
 * onboarding-viewed event, stores true through storeTutoriaInformation, opens the registration
 * screen with the dashboard as the next destination and the fromOnboarding flag set, and then
 * finishes.
 */
package com.evrovia.allpointsrewards.view.onboardingScreen

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.evrovia.allpointsrewards.R
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager
import com.evrovia.allpointsrewards.core.mixpanel.Event
import com.evrovia.allpointsrewards.view.launcher.MyDashboardScreen
import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity

class OnboardingActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.evrovia.pitstop.R.layout.onboarding_screen)
        findViewById<View>(R.id.onboardingGetStarted).setOnClickListener { finishOnboarding() }
    }

    private fun finishOnboarding() {
        Event.OnboardingViewed.track(this)
        PreferencesManager.storeTutoriaInformation(true, this)
        // Skip on the registration screen goes on to the dashboard.
        RegistrationActivity.showRegistrationScreen(this, MyDashboardScreen::class.java.name, fromOnboarding = true)
        // Finishing removes onboarding from the back stack, so Back from registration does not
        // return here.
        finish()
    }
}
