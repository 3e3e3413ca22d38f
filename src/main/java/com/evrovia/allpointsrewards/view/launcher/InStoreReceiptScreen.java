/*
 * Shows a thank-you receipt screen for an in-store promotion, with no title bar and the back key
 * disabled, so the done button is the only way out. onCreate builds the views and then registers
 * on the default EventBus. When an NPCPromotionalContentResponse event arrives, its thanks text is
 * shown at once and its thanks image is fetched through the shared Volley ImageLoader while a
 * spinner stays visible. The bus registration is removed in onDestroy.
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.model.npc.NPCPromotionalContentResponse;
import com.evrovia.pitstop.R;

import de.greenrobot.event.EventBus;

/**
 * Receipt screen
 */
public class InStoreReceiptScreen extends AppCompatCustomTabFragmentActivity {

    protected ProgressBar spinner;
    private TextView receiptText;
    private ImageView receiptImage;
    protected ImageLoader imageLoader;
    private NPCPromotionalContentResponse response;

    // ============================================================================================
    // Overridden public methods
    // ============================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instore_receiptscreen);
        // Views are looked up before registering on the bus, so an event delivered right after
        // registration finds them already set.
        initializeScreen();
        // register eventBus
        EventBus.getDefault().register(this);
    }

    /**
     * eventBus method call when response is received for NPC content
     * @param response
     */
    public void onEvent(NPCPromotionalContentResponse response) {
        // Null events are ignored, which leaves any earlier response on screen; a later non-null
        // event replaces the stored response and reloads the image and text.
        if (response != null) {
            this.response = response;
            displayReceiptImage();
        }
    }

    /**
     * this method  to prevent back button of mobile
     */
    @Override
    public void onBackPressed() {
        // do nothing.
    }

    // ============================================================================================
    // Private methods
    // ============================================================================================

    /**
     * this initializes the screen with all the required views
     */
    private void initializeScreen() {

        spinner = (ProgressBar) findViewById(com.evrovia.allpointsrewards.R.id.productImageScrollProgress);
        receiptText = (TextView) findViewById(com.evrovia.allpointsrewards.R.id.thankuTextView);
        receiptImage = (ImageView) findViewById(com.evrovia.allpointsrewards.R.id.receiptImage);
        findViewById(com.evrovia.allpointsrewards.R.id.dashboard_btnHome).setVisibility(View.INVISIBLE);
        // The loader comes from the application singleton, so its image cache is shared with other
        // screens.
        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
        ((TextView) findViewById(com.evrovia.allpointsrewards.R.id.dashboardHeaderTitle)).setText(getIntent().getStringExtra("npcPlaceName"));

        findViewById(com.evrovia.allpointsrewards.R.id.doneButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With onBackPressed doing nothing, this button is the only way to close the
                // screen.
                finish();
            }
        });
    }

    /**
     * this method to display the receipt image received from the service call
     */
    private void displayReceiptImage() {

        // Volley's ImageLoader can call onResponse at once with a null bitmap when the image is
        // not cached, then again when it arrives. Inside this listener, response is the image
        // container and shadows the field.
        imageLoader.get(response.getThanksImage(), new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Skipping the empty first callback keeps the spinner showing until the real
                // bitmap is set.
                if (response.getBitmap() == null) return;
                spinner.setVisibility(View.GONE);
                receiptImage.setImageBitmap(response.getBitmap());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the spinner is hidden; the image view stays empty while the text
                // still shows.
                spinner.setVisibility(View.GONE);
            }
        });
        receiptText.setText(response.getThanksText());
    }

    @Override
    protected void onDestroy() {
        // unregister eventBus
        EventBus.getDefault().unregister(this);
        // The bus registration is removed before the base teardown, so no further events reach
        // this screen.
        super.onDestroy();
    }
}
