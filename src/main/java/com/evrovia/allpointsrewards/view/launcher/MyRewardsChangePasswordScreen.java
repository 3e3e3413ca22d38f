/*
 * Runs a change-password form with fields for the current password, the new one and its
 * confirmation. validateAndSubmit checks all three locally and, only when every check passes,
 * sends a ChangePasswordRequest through Retrofit and RxJava. subscription and progressDialog are
 * fields because the asynchronous callbacks use the dialog and onDestroy cancels the pending call.
 * On success the stored basic-auth credentials are updated to the new password before the
 * confirmation dialog appears, and OK on that dialog closes the screen.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.model.ConsumerResponse;
import com.evrovia.allpointsrewards.view.ObservablesKt;
import com.evrovia.allpointsrewards.view.registrationScreen.util.BasicAuthenticationPreferences;
import com.evrovia.allpointsrewards.view.registrationScreen.util.ChangePasswordRequest;
import com.evrovia.allpointsrewards.view.registrationScreen.util.ConsumerService;
import com.evrovia.allpointsrewards.view.registrationScreen.util.Validator;
import com.evrovia.pitstop.R;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Changes the signed-in user's password on the server. The new password must pass the same rules
 * as on sign-up and be typed twice.
 */
public class MyRewardsChangePasswordScreen extends AppCompatCustomTabFragmentActivity {

    /**
     * Holds the pending change-password call; onDestroy unsubscribes it so neither callback runs
     * after the activity is gone.
     */
    private Subscription subscription;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setToolBarTitle(getString(R.string.change_password_txt));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        findViewById(R.id.changePasswordButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validateAndSubmit();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, behaves the same as Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void validateAndSubmit() {
        // All three passwords are trimmed, so leading and trailing spaces are neither validated
        // nor sent, and the trimmed new password is the one saved after success.
        String currentPassword = ((EditText) findViewById(R.id.input_current_password)).getText().toString().trim();
        final String newPassword = ((EditText) findViewById(R.id.input_password)).getText().toString().trim();
        String confirmPassword = ((EditText) findViewById(R.id.input_confirm_password)).getText().toString().trim();
        TextInputLayout currentLayout = (TextInputLayout) findViewById(R.id.input_layout_current_password);
        TextInputLayout confirmLayout = (TextInputLayout) findViewById(R.id.input_layout_confirm_password);
        // Each error is set or cleared before any decision, so all fields show their current state
        // at once instead of stopping at the first failure; passing null clears an earlier error.
        currentLayout.setError(currentPassword.isEmpty() ? getString(R.string.validation_password_empty) : null);
        confirmLayout.setError(confirmPassword.equals(newPassword) ? null : getString(R.string.validation_password_mismatch));
        // Only the form and the new password are given to Validator.check, with every other
        // argument null; a non-null returned view marks a failure and null marks a pass.
        View invalidView = new Validator().check(findViewById(R.id.changePasswordForm), null, newPassword,
                null, null, null, null, null, null, null);
        // Re-tests the same three conditions instead of reading the errors back from the layouts;
        // all must pass before any network call is made.
        if (currentPassword.isEmpty() || invalidView != null || !confirmPassword.equals(newPassword)) {
            return;
        }

        ChangePasswordRequest request = new ChangePasswordRequest();
        // Common parameters are filled in first, then the old and new passwords are added.
        Utility.setCommonRequestParameters(request);
        request.setOldPassword(currentPassword);
        request.setNewPassword(newPassword);
        ConsumerService service = AllPointRewardsApplication.getInstance().getNetworkComponent().retrofit()
                .create(ConsumerService.class);
        // Shown before subscribing, so it is already on screen when any result can arrive; both
        // callbacks dismiss it before doing anything else.
        progressDialog = ProgressDialog.show(this, "", "Changing Password...", true);
        subscription = ObservablesKt.wrapNetworkObservable(this, service.changePassword(request))
                .subscribe(new Action1<ConsumerResponse>() {
                    @Override
                    public void call(ConsumerResponse response) {
                        progressDialog.dismiss();
                        // Success is a string compared to "true" ignoring case, so "TRUE" counts
                        // while null or any other value takes the failure branch.
                        if ("true".equalsIgnoreCase(response.getSuccess())) {
                            // Pairs the email from preferences with newPassword, the trimmed value
                            // captured as final for this callback, so later basic-auth requests
                            // use the new password.
                            BasicAuthenticationPreferences.save(MyRewardsChangePasswordScreen.this,
                                    PreferencesManager.getUserEmailIdInfoFromPrefrences(MyRewardsChangePasswordScreen.this), newPassword);
                            new AlertDialog.Builder(MyRewardsChangePasswordScreen.this)
                                    .setMessage(response.getMessage() != null ? response.getMessage() : getString(R.string.password_changed))
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .show();
                        } else {
                            // Failure shows the server's message with a plain OK and leaves the
                            // form open for another try.
                            new AlertDialog.Builder(MyRewardsChangePasswordScreen.this)
                                    .setMessage(response.getMessage())
                                    .setPositiveButton("OK", null)
                                    .show();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        progressDialog.dismiss();
                        // Network and other errors go to the shared handler, with a null second
                        // argument, after the dialog is dismissed.
                        ObservablesKt.connectivityErrorHandler(MyRewardsChangePasswordScreen.this, null).call(throwable);
                    }
                });
    }
}
