/*
 * Shows a birthday date-picker dialog that starts on the date already typed in the activity's
 * birthday field, or on today if the field is blank, and does not allow future dates. When the
 * user confirms, it writes the chosen date back into that field and passes it to
 * RegistrationActivity.showRestrictedContent. The host activity must contain the input_birthday
 * EditText, because both onCreateDialog and the confirm handler look it up by id.
 */
package com.evrovia.allpointsrewards.view.registrationScreen.util

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import android.view.View
import android.widget.DatePicker
import android.widget.EditText

import com.evrovia.allpointsrewards.view.registrationScreen.RegistrationActivity
import com.evrovia.pitstop.R

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

class DatePickerFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView: DatePicker =
            activity!!.layoutInflater.inflate(R.layout.date_picker, null) as DatePicker
        // The field is looked up again inside the confirm handler, so that handler writes to
        // whatever view the activity holds at click time.
        val changeBirthDateView = activity!!.findViewById<View>(R.id.input_birthday) as EditText

        val mDate = changeBirthDateView.text.toString()

        val currentDate = Calendar.getInstance()
        val year: Int
        val month: Int
        val day: Int
        // Start from the entered birthday, or from today if none was entered yet
        if (mDate.isNotBlank()) {
            // The entered text must match the profile_date_format pattern; text that does not
            // match makes parse throw ParseException.
            val birthDate =
                SimpleDateFormat(getString(R.string.profile_date_format), Locale.US).parse(mDate)
            val birthday = GregorianCalendar()
            birthday.time = birthDate
            year = birthday.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based (January = 0), the same convention
            // DatePicker.updateDate uses, so the value is passed through unchanged.
            month = birthday.get(Calendar.MONTH)
            day = birthday.get(Calendar.DAY_OF_MONTH)
        } else {
            year = currentDate?.get(Calendar.YEAR) ?: 1900
            month = currentDate?.get(Calendar.MONTH) ?: 0
            day = currentDate?.get(Calendar.DAY_OF_MONTH) ?: 1
        }

        dialogView.updateDate(year, month, day)
        // Setting maxDate to the current moment stops the user from picking a birthday later than
        // today.
        dialogView.maxDate = currentDate.timeInMillis

        val dialog = AlertDialog.Builder(activity!!)
            .setTitle("Select Birthday")
            .setPositiveButton(
                "set"
            ) { _, _ ->
                val birthDateView = activity!!.findViewById<View>(R.id.input_birthday) as EditText
                // The quoted comma is a literal, so year 1990, picker month 2, day 5 formats as
                // "Mar 05, 1990".
                val sdf = SimpleDateFormat("MMM dd',' yyyy", Locale.US)
                val birthday = sdf.format(
                    Date(
                        GregorianCalendar(
                            dialogView.year,
                            dialogView.month,
                            dialogView.dayOfMonth
                        ).timeInMillis
                    )
                )
                birthDateView.setText(birthday)
                (activity as? RegistrationActivity)?.showRestrictedContent(birthday, true)
            }
            .setNegativeButton("cancel", null)
            .setView(dialogView)
            .create()

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
