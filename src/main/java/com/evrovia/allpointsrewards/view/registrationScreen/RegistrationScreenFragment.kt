package com.evrovia.allpointsrewards.view.registrationScreen

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evrovia.pitstop.R

/**
 * Root of the registration flow. Its sign up, log in and skip views call RegistrationActivity.onClick
 * through android:onClick.
 */
class RegistrationScreenFragment : Fragment() {

    companion object {
        fun newInstance(): RegistrationScreenFragment {
            return RegistrationScreenFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_registration_screen, container, false)
    }
}
