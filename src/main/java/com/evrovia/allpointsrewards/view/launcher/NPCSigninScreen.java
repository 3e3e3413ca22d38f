/*
 * Signs the user in to mobile pay at a place and hands off to InStoreReceiptScreen. signIn posts
 * the credentials with Volley, sending pump locations to their own queue. A clean answer starts
 * the receipt screen, begins the promotional-content download and finishes this activity. Two
 * flags and the promotionalContent field make the event post wait for both the content and the
 * first onStop after the receipt launch, whichever comes last, and post it once.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.StringUtils;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.helpers.PreferencesManager;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.NPCRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.model.PaymentLocation;
import com.evrovia.allpointsrewards.model.PlaceDetails;
import com.evrovia.allpointsrewards.model.npc.NPCPromotionalContentResponse;
import com.evrovia.allpointsrewards.model.npc.NPCSigninResponse;

import de.greenrobot.event.EventBus;

/**
 * Mobile-pay sign-in at the "placeDetails" place and its "paymentLocation". On success it opens
 * InStoreReceiptScreen and posts the place's NPCPromotionalContentResponse once this screen has
 * stopped, that is after the receipt screen has registered for it.
 */
public class NPCSigninScreen extends AppCompatCustomTabFragmentActivity {

    private PlaceDetails placeDetails;
    private PaymentLocation paymentLocation;
    private EditText emailText;
    private EditText passwordText;
    /**
     * isReceiptStarted is set when the receipt screen is launched and isReceiptShown in the first
     * onStop after that; together with promotionalContent they decide when postPromotionalContent
     * fires.
     */
    private boolean isReceiptStarted;
    private boolean isReceiptShown;
    private NPCPromotionalContentResponse promotionalContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evrovia.pitstop.R.layout.npc_signin_screen);
        // Both extras are required, since onCreate reads from each of them straight away.
        placeDetails = getIntent().getParcelableExtra("placeDetails");
        paymentLocation = getIntent().getParcelableExtra("paymentLocation");
        setToolBarTitle(placeDetails.getPlaceName());
        ((TextView) findViewById(R.id.npcPaymentLocation)).setText(paymentLocation.getName());
        emailText = (EditText) findViewById(R.id.npcEmailText);
        passwordText = (EditText) findViewById(R.id.npcPasswordText);
        // The email and password fields start filled with the values saved in preferences.
        emailText.setText(PreferencesManager.getUserEmailIdInfoFromPrefrences(this));
        passwordText.setText(PreferencesManager.getPasswordFromPrefrences(this));
        findViewById(R.id.npcSigninButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        // Shows progress and disables the button so another tap can't queue a second sign-in;
        // showError reverses both steps.
        findViewById(R.id.npcProgress).setVisibility(View.VISIBLE);
        findViewById(R.id.npcErrorText).setVisibility(View.GONE);
        findViewById(R.id.npcSigninButton).setEnabled(false);
        // The email is trimmed, while the password is sent exactly as typed.
        Request request = new APIHandler<>(Request.Method.POST, Constants.NPC.NPC_SIGNIN_URL,
                Utility.getRequestJson(NPCRequestHandler.getNPCSigninRequest(placeDetails, paymentLocation,
                        emailText.getText().toString().trim(), passwordText.getText().toString())),
                NPCSigninResponse.class, new Response.Listener<NPCSigninResponse>() {
            @Override
            public void onResponse(NPCSigninResponse response) {
                // Success needs both errorCode and errorMessage empty; if either is set,
                // errorMessage is shown, and it can be empty when only a code came back.
                if (StringUtils.isEmpty(response.getErrorCode()) && StringUtils.isEmpty(response.getErrorMessage())) {
                    Intent intent = new Intent(NPCSigninScreen.this, InStoreReceiptScreen.class);
                    intent.putExtra("npcPlaceName", response.getPlaceName());
                    startActivity(intent);
                    // Set before finish so the onStop that follows knows the receipt screen was
                    // started.
                    isReceiptStarted = true;
                    downloadPromotionalContent();
                    // The content request's listener still refers to this instance, so its answer
                    // is handled even after finish.
                    finish();
                } else {
                    showError(response.getErrorMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError(getString(com.evrovia.pitstop.R.string.problemConnectingNetworkText));
            }
        });
        // Pump locations use their own queue; the type check ignores case, so "pump" also matches.
        if (StringUtils.equalsIgnoreCase(paymentLocation.getType(), "Pump")) {
            AllPointRewardsApplication.getInstance().addToNPCPumpRequestQueue(request, "npc_signin_request");
        } else {
            AllPointRewardsApplication.getInstance().addToNPCRequestQueue(request, "npc_signin_request");
        }
    }

    private void downloadPromotionalContent() {
        Request request = new APIHandler<>(Request.Method.POST, Constants.NPC.NPC_PROMOTIONAL_CONTENT_URL,
                Utility.getRequestJson(NPCRequestHandler.getNPCPromotionalContentRequest(placeDetails.getPlaceID())),
                NPCPromotionalContentResponse.class, new Response.Listener<NPCPromotionalContentResponse>() {
            @Override
            public void onResponse(NPCPromotionalContentResponse response) {
                if (StringUtils.isEmpty(response.getErrorCode()) && StringUtils.isEmpty(response.getErrorMessage())) {
                    promotionalContent = response;
                    postPromotionalContent();
                }
            }
        }, null);
        AllPointRewardsApplication.getInstance().addToNPCRequestQueue(request, "npc_promotional_content_request");
    }

    private void postPromotionalContent() {
        // Posts only when both conditions hold, and clearing the field means a later call posts
        // nothing. Example: content arrives before onStop, so it is stored without posting; onStop
        // then sets isReceiptShown and posts it. If onStop comes first, the content is posted as
        // soon as it arrives.
        if (isReceiptShown && promotionalContent != null) {
            EventBus.getDefault().post(promotionalContent);
            promotionalContent = null;
        }
    }

    private void showError(String message) {
        findViewById(R.id.npcProgress).setVisibility(View.GONE);
        findViewById(R.id.npcSigninButton).setEnabled(true);
        TextView errorText = (TextView) findViewById(R.id.npcErrorText);
        errorText.setText(message);
        errorText.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a stop after the receipt launch counts; a stop before it leaves isReceiptShown
        // false.
        if (isReceiptStarted) {
            isReceiptShown = true;
            postPromotionalContent();
        }
    }
}
