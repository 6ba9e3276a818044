/*
 * Shows the detail screen of one product, starting from the ProductInfo passed in the fragment
 * arguments and replacing it with fuller data as network replies arrive. onViewCreated binds the
 * fast-action views and click handlers, onActivityCreated wires the category-specific title and
 * notification behavior and then calls refreshContent, which fills the views and queues the
 * detail, carousel and, where needed, season requests through ReloginHelper. Each request carries
 * this instance's hashCode, and the matching onEvent handlers accept only replies with that id,
 * store the result in the shared fields and redraw the affected views. Season results become a
 * spinner whose picks open an episode browser, and livestreams can schedule or cancel a start
 * notification.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.controller.NotificationController;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.events.TitleEvent;
import cz.pelvalin.cra.core.models.FilterItem;
import cz.pelvalin.cra.core.models.prod.CarouselContent;
import cz.pelvalin.cra.core.models.prod.CarouselsData;
import cz.pelvalin.cra.core.models.prod.CodebookResult;
import cz.pelvalin.cra.core.models.prod.ProductCategory;
import cz.pelvalin.cra.core.models.prod.ProductData;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.ui.activities.content_activities.BrowserActivity;
import cz.pelvalin.cra.core.ui.adapters.SpinnerSeriesYearAdapter;
import cz.pelvalin.cra.core.ui.dialogs.ABaseDialogFactory;
import cz.pelvalin.cra.core.ui.fragments.ABaseProductDetailFragment;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.utils.AccountUtils;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.pelvalin.cra.core.utils.DateUtils;
import cz.pelvalin.cra.core.utils.EventUtils;
import cz.pelvalin.cra.core.utils.FavUtils;
import cz.pelvalin.cra.core.utils.NetworkUtils;
import cz.pelvalin.cra.core.utils.RatingUtils;
import cz.pelvalin.cra.core.utils.ReloginHelper;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * The instance hashCode serves as the request and event id for every network call and dialog
 * started here, so replies meant for another detail screen are ignored.
 */
public class ProductDetailFragment extends ABaseProductDetailFragment {
    public static final String TAG = ProductDetailFragment.class.getSimpleName();
    /**
     * Key of the synthetic first spinner entry that stands for all seasons; selecting it never
     * opens a browser.
     */
    private static String allSeasonsKey = "__all_seasons_";

    private ProductInfo productInfo;
    private ProductCategory productCategory;
    private CodebookResult codebookResult;
    private CarouselsData carouselsData;

    /**
     * Spinner entries: index 0 is the all-seasons item and index i holds codebook result i - 1.
     */
    private FilterItem[] seasonItems;
    private SpinnerSeriesYearAdapter seasonAdapter;

    //fast actions
    private TextView yearView;
    private TextView durationSeparator;
    private TextView durationView;
    private LinearLayout durationContainer;
    private Spinner seasonSpinner;
    private ImageView infoButton;
    private ImageView ratingDialogButton;
    private ImageView ratingView;
    private ImageView favoriteButton;
    private ImageView shareButton;
    private ImageView notificationButton;

    /**
     * Swallows the first onItemSelected callback, which the Spinner fires for position 0 when the
     * adapter is first attached, so opening the screen does not count as a user pick.
     */
    private boolean skipNextSeasonSelection = true;

    /**
     * Whether the product data still has to be requested
     */
    private boolean firstLoad = true;

    //region Public helpers methods

    /**
     * Get the fragment ProductInfo
     */
    public static ProductInfo getProductInfo(ProductDetailFragment fragment) {
        // Returns null both when there are no arguments and when the "product_info" key is absent;
        // otherwise casts the stored value without further checks.
        return fragment.getArguments() != null && fragment.getArguments().get("product_info") != null
                ? (ProductInfo) fragment.getArguments().get("product_info") : null;
    }
    //endregion

    //region onViewCreated

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle extras = getArguments();

        // On a rebuilt view productInfo may already hold the loaded reply, so the arguments are
        // read only when it is still null; missing arguments or a missing parcel fail fast with a
        // RuntimeException.
        if (productInfo == null) {
            if (extras == null) {
                throw new RuntimeException(TAG + " has no arguments");
            }

            this.productInfo = extras.getParcelable("product_info");
            if (productInfo == null) {
                throw new RuntimeException("ProductInfo was not loaded!");
            }
        }

        // productData is built from the argument info so the buttons work before the detail reply
        // arrives; the reply replaces it later, and a rebuilt view keeps the loaded reply.
        this.productData = productInfo instanceof ProductData ? (ProductData) productInfo : new ProductData(productInfo);
        this.productCategory = productInfo.getProductCategory();

        //initialize fast actions
        View fastActionsView = LayoutInflater.from(activity).inflate(R.layout.detail_product_fast_actions, mActionLayout);
        yearView = (TextView) fastActionsView.findViewById(R.id.movie_year);
        durationContainer = (LinearLayout) fastActionsView.findViewById(R.id.movie_time_duration_container);
        durationView = (TextView) fastActionsView.findViewById(R.id.movie_time_duration);
        seasonSpinner = (Spinner) fastActionsView.findViewById(R.id.series_year_spinner);
        infoButton = (ImageView) fastActionsView.findViewById(R.id.movie_icon_info);
        ratingDialogButton = (ImageView) fastActionsView.findViewById(R.id.movie_icon_star);
        // Both rating fields are bound to the same star view, so the click handler and the icon
        // updates act on one ImageView.
        ratingView = (ImageView) fastActionsView.findViewById(R.id.movie_icon_star);
        favoriteButton = (ImageView) fastActionsView.findViewById(R.id.movie_icon_favorite);
        shareButton = (ImageView) fastActionsView.findViewById(R.id.movie_icon_share);
        durationSeparator = (TextView) fastActionsView.findViewById(R.id.movie_time_separator);
        notificationButton = (ImageView) fastActionsView.findViewById(R.id.movide_icon_notification);

        // For a rental item the price is drawn as the whole amount in bold followed by a space and
        // the currency text at half size; for example an amount of 49 renders "49" bold and the
        // currency small. Without distribution data the price view is removed from layout.
        if (productInfo != null && productInfo.getTvodDistributionData() != null) {
            String priceString = Integer.toString(productInfo.getTvodDistributionData().getPrice().getAmount());
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            SpannableString spannableString1 = new SpannableString(priceString);
            spannableStringBuilder.append(spannableString1);
            spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringBuilder.length(), 0);

            SpannableString spannableString2 = new SpannableString(" " + getString(R.string.currency));
            spannableString2.setSpan(new RelativeSizeSpan(0.5f), 0, spannableString2.length(), 0);
            spannableStringBuilder.append(spannableString2);
            mPrice.setText(spannableStringBuilder);
            mPrice.setVisibility(View.VISIBLE);
        } else {
            mPrice.setVisibility(View.GONE);
        }

        // A series shows the season spinner in place of the year and has no play icon; the spinner
        // is filled later by populateSeasons.
        if (productCategory == ProductCategory.SERIES) {
            yearView.setVisibility(View.GONE);
            seasonSpinner.setVisibility(View.VISIBLE);
            durationSeparator.setVisibility(View.GONE);
            mIconPlay.setVisibility(View.GONE);
        }
        updateTitleTranslation();
    }

    private void updateTitleTranslation() {
        // The same hashCode id is handed to the rating dialog and the favorite toggle so that the
        // Rating and Fav events below match this fragment.
        final int eventId = hashCode();
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkProductLoaded returns true when data is missing, so each action runs only
                // on a false result; the braceless if governs just the next statement.
                if (!checkProductLoaded())
                    BrowserActivity.startWithProductData(activity, productData);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkProductLoaded()) {
                    NetworkUtils.shareProduct(activity, productData);
                }
            }
        });

        ratingDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rating and favorite first require a valid account; without one a login prompt is
                // shown and the product check is skipped.
                if (AccountUtils.validateAccount()) {
                    if (!checkProductLoaded()) {
                        ABaseDialogFactory.createRatingDialog(activity, productData, eventId).show();
                    }
                } else {
                    EventUtils.showLoginMessage(activity, getString(R.string.alert_message_login_needed_action));
                }
            }
        });

        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountUtils.validateAccount()) {
                    if (!checkProductLoaded()) {
                        FavUtils.toggleFavorite(activity, productData, eventId);
                    }
                } else {
                    EventUtils.showLoginMessage(activity, getString(R.string.alert_message_login_needed_action));
                }
            }
        });
    }
    //endregion

    /**
     * Loads productPoster to target ImageView
     */
    private void loadPoster() {
        // Posting to the view defers the load until the view is attached; the null check covers
        // the case where the view field has been cleared before the runnable runs. Glide bound to
        // the fragment follows its lifecycle, and a failed load shows the offline icon.
        mImage.post(new Runnable() {
            @Override
            public void run() {
                if (mImage != null) {
                    Glide.with(ProductDetailFragment.this)
                            .load(Controller.getImageGlideUrl(productInfo.getImages(), false, true))
                            .error(R.drawable.ic_cloud_off_black_48dp)
                            .centerCrop()
                            .into(mImage);
                }
            }
        });
    }

    /**
     * @return True if product data are not loaded
     */
    private boolean checkProductLoaded() {
        final boolean dataNotLoaded = productData == null;
        // When data is missing the user gets a snackbar and the placeholder is hidden with false
        // so the screen does not stay in its loading state.
        if (dataNotLoaded) {
            EventUtils.showSnackbar(activity, getString(R.string.product_info_data_not_loaded_yet));
            hidePlaceholder(false);
        }
        return dataNotLoaded;
    }

    private void populateSeasons() {
        if (codebookResult != null && codebookResult.getResult() != null) {
            // A codebook with zero seasons hides the spinner; a null codebook or null result
            // leaves the views as they are.
            if (codebookResult.getResult().length == 0) {
                seasonSpinner.setVisibility(View.GONE);
            } else {
                // The array has one extra slot for the all-seasons item, so the loop runs from 1
                // to the result length and copies result i - 1 into slot i; with 3 seasons the
                // array has 4 entries and slots 1 to 3 receive results 0 to 2.
                FilterItem[] seasonFilterItems = updateScrollLayout(codebookResult.getResult().length);
                for (int i = 1; i < codebookResult.getResult().length + 1; i++) {
                    seasonFilterItems[i] = new FilterItem(codebookResult.getResult()[i - 1].getKey(), codebookResult.getResult()[i - 1].getTitle());
                }

                this.seasonItems = seasonFilterItems;
                // Called again on each later refreshContent, which builds a fresh adapter and
                // replaces the listener.
                setupSeasonSpinner();
                durationSeparator.setVisibility(View.VISIBLE);
                seasonSpinner.setVisibility(View.VISIBLE);
            }
        }
    }

    private void populateCarousels() {
        if (carouselsData != null && carouselsData.getResult() != null) {
            // Child fragments tagged with this screen's name prefix are removed before the
            // carousels are shown again, so a repeated call does not stack a second copy.
            ViewUtils.removeFragmentsByTagPrefix(getChildFragmentManager(), getScreenName());
            for (CarouselContent carouselContent : carouselsData.getResult()) {
                showCarousel(carouselContent, null);
            }
        }
    }

    /**
     * Seasons spinner setup
     */
    private void setupSeasonSpinner() {
        seasonAdapter = new SpinnerSeriesYearAdapter(activity, seasonItems, false);
        seasonSpinner.setAdapter(seasonAdapter);

        seasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (skipNextSeasonSelection) {
                    skipNextSeasonSelection = false;
                } else {
                    // A null item from the adapter ends the callback early, which also skips the
                    // reset to position 0 below.
                    FilterItem selectedItem = seasonAdapter.getFilterItem(position);
                    if (selectedItem == null) {
                        return;
                    }
                    String selectedItemValue = selectedItem.getTitle();
                    String selectedItemKey = selectedItem.getKey();

                    // Picking the all-seasons entry does nothing; any other entry opens the
                    // episode browser with the season title and key.
                    if (!selectedItemKey.equals(allSeasonsKey)) {
                        BrowserActivity.startWithEpisodes(activity, selectedItemValue, selectedItemKey);
                    }
                }
                // Resets the spinner to the first item after every season pick so it always shows
                // "all seasons" and picking the same season again still fires a selection.
                if (position != 0) seasonSpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Creates new notify event for livestream.
     */
    private void addNotification() {
        // Start and end are parsed from ISO 8601 text and converted to local-time milliseconds;
        // the image URL is passed as a string, or null when no poster URL can be built.
        GlideUrl notificationImageUrl = Controller.getImageGlideUrl(productInfo.getImages(), false, true);
        NotificationController.getInstance().addLiveStreamNotification(productInfo.getId(), productInfo.getLocalTitle(),
                DateUtils.Iso8601.toLocalTime(DateUtils.Iso8601.parseIsoDate(productInfo.getStreamStart())).getTimeInMillis(),
                DateUtils.Iso8601.toLocalTime(DateUtils.Iso8601.parseIsoDate(productInfo.getStreamEnd())).getTimeInMillis(),
                notificationImageUrl != null ? notificationImageUrl.toStringUrl() : null);
        // Marking the button selected makes the next click take the removal path in the listener
        // set in onActivityCreated.
        notificationButton.setSelected(true);
    }

    /**
     * Removes existing notify event.
     */
    private void removeNotification() {
        // Cancelling identifies the notification by product id, title and the same local start
        // time used when it was added.
        NotificationController.getInstance().cancelLiveStreamNotification(productInfo.getId(), productInfo.getLocalTitle(),
                DateUtils.Iso8601.toLocalTime(DateUtils.Iso8601.parseIsoDate(productInfo.getStreamStart())).getTimeInMillis());
        notificationButton.setSelected(false);
    }

    //region UI

    /**
     * Setups all necessary values to UI components
     */
    private void getOrientation() {
        // Fills every header view from productInfo and productData; called on first load, on each
        // later refresh and after the detail reply, so it must tolerate productData being only the
        // argument-built copy.
        if (productData != null) {
            EventBus.getDefault().post(new TitleEvent(productData.getLocalTitle()));
        }

        // Episodes show their series title and bonus or trailer items show their parent title; the
        // label is made visible even when the title is empty, in which case its text is left
        // unchanged.
        if (productCategory == ProductCategory.EPISODE) {
            // display info about series in episode
            mSeriesNewTitle.setVisibility(View.VISIBLE);
            if (productData != null && productData.getSeriesTitle() != null && !productData.getSeriesTitle().isEmpty()) {
                mSeriesNewTitle.setText(productData.getSeriesTitle());
            }
        } else if (productCategory == ProductCategory.BONUS || productCategory == ProductCategory.TRAILER) {
            // display info about product in bonus
            mSeriesNewTitle.setVisibility(View.VISIBLE);
            if (productData != null && productData.getParentProductTitle() != null && !productData.getParentProductTitle().isEmpty()) {
                mSeriesNewTitle.setText(productData.getParentProductTitle());
            }
        }

        // A non-series item shows year and duration. For a series
        // the year goes into the duration slot instead, and a zero year is never shown.
        if (productCategory != ProductCategory.SERIES) {
            // A year of 0 hides the year view for non-series items.
            if (productInfo.getYear() != 0) {
                yearView.setText(String.valueOf(productInfo.getYear()));
                yearView.setVisibility(View.VISIBLE);
            } else {
                yearView.setVisibility(View.GONE);
            }

            String duration = DateUtils.Iso8601.formatDurationText(getActivity(), productInfo.getTotalDuration());
            durationView.setText(duration);
        } else if (productInfo.getYear() != 0) { // series year

            durationView.setText(String.valueOf(productInfo.getYear()));
        }

        // The duration row is hidden whenever its text ends up empty, for example a series without
        // a year on first display.
        if (durationView.getText() == null || durationView.getText().toString().length() == 0) {
            durationContainer.setVisibility(View.GONE);
        } else {
            durationContainer.setVisibility(View.VISIBLE);
        }

        // Set title in toolbar
        mContentView.post(new Runnable() {
            @Override
            public void run() {
                if (productInfo != null)
                    EventBus.getDefault().post(new TitleEvent(productInfo.getLocalTitle()));
            }
        });

        // Genres are joined with " / ", so two genres titled A and B show as "A / B"; no genres
        // clear the description.
        if (productInfo.getGenres() != null) {
            mDescription.setText(DataUtils.Strings.joinTitlesWith(productInfo.getGenres(), " / "));
        } else {
            mDescription.setText("");
        }

        // hide or show fav icon
        FavUtils.updateFavoriteIcon(productData, favoriteButton, false);

        // hide or show rating icon
        RatingUtils.showRatingIcon(productData, ratingView);

        // POSTER
        loadPoster();

        // Restores the scroll position after the header content may have changed height.
        refreshScrollPosition();
    }

    /**
     * Creates the season filter items with the "all seasons" item first
     */
    private FilterItem[] updateScrollLayout(int length) {
        // Only slot 0 is filled here; the caller fills slots 1 to length.
        int start = 1;// first item is an ALL_SERIES
        FilterItem[] filterItems = new FilterItem[length + start];
        filterItems[0] = new FilterItem(allSeasonsKey, getString(R.string.product_detail_all_seasons));
        return filterItems;
    }

    @Override
    protected void setContentBelowAppBar(boolean shadow, boolean animated) {
        // Always passes false for the shadow flag, whatever the caller requested.
        super.setContentBelowAppBar(false, animated);
    }
    //endregion

    //region BaseFragment

    @Override
    public String getProductSlug() {
        // Returns the product id used by the base class, or null before productInfo is set.
        return productInfo != null ? productInfo.getId() : null;
    }

    /**
     * Loads product details, carousels and series seasons
     */
    @Override
    protected void refreshContent() {
        // The first call shows the placeholder, fills the views from the argument data and queues
        // the requests; later calls redraw from the stored replies instead.
        if (firstLoad) {
            showPlaceholder();
            getOrientation();

            final String productId;
            if (productInfo != null && productInfo.getId() != null) {
                productId = productInfo.getId();
            } else {
                // Without an id the requests are still queued with an empty product id.
                productId = "";
            }

            // Each poster carries the event class, the product id and this instance's hashCode;
            // its handle method issues the actual request with the id it receives, so the reply
            // event carries the id matched in onEvent.
            ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.ProductDetail.class, productId, hashCode()) {
                @Override
                public void handle(Object o, int id) {
                    Controller.requestProductDetailWithId((String) o, id);
                }
            });

            // carousels
            ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.ProductCarouselList.class, productId, hashCode()) {
                @Override
                public void handle(Object o, int id) {
                    Controller.requestProductCarousels((String) o, id);
                }
            });

            // The season codebook is requested for series and also when the category is unknown,
            // since the argument data may not say what the product is.
            if (productCategory == ProductCategory.SERIES || productCategory == null) {
                ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.SeriesCodebookEvent.class, productId, hashCode()) {
                    @Override
                    public void handle(Object o, int id) {
                        Controller.requestSeasonCodebook((String) o, id);
                    }
                });
            }

            // start loading
            firstLoad = false;
        } else {
            // second time and so
            if (carouselsData == null) {
                // try reload again
                firstLoad = true;
                refreshContent();
            }

            getOrientation();
            populateCarousels();
            populateSeasons();
        }
    }

    @Override
    protected String getScreenName() {
        // Also used as the tag prefix when carousel child fragments are cleared.
        return TAG;
    }
    //endregion

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so productCategory and the bound views are already set.
        if (productCategory == ProductCategory.EPISODE) {
            mSeriesNewTitle.setClickable(true);
            mSeriesNewTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the parent series by building a minimal ProductInfo with only the
                    // series id and the SERIES category.
                    if (productData != null && productData.getSeriesId() != null) {
                        ProductInfo productInfo = new ProductInfo();
                        productInfo.setId(productData.getSeriesId());
                        productInfo.setProductCategory(ProductCategory.SERIES);
                        BrowserActivity.startWithProductInfo(activity, productInfo);
                    }
                }
            });
        } else if (productCategory == ProductCategory.BONUS || productCategory == ProductCategory.TRAILER) {
            mSeriesNewTitle.setClickable(true);

            mSeriesNewTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent category arrives as text and is turned into the enum with
                    // valueOf; an unknown name prints the stack trace and opens nothing.
                    if (productData != null && productData.getParentProductId() != null && productData.getParentProductCategory() != null) {
                        ProductCategory category = null;

                        try {
                            category = ProductCategory.valueOf(productData.getParentProductCategory());
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            return;
                        }

                        ProductInfo productInfo = new ProductInfo();
                        productInfo.setId(productData.getParentProductId());
                        productInfo.setProductCategory(category);
                        BrowserActivity.startWithProductInfo(activity, productInfo);
                    }
                }
            });
        } else if (productCategory == ProductCategory.LIVESTREAM) {
            // The notification button is offered only when the stream starts more than 300000 ms,
            // five minutes, after the current time; otherwise it is disabled and removed from
            // layout.
            if (productInfo.getStreamStart() != null && DateUtils.Iso8601.toLocalTime(DateUtils.Iso8601.parseIsoDate(productInfo.getStreamStart())).getTimeInMillis() > Calendar.getInstance().getTimeInMillis() + 300000L) {
                notificationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!v.isSelected()) {
                            // The same five-minute check is repeated on click because time passes
                            // while the screen stays open; if the start is now too close a toast
                            // is shown and the button stays unselected.
                            if (productInfo.getStreamStart() != null && DateUtils.Iso8601.toLocalTime(DateUtils.Iso8601.parseIsoDate(productInfo.getStreamStart())).getTimeInMillis() <=
                                    Calendar.getInstance().getTimeInMillis() + 300000L) {
                                Toast.makeText(getActivity(), R.string.alert_error_notification_program, Toast.LENGTH_SHORT).show();
                                notificationButton.setSelected(false);
                            } else {
                                addNotification();
                            }
                        } else {
                            removeNotification();
                        }
                    }
                });

                notificationButton.setEnabled(true);
                notificationButton.setVisibility(View.VISIBLE);
            } else {
                notificationButton.setEnabled(false);
                notificationButton.setVisibility(View.GONE);
            }
        }
        // This call starts the first load; refreshContent relies on the click handlers and
        // category setup done above.
        refreshContent();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1010 refreshes the content and then falls through to the handling shared
        // with 1012: scroll to the top and, when the result carries a "productData" extra, adopt
        // it and update the favorite icon.
        switch (requestCode) {
            case 1010:
                refreshContent();
                // falls through
            case 1012:
                scrollView.smoothScrollTo(0, 0);
                if (data != null && data.getExtras() != null) {
                    productData = (ProductData) data.getExtras().get("productData");
                    FavUtils.updateFavoriteIcon(productData, favoriteButton, false);
                }
                break;
            default:
                break;
        }
    }

    //region Events
    @Override
    public void onEvent(NetEvent.CarouselList event) {
    }

    /**
     * Handles loaded product details.
     */
    public void onEvent(NetEvent.ProductDetail event) {
        // Only replies tagged with this instance's hashCode are handled. A true result from
        // handleNetEvent hides the placeholder with false; otherwise the reply replaces both
        // productData and productInfo, so later rebuilds and the static getter see the loaded
        // data.
        if (NetEvent.matchesEvent(event, hashCode())) {
            if (handleNetEvent(event)) {
                hidePlaceholder(false);
            } else {
                productData = event.productData;
                productInfo = productData;
                getOrientation();
                // Called after the views are refreshed, with the loaded data now in place.
                playIfPending();
            }
        }
    }

    public void onEvent(NetEvent.ProductCarouselList event) {
        if (NetEvent.matchesEvent(event, hashCode())) {
            // A true result from handleNetEvent clears any shown carousels and hides the
            // placeholder with false; otherwise the carousels are stored, so later refreshes stop
            // re-requesting, and the placeholder is hidden with true.
            if (handleNetEvent(event)) {
                ViewUtils.removeFragmentsByTagPrefix(getChildFragmentManager(), getScreenName());
                hidePlaceholder(false);
            } else {
                this.carouselsData = event.carousels;
                populateCarousels();
                hidePlaceholder(true);
            }
        }
    }

    public void onEvent(NetEvent.Fav event) {
        if (NetEvent.matchesEvent(event, hashCode())) {
            if (!handleNetEvent(event)) {
                // Only the state of the current productData and its icon is flipped here; the
                // request itself was sent by FavUtils.toggleFavorite.
                FavUtils.toggleFavoriteState(productData, favoriteButton, false);
            }
        }
    }

    public void onEvent(NetEvent.Rating event) {
        if (NetEvent.matchesEvent(event, hashCode())) {
            if (!handleNetEvent(event)) {
                // The icon is redrawn from productData after a rating reply that handleNetEvent
                // did not consume.
                RatingUtils.refreshRatingIcon(productData, ratingView);
            }
        }
    }

    /**
     * Loads series codebook
     */
    public void onEvent(NetEvent.SeriesCodebookEvent event) {
        if (NetEvent.matchesEvent(event, hashCode())) {
            if (!handleNetEvent(event)) {
                // The codebook is kept so later refreshes can rebuild the spinner without a new
                // request.
                this.codebookResult = event.codebookResult;
                populateSeasons();
            }
        }
    }

    //endregion
}
