/*
 * Shows a product home screen: an image pager that advances by itself, and two rows of category
 * tiles kept scrolled together. onCreate registers the activity on the EventBus and starts the
 * home-screen downloads through ProductRequestHandler. Results come back to the onEvent overloads,
 * and downloadCategoryData can also fetch categories directly through Volley. Image data fills
 * productImageList, builds the pager and starts a 5-second runnable on the shared handler;
 * touching the pager and onPause remove that runnable. Category data is split by index into the
 * upper and lower lists and turned into clickable tiles. onStop cancels Volley requests tagged
 * "product_main_screen_requests".
 */
package com.evrovia.allpointsrewards.view.launcher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.evrovia.allpointsrewards.R;
import com.evrovia.allpointsrewards.core.StringUtils;
import com.evrovia.allpointsrewards.core.baseclasses.AppCompatCustomTabFragmentActivity;
import com.evrovia.allpointsrewards.core.baseclasses.NavDrawerActivity;
import com.evrovia.allpointsrewards.core.common.Constants;
import com.evrovia.allpointsrewards.core.common.ProductMasterCategoryUIEvent;
import com.evrovia.allpointsrewards.core.helpers.MessageHandler;
import com.evrovia.allpointsrewards.core.proxy.APIHandler;
import com.evrovia.allpointsrewards.core.utility.ProductRequestHandler;
import com.evrovia.allpointsrewards.core.utility.Utility;
import com.evrovia.allpointsrewards.core.utility.dialog.ActionDialogBox;
import com.evrovia.allpointsrewards.core.utility.widget.CustomScrollView;
import com.evrovia.allpointsrewards.core.utility.widget.ScrollViewListener;
import com.evrovia.allpointsrewards.model.Categories;
import com.evrovia.allpointsrewards.model.HomeScreenResponse;
import com.evrovia.allpointsrewards.model.MasterCategoriesResponse;
import com.evrovia.allpointsrewards.model.WelcomeScreenImageList;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ProductNewHomeScreen extends NavDrawerActivity implements View.OnClickListener, ScrollViewListener {

    private CustomScrollView upperScrollView;
    private CustomScrollView lowerScrollView;
    protected ViewPager viewPager;
    protected ImagePagerAdapter imagePageAdapter;
    /**
     * Set to true by updateUI on every call, even when the response turns out to be an error.
     * Restored from the saved Bundle, it stops onResume from fetching categories again.
     */
    private boolean isProductCategoryDataObtained;
    /**
     * Static and reassigned in onCreate and onResume, so listeners and callbacks use the activity
     * that was created or resumed most recently.
     */
    protected static Context context;
    /**
     * True from onCreate until the next onPause, so onResume runs the one-time screen setup only
     * on the resume right after creation.
     */
    private boolean isOnCreatCalled;
    public HomeScreenResponse productHomeScreenResponse;
    protected ProgressBar productImageProgress;
    protected ImageView imageVideo;
    protected String videoUniqueId;
    /**
     * Read by ImagePagerAdapter at call time, so it must be assigned before the adapter is created
     * or asked for its count.
     */
    protected ArrayList<WelcomeScreenImageList> productImageList;
    private MessageHandler handler;
    protected ImageLoader imageLoader;
    private ArrayList<Categories> productCategoriesList;
    private ProgressBar productCategoryProgress;
    private ArrayList<Categories> upperProductCategoriesList;
    private ArrayList<Categories> lowerProductCategoriesList;
    /**
     * Holds the auto-advance task most recently made by initialiazeHandlerForResponse;
     * removeCallbacks cancels only this instance.
     */
    Runnable runnable;

    /**
     * Category tiles with a special background show the name in the special label and hide the
     * normal label, which stays INVISIBLE so the layout keeps its space.
     */
    private static void handleUIForCategoryId(Categories category, View view, TextView textView, TextView spacialtextView) {
        textView.setVisibility(View.INVISIBLE);
        spacialtextView.setVisibility(View.VISIBLE);
        spacialtextView.setText(category.getCategoryName());
    }

    /**
     * Creates a new adapter on each call, so the pager always reflects the productImageList
     * current at that moment.
     */
    public void initializeViewPagerWidget() {
        imagePageAdapter = new ImagePagerAdapter();
        viewPager = (ViewPager) findViewById(R.id.awesomepager);
        viewPager.setAdapter(imagePageAdapter);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent event) {
                // Disallow the touch request for parent scroll on touch of child view
                if (event.getAction() == MotionEvent.ACTION_MOVE && viewPager != null) {
                    // On a drag, tells the parent not to take the touch, so a swipe pages the
                    // images instead of scrolling the outer container.
                    viewPager.requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE
                        || event.getAction() == MotionEvent.ACTION_SCROLL) {
                    // While the finger is down or moving, the auto-advance is cancelled so it
                    // cannot flip the page under the user.
                    handler.removeCallbacks(runnable);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    handler.removeCallbacks(runnable);
                    // On lift, and on any other action such as cancel, a new 5-second cycle starts
                    // from now. Returning false lets the pager still handle the swipe itself.
                    initialiazeHandlerForResponse();
                } else {
                    handler.removeCallbacks(runnable);
                    initialiazeHandlerForResponse();
                }
                return false;
            }
        });

    }

    /**
     * Each run reposts itself before advancing, so the cycle repeats every 5000 ms until the
     * runnable is removed. Example: with 3 images at index 2, 2 + 1 equals the count 3, so the
     * pager jumps to 0; at index 1 it moves to 2. The jump is not animated.
     */
    public void initialiazeHandlerForResponse() {
        runnable = new Runnable() {
            public void run() {
                handler.postDelayed(runnable, 5000L);
                int currentImage = viewPager.getCurrentItem();
                final int lastImage = imagePageAdapter.getCount();
                if ((currentImage + 1) == lastImage) {
                    viewPager.setCurrentItem(0, false);
                } else {
                    viewPager.setCurrentItem(currentImage + 1, false);
                }
            }
        };
        handler.postDelayed(runnable, 5000L);
    }

    /**
     * Pages come straight from productImageList, one page per list entry.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        public ImagePagerAdapter() {
        }

        @Override
        public int getCount() {
            return productImageList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, final int position) {
            // Inflated without attaching so the page can be added explicitly below. The inflated
            // view is also the key object, which is why isViewFromObject compares by identity.
            View layoutView = getLayoutInflater().inflate(com.evrovia.pitstop.R.layout.welcome_images_layout, collection, false);
            NetworkImageView networkImageView = (NetworkImageView) layoutView.findViewById(R.id.promotionalImageView);
            networkImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            networkImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ((productImageList != null) && (!productImageList.isEmpty())) {
                        Intent loadScreen = new Intent(context, ProductDetailScreen.class);
                        // Uses the pager's current index rather than this page's position to
                        // choose which product detail to open.
                        loadScreen.putExtra("productId", productImageList.get(viewPager.getCurrentItem()).getProductId());
                        startActivity(loadScreen);
                    }
                }
            });
            networkImageView.setImageUrl(productImageList.get(position).getImageUrl(), imageLoader);

            // The ribbon is set on both branches because each page is inflated fresh and its
            // default visibility comes from the layout.
            if (productImageList.get(position).isNew()) {
                layoutView.findViewById(R.id.producthome_ribbonImageview).setVisibility(View.VISIBLE);
            } else {
                layoutView.findViewById(R.id.producthome_ribbonImageview).setVisibility(View.GONE);
            }

            collection.addView(layoutView);
            return layoutView;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            // Casts to RelativeLayout, so the root of welcome_images_layout must be a
            // RelativeLayout or this throws ClassCastException.
            collection.removeView((RelativeLayout) view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public void finishUpdate(ViewGroup container) {

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }

        /**
         * Returning null gives the pager no adapter state to restore, and restoreState ignores
         * whatever it is given.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {

        }
    }

    /**
     * The response is read from the static ProductMasterCategoryUIEvent.object, not from the event
     * instance itself. A response counts as a success only when both its error code and its error
     * message are empty; any other case hides the progress bar and shows the error dialog in
     * dialog mode 1.
     */
    public void onEvent(ProductMasterCategoryUIEvent result) {
        if (result != null) {
            MasterCategoriesResponse productResponse = (MasterCategoriesResponse) ProductMasterCategoryUIEvent.object;
            if ((StringUtils.isEmpty(productResponse.getErrorCode())) &&
                    (StringUtils.isEmpty(productResponse.getErrorMessage()))) {
                updateUI(productResponse);
                stopCategoryProgress();
            } else {
                // show error
                stopCategoryProgress();
                dialogMode = 1;
                showNoDataAvailableDialog(productResponse.getErrorMessage());
            }
        } else {
            // show error
            stopCategoryProgress();
            dialogMode = 1;
            showNoDataAvailableDialog(context.getString(com.evrovia.pitstop.R.string.dataNotAvailableText));
        }
        // A pending refresh is treated as finished whatever the outcome.
        if (isRefreshClicked)
            isRefreshClicked = false;
    }

    /**
     * A null result only hides the image progress bar. A non-null result is stored, and the pager
     * is built only when both the error code and the error message are blank.
     */
    public void onEvent(HomeScreenResponse result) {
        if (result != null) {
            // An error message equal to "NULL" in any case is reported as a network problem, and
            // the result is not stored.
            if (!TextUtils.isEmpty(result.getErrorMessage()) && result.getErrorMessage().equalsIgnoreCase("NULL")) {
                stopProductImageProgress();
                dialogMode = 1;
                showNoDataAvailableDialog(context.getString(com.evrovia.pitstop.R.string.problemConnectingNetworkText));
                return;
            }
            productHomeScreenResponse = result;
            if (StringUtils.isBlank(productHomeScreenResponse.getErrorCode()) &&
                    StringUtils.isBlank(productHomeScreenResponse.getErrorMessage())) {
                if (StringUtils.isNotBlank(productHomeScreenResponse.getVideoUrl())) {
                    // Depends on imageVideo, which initializeScreen assigns from onResume. The
                    // icon is only ever made visible here and is never hidden.
                    imageVideo.setVisibility(View.VISIBLE);
                }
                videoUniqueId = productHomeScreenResponse.getVideoUniqueId();
                productImageList = productHomeScreenResponse.getProductImageList();
                // productImageList must be assigned before the adapter is created, because
                // getCount reads it.
                initializeViewPagerWidget();
                initialiazeHandlerForResponse();
            }
        }
        stopProductImageProgress();
    }

    /**
     * Does nothing for a null throwable. Otherwise it hides the category progress bar, shows the
     * connection-problem dialog and clears a pending refresh.
     */
    @Override
    public void onError(Throwable e) {
        if (e != null) {
            stopCategoryProgress();
            dialogMode = 1;
            showNoDataAvailableDialog(context.getString(com.evrovia.pitstop.R.string.problemConnectingNetworkText));
            if (isRefreshClicked)
                isRefreshClicked = false;
        }
    }

    /**
     * Does nothing when offline. Otherwise it queues a POST to the master-category URL with a
     * request body built for "HOME". The tag passed to the queue is the one onStop cancels, so a
     * reply cannot arrive after the screen has stopped.
     */
    public void downloadCategoryData() {
        if (Utility.isInternetAvailable(context)) {

            Request jsonObjReq = new APIHandler<>(Request.Method.POST,
                    Constants.ProductServiceUrls.GET_PRODUCT_MASTER_CATEGORY, Utility.getRequestJson(ProductRequestHandler.
                    getProductHomeScreenDataRequest(context, "HOME", null)),
                    MasterCategoriesResponse.class,
                    new Response.Listener<MasterCategoriesResponse>() {
                        @Override
                        public void onResponse(MasterCategoriesResponse response) {
                            if (response != null) {
                                if ((StringUtils.isEmpty(response.getErrorCode())) && (StringUtils.isEmpty(response.getErrorMessage()))) {
                                    updateUI(response);
                                } else {
                                    // show error
                                    dialogMode = 1;
                                    showNoDataAvailableDialog(response.getErrorMessage());
                                }
                            } else {
                                // show error
                                dialogMode = 1;
                                showNoDataAvailableDialog(context.getString(com.evrovia.pitstop.R.string.dataNotAvailableText));
                            }
                            if (isRefreshClicked) {
                                isRefreshClicked = false;
                            }
                            // The category progress bar is hidden on every response path, after
                            // updateUI has had a chance to show an error dialog.
                            stopCategoryProgress();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    stopCategoryProgress();
                    // show error
                    dialogMode = 1;
                    showNoDataAvailableDialog(context.getString(com.evrovia.pitstop.R.string.problemConnectingNetworkText));
                    if (isRefreshClicked) {
                        isRefreshClicked = false;
                    }
                }
            });
            AllPointRewardsApplication.getInstance().addToRequestQueue(jsonObjReq, "product_main_screen_requests");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the bus stops delivering results to an activity that has been destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Checks the response again for callers that have not already checked it. Only a non-empty
     * category list builds tiles; a null response, an error, or a null or empty list hides the
     * progress bar and shows a dialog instead.
     */
    protected void updateUI(MasterCategoriesResponse productCatalogResponse) {
        isProductCategoryDataObtained = true;
        if (productCatalogResponse != null) {
            if ((StringUtils.isEmpty(productCatalogResponse.getErrorCode())) &&
                    (StringUtils.isEmpty(productCatalogResponse.getErrorMessage()))) {
                productCategoriesList = productCatalogResponse.getCategoriess();
                if (productCategoriesList != null && !productCategoriesList.isEmpty()) {
                    divideProductList();
                    handleUIForScroll();
                } else {
                    stopCategoryProgress();
                    dialogMode = 1;
                    showNoDataAvailableDialog(getString(com.evrovia.pitstop.R.string.dataNotAvailableText));
                }
            } else {
                stopCategoryProgress();
                dialogMode = 1;
                showNoDataAvailableDialog(productCatalogResponse.getErrorMessage());
            }
        } else {
            stopCategoryProgress();
            dialogMode = 1;
            showNoDataAvailableDialog(getString(com.evrovia.pitstop.R.string.dataNotAvailableText));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration happens before the downloads start, so results posted on the bus are not
        // missed; the guard avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        context = this;
        isOnCreatCalled = true;
        // The handler must exist before any image response arrives, because auto-advance posts to
        // it.
        handler = new MessageHandler(this);
        handler.initializeHandler();

        imageLoader = AllPointRewardsApplication.getInstance().getImageLoader();
        // The layout must be set before the findViewById calls that follow, or they return null.
        super.setContentView(com.evrovia.pitstop.R.layout.product_new_homescreen);
        productImageProgress = (ProgressBar) findViewById(R.id.productImageScrollProgress);
        productCategoryProgress = (ProgressBar) findViewById(R.id.productCategoryProgress);
        initializeSavedInstanceState(savedInstanceState);

        Utility.displayScreenNameForAnalytics("Products");
        ProductRequestHandler.downloadProductHomeScreenData(context,
                "HOME", null);
        ProductRequestHandler.downloadProductHomeData(context);
    }

    /**
     * Runs from onResume only on the resume right after onCreate. It shares this handler with the
     * base class through customTabHandler, and it registers both rows with this listener so their
     * scrolling stays in step.
     */
    private void initializeScreen() {

        isOnCreateCalled = true;
        customTabHandler = handler;
        setToolBarTitle("Products");
        upperScrollView = (CustomScrollView) findViewById(R.id.upperScrollView);
        lowerScrollView = (CustomScrollView) findViewById(R.id.lowerScrollView);
        upperScrollView.setScrollViewListener(this);
        lowerScrollView.setScrollViewListener(this);
        imageVideo = (ImageView) findViewById(R.id.productimageVideo);
        imageVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loadVideo = new Intent(ProductNewHomeScreen.this, PlayerViewDemoActivity.class);
                // Passes videoUniqueId under the "VideoUrl" key; it is not the URL checked in
                // onEvent.
                loadVideo.putExtra("VideoUrl", videoUniqueId);
                startActivity(loadVideo);
            }
        });

    }

    /**
     * Only the category flag is restored, and it defaults to false when the key is absent.
     */
    private void initializeSavedInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            isProductCategoryDataObtained = savedInstanceState.getBoolean("ProductCategoryDataObtained", false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Exceptions thrown while building or queueing the request are logged and swallowed. The
     * progress bar is hidden after a failure or when offline, except during a refresh.
     */
    private void fetchProductCategoryScreenData() {
        if (Utility.isInternetAvailable(context)) {
            try {
                downloadCategoryData();
            } catch (Exception e) {
                e.printStackTrace();
                if (!isRefreshClicked) {
                    stopCategoryProgress();
                }
            }
        } else {
            if (!isRefreshClicked) {
                stopCategoryProgress();
            }
        }
    }

    ViewTreeObserver.OnScrollChangedListener scrollChangeListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            onScrollChanged();
        }
    };


    /**
     * Scrolling either row moves the other to the same x and y, so matching tiles stay lined up.
     * Rows are told apart by reference.
     */
    @Override
    public void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == upperScrollView) {
            lowerScrollView.scrollTo(x, y);
        } else if (scrollView == lowerScrollView) {
            upperScrollView.scrollTo(x, y);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reuses the handler the base class holds and creates one only if none exists, so this
        // class and the base always post to the same handler.
        handler = customTabHandler;

        if (handler == null) {
            handler = new MessageHandler(this);
            customTabHandler = handler;
        }
        context = this;
        if (isOnCreatCalled) {
            // Sidebar, handler and screen setup run only on the first resume after creation,
            // because onPause clears the flag.
            initialiseSidebar();
            handler.initializeHandler();
            initializeScreen();
        }
        if (productHomeScreenResponse != null) {
            // onPause removes the runnable, so once image data exists each resume restarts the
            // 5-second cycle.
            initialiazeHandlerForResponse();
        }
        // Categories are fetched here only when the inherited isOnCreateCalled is false and no
        // category data has been obtained yet.
        if (!isOnCreateCalled && !isProductCategoryDataObtained) {
            fetchProductCategoryScreenData();
        }
    }

    /**
     * Even indices go to the upper row and odd indices to the lower row. Example: 5 categories at
     * indices 0 to 4 give upper 0, 2, 4 and lower 1, 3.
     */
    private void divideProductList() {
        upperProductCategoriesList = new ArrayList<>();
        lowerProductCategoriesList = new ArrayList<>();

        if (!productCategoriesList.isEmpty()) {
            for (int i = 0; i < productCategoriesList.size(); i++) {
                if (i % 2 == 0) {
                    upperProductCategoriesList.add(productCategoriesList.get(i));
                } else if (i % 2 != 0) {
                    lowerProductCategoriesList.add(productCategoriesList.get(i));
                }
            }
        }
    }

    /**
     * Tiles are 80dp by 80dp converted to pixels, with a 5dp left margin. A single LayoutParams
     * object is shared by every tile in both rows.
     */
    private void handleUIForScroll() {
        int width = 80;
        int height = 80;
        float floatpadding = Utility.convertDpToPixels(width, context);
        float floatpaddingWidth = Utility.convertDpToPixels(height, context);
        LinearLayout upperlayout = (LinearLayout) findViewById(R.id.upperLinearayout);
        LinearLayout.LayoutParams upperLayoutparam = new LinearLayout.LayoutParams((int) floatpaddingWidth, (int) floatpadding);
        upperLayoutparam.setMargins((int) Utility.convertDpToPixels(5, context), 0, 0, 0);
        LinearLayout lowerLayout = (LinearLayout) findViewById(R.id.lowerLinearLayout);
        // Data delivered again replaces the tiles instead of adding a second set.
        upperlayout.removeAllViews();
        lowerLayout.removeAllViews();
        handleUIForProducts(upperlayout, upperLayoutparam, upperProductCategoriesList);
        handleUIForProducts(lowerLayout, upperLayoutparam, lowerProductCategoriesList);
    }

    /**
     * Builds one tile per category and appends it to the given row. A category ID that is not
     * numeric makes parseInt throw NumberFormatException.
     */
    private void handleUIForProducts(final LinearLayout layout, LinearLayout.LayoutParams layoutparam,
                                     ArrayList<Categories> categoriesColloection) {
        for (final Categories category : categoriesColloection) {
            // Inflated with no parent, so the tile gets its size from the LayoutParams set below
            // and not from the layout file.
            View view = getLayoutInflater().inflate(com.evrovia.pitstop.R.layout.viewitem, null, false);
            NetworkImageView listImage = (NetworkImageView) view.findViewById(R.id.imgvIcon_listitem_type1);
            ViewFlipper productViewflipper = (ViewFlipper) view.findViewById(R.id.viewFlipper);
            TextView textView = (TextView) view.findViewById(R.id.txtDealCategoryName);
            TextView spacialtextView = (TextView) view.findViewById(R.id.txtSpacialCategoryName);
            RelativeLayout bottomrelativeLayout = (RelativeLayout) view.findViewById(R.id.bottomContainer);
            // IDs 0 and 401 to 404 get their own background drawable and the special label; every
            // other ID shows its name in the normal label.
            switch (Integer.parseInt(category.getCategoryID())) {
                case 0:
                    bottomrelativeLayout.setBackgroundResource(com.evrovia.pitstop.R.drawable.viewall);
                    handleUIForCategoryId(category, view, textView, spacialtextView);
                    break;
                case 401:
                    bottomrelativeLayout.setBackgroundResource(com.evrovia.pitstop.R.drawable.deals);
                    handleUIForCategoryId(category, view, textView, spacialtextView);
                    break;
                case 402:
                    bottomrelativeLayout.setBackgroundResource(com.evrovia.pitstop.R.drawable.rewards);
                    handleUIForCategoryId(category, view, textView, spacialtextView);
                    break;
                case 403:
                    bottomrelativeLayout.setBackgroundResource(com.evrovia.pitstop.R.drawable.favorite);
                    handleUIForCategoryId(category, view, textView, spacialtextView);
                    break;
                case 404:
                    bottomrelativeLayout.setBackgroundResource(com.evrovia.pitstop.R.drawable.new_icn);
                    handleUIForCategoryId(category, view, textView, spacialtextView);
                    break;
                default:
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(category.getCategoryName());
                    break;
            }
            // The flipper is made INVISIBLE rather than GONE when there is no image URL, so tiles
            // with and without images keep the same layout.
            if ((category.getImageUrl() != null) && StringUtils.isNotBlank(category.getImageUrl())) {
                listImage.setImageUrl(category.getImageUrl(), imageLoader);
                productViewflipper.clearAnimation();
                productViewflipper.setVisibility(View.VISIBLE);
            } else {
                productViewflipper.setVisibility(View.INVISIBLE);
            }
            view.setLayoutParams(layoutparam);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag passed is true for tiles in the lower row and false for tiles in
                    // the upper row.
                    handleOnClickForLayout(category, layout.getId() != R.id.upperLinearayout);
                }
            });
            layout.addView(view);
        }
    }

    /**
     * Category "0" opens ProductScreen with no extras. Any other category passes its ID and name,
     * plus withoutFeature=false when subCategory is "true" in any case, or byCategoryId and
     * FromProductHome otherwise.
     */
    public void handleOnClickForLayout(Categories category, boolean isCategoryIdNeeded) {
        final Intent intent;
        if (StringUtils.equalsIgnoreCase(category.getCategoryID(), "0")) {
            intent = new Intent(this, ProductScreen.class);
            startActivity(intent);
        } else {
            if (StringUtils.equalsIgnoreCase(category.getSubCategory(), "true")) {
                intent = new Intent(this, ProductScreen.class);
                intent.putExtra("withoutFeature", false);
            } else {
                intent = new Intent(this, ProductScreen.class);
                intent.putExtra("byCategoryId", true);
                intent.putExtra("FromProductHome", true);
            }
            intent.putExtra("categoryId", category.getCategoryID());
            intent.putExtra("name", category.getCategoryName());
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        // Clearing the flag makes later resumes skip the one-time setup. Removing the runnable
        // stops the auto-advance while the screen is paused.
        isOnCreatCalled = false;
        handler.removeCallbacks(runnable);
        super.onPause();
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Shows a single-button dialog with this activity as listener, so the button press comes back
     * to onClickDialogBoxButtonEvent.
     */
    protected void showNoDataAvailableDialog(String displayMsgDialogText) {
        parentDialogMode = -1;
        actionDialogBox = new ActionDialogBox(this, this);
        actionDialogBox.showActionDialogBoxWithSingleBtn(
                displayMsgDialogText,
                getString(com.evrovia.pitstop.R.string.okDialogBtnText));
    }

    @Override
    public void onClickDialogBoxButtonEvent(int whichBtnIsClickId) {
        super.onClickDialogBoxButtonEvent(whichBtnIsClickId);
        if (actionDialogBox != null) {
            actionDialogBox.dismissAlertDialogBox();
        }
        // Button id 0 only dismisses the dialog, whatever the dialog mode. Any other id retries
        // the category download if the device is online.
        if (whichBtnIsClickId == 0) {
            if (dialogMode == 1) {
                // no task
            } else if (dialogMode == 0) {
                // no task
            }
        } else {
            if (Utility.isInternetAvailable(context)) {
                downloadCategoryData();
            }
        }
    }


    /**
     * Hides the bar with GONE, so it also stops taking layout space.
     */
    protected void stopProductImageProgress() {
        productImageProgress.setVisibility(View.GONE);
    }

    protected void stopCategoryProgress() {
        productCategoryProgress.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // When the drawer is open this method does nothing, so a back press does not leave the
        // screen.
        if (!isDrawerOpened()) {
            AppCompatCustomTabFragmentActivity.isActivityTransitionHappening = true;
            Intent homeScreenScreen = new Intent(ProductNewHomeScreen.this, MyDashboardScreen.class);
            // CLEAR_TOP removes activities above an existing dashboard, and super.onBackPressed
            // then finishes this screen.
            homeScreenScreen.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeScreenScreen);
            super.onBackPressed();
        }
    }

    /**
     * The tag cancelled here must match the one used when queueing in downloadCategoryData.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // cancel the pending volley requests tagged for this screen
        AllPointRewardsApplication.getInstance().cancelPendingRequests("product_main_screen_requests");
    }
}
