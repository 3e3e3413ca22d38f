/*
 * Sign-in screen shown inside RegistrationActivity. While its view exists it turns on the up arrow
 * and shows the login title. When the view is destroyed it turns the arrow off and puts back the
 * app name. onViewCreated focuses the email field, asks the activity to show the keyboard, and
 * sends both the sign-in button and the password field's editor action to validateSignInAndSubmit
 * with the root view. It also registers the email and password fields with the activity's
 * validator, each with its TextInputLayout. Under any other host the safe casts skip every
 * activity call.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView

import com.evrovia.pitstop.R

import org.jetbrains.anko.onClick

class LoginScreenFragment : Fragment()  {


    companion object {
        fun newInstance(): LoginScreenFragment {
            return LoginScreenFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_login_screen, container, false)
        (activity as? RegistrationActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as? RegistrationActivity)?.toolbar?.title = getString(R.string.loginin_txt)

        return root

    }

    /**
     * Undoes both changes from onCreateView; the title becomes the app name, not whatever title
     * was shown before.
     */
    override fun onDestroyView() {
        (activity as? RegistrationActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
        (activity as? RegistrationActivity)?.toolbar?.title =  getString(com.evrovia.bteapi.R.string.app_name)

        super.onDestroyView()
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        this.view.findViewById<TextInputEditText>(com.evrovia.allpointsrewards.R.id.input_email)?.requestFocus()

       (activity as? RegistrationActivity)?.showSoftKeyboard()


        this.view.findViewById<Button>(com.evrovia.allpointsrewards.R.id.signInButton)?.onClick{
            view?.let { (activity as? RegistrationActivity)?.validateSignInAndSubmit(it) }
        }

        // Submits on the login IME id or on IME_NULL, which is what an Enter key reports; any
        // other action returns false so the framework applies its default handling.
        this.view.findViewById<TextInputEditText>(com.evrovia.allpointsrewards.R.id.input_password)?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, id: Int, keyEvent: KeyEvent?): Boolean {
                return if (id == com.evrovia.allpointsrewards.R.id.login || id == EditorInfo.IME_NULL) {
                    // Passes the root view from onViewCreated, not textView, the same as the
                    // button does.
                    view?.let { (activity as? RegistrationActivity)?.validateSignInAndSubmit(it) }

                    true
                } else {
                    false
                }
            }
        })

        (activity as? RegistrationActivity)?.validator?.setup(this.view.findViewById<TextInputEditText>(com.evrovia.allpointsrewards.R.id.input_email),this.view.findViewById<TextInputLayout>(com.evrovia.allpointsrewards.R.id.input_layout_email ))
        (activity as? RegistrationActivity)?.validator?.setup(this.view.findViewById<TextInputEditText>(com.evrovia.allpointsrewards.R.id.input_password),this.view.findViewById<TextInputLayout>(com.evrovia.allpointsrewards.R.id.input_layout_password ))

    }
}
