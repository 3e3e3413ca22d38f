/*
 * Deal detail screen driven by EventBus: onCreate registers for events and starts the download,
 * and onEvent receives the DealsResponse. A successful matching response fills the texts, reveals
 * the claim button and places a ShakeScreenFragment built from the same deal. A failed response
 * shows its error message instead.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.StringUtils;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.mixpanel.MixpanelActivity;
import com.evrovia.allpointsrewards.manager.DealsManager;
import com.evrovia.allpointsrewards.model.DealDetails;
import com.evrovia.allpointsrewards.model.DealsResponse;
import com.evrovia.allpointsrewards.view.claimScreen.ClaimActivity;
import com.evrovia.allpointsrewards.view.parentDeal.ShakeScreenFragment;

import de.greenrobot.event.EventBus;

/**
 * Loads the deal named by the "dealId" extra and shows it with its shake image. Opened from the
 * deal lists and from a push message (MixpanelActivity tracks the push click).
 */
public class DealDetailScreen extends MixpanelActivity {

    /**
     * Set only by onEvent, and read by the claim button at click time.
     */
    private DealDetails dealDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.evrovia.pitstop.R.layout.deal_detail_screen);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setTitle("Deal Details");
        findViewById(R.id.claimButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DealDetailScreen.this, ClaimActivity.class);
                intent.putExtra("dealDetails", dealDetails);
                startActivity(intent);
            }
        });
        // Registered before the download starts so that an early response is not missed;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        new DealsManager().downloadDealDetails(getIntent().getStringExtra("dealId"));
    }

    public void onEvent(DealsResponse response) {
        // Every DealsResponse posted on the bus arrives here, so only the DealDetails response
        // type is handled and any other type leaves the screen untouched.
        if (!Integer.valueOf(Constants.RESPONSE.DealDetails.ordinal()).equals(response.getResponseType())) {
            return;
        }
        findViewById(R.id.detailProgress).setVisibility(View.GONE);
        if (StringUtils.isEmpty(response.getErrorCode()) && StringUtils.isEmpty(response.getErrorMessage())
                && response.getDealsList() != null && !response.getDealsList().isEmpty()) {
            // The list is fetched for a single dealId, so the first entry is the deal shown.
            dealDetails = response.getDealsList().get(0);
            ((TextView) findViewById(R.id.dealTitle)).setText(dealDetails.getDealTitle());
            ((TextView) findViewById(R.id.dealDescription)).setText(dealDetails.getDescription());
            findViewById(R.id.claimButton).setVisibility(View.VISIBLE);

            Bundle arguments = new Bundle();
            arguments.putParcelable(ShakeScreenFragment.DEAL_DETAILS, dealDetails);
            ShakeScreenFragment shakeScreenFragment = new ShakeScreenFragment();
            shakeScreenFragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainer, shakeScreenFragment)
                    .commitAllowingStateLoss();
        } else {
            TextView errorText = (TextView) findViewById(R.id.ptrTvNoDataText);
            // This branch also covers an empty or missing list that comes with no error, and then
            // the text shown is whatever message the response has.
            errorText.setText(response.getErrorMessage());
            errorText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
