/*
 * Password-reset screen. It sets the host's toolbar title while its view exists and puts the login
 * title back when the view is destroyed. It fills and focuses the email field from the
 * "validEmail" argument that newInstance stores. The button click and field validation are handed
 * to RegistrationActivity. Each activity call uses a safe cast, so under any other host the layout
 * still shows but submitting does nothing.
 */
package com.evrovia.allpointsrewards.view.registrationScreen

import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.evrovia.pitstop.R

import org.jetbrains.anko.onClick

class ForgotPasswordFragment : Fragment()  {



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_forgot_password_screen, container, false)


            (activity as? RegistrationActivity)?.toolbar?.title = getString(R.string.reset_pass_title)


        return root

    }

    /**
     * Puts back the login title, undoing the change made in onCreateView.
     */
    override fun onDestroyView() {



        (activity as? RegistrationActivity)?.toolbar?.title = getString(R.string.loginin_txt)

        super.onDestroyView()
    }


    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        this.view.findViewById<TextInputEditText>(com.evrovia.allpointsrewards.R.id.input_email)?.requestFocus()

        // A null email from newInstance leaves the field empty.
        this.view.findViewById<TextInputEditText>(com.evrovia.allpointsrewards.R.id.input_email)?.setText(arguments?.getString("validEmail"))

        this.view.findViewById<Button>(com.evrovia.allpointsrewards.R.id.forgotPasswordButton)?.onClick{
            // Passes the root view given to onViewCreated, not the clicked button.
            view?.let { (activity as? RegistrationActivity)?.validateForgotPasswordAndSubmit(it) }
        }

        (activity as? RegistrationActivity)?.validator?.setup(this.view.findViewById<TextInputEditText>(com.evrovia.allpointsrewards.R.id.input_email),this.view.findViewById<TextInputLayout>(com.evrovia.allpointsrewards.R.id.input_layout_email ))

    }

    companion object {
        /**
         * Stores the email under "validEmail", the key onViewCreated reads.
         */
        fun newInstance(email: String?): ForgotPasswordFragment {
            val args = Bundle()
            args.putString("validEmail", email)

            val fragment = ForgotPasswordFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
