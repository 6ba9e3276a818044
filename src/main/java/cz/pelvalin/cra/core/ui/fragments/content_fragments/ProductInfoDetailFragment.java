/*
 * Shows the detail view of one product from the ProductData passed in the "product_data" argument.
 * onViewCreated resolves that data first, because every later step dereferences it. It then fills
 * the genre line, series title, quick facts bar, the body layout with cast, languages, labels,
 * link, rating and age rating, and a bold price when distribution data is present. The title is
 * posted to the EventBus as a TitleEvent both at once and again through the content view's queue.
 * The image is loaded with Glide from a posted runnable and reloaded on configuration changes.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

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
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.TitleEvent;
import cz.pelvalin.cra.core.models.EnumeratedString;
import cz.pelvalin.cra.core.models.prod.CarouselContent;
import cz.pelvalin.cra.core.models.prod.MainProductFilter;
import cz.pelvalin.cra.core.models.prod.ProductCategory;
import cz.pelvalin.cra.core.models.prod.ProductData;
import cz.pelvalin.cra.core.ui.activities.SsoBrowserManagerActivity;
import cz.pelvalin.cra.core.ui.activities.content_activities.BrowserActivity;
import cz.pelvalin.cra.core.ui.fragments.ABaseProductDetailFragment;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.pelvalin.cra.core.utils.DataUtils.Strings;
import cz.pelvalin.cra.core.utils.DateUtils;

import de.greenrobot.event.EventBus;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Fragment dedicated to display product info detail.
 */
public class ProductInfoDetailFragment extends ABaseProductDetailFragment {

    /**
     * Simple name of ProductDetailFragment; it is returned as the screen name and prefixes the
     * missing-arguments error in onViewCreated.
     */
    public static final String TAG = ProductDetailFragment.class.getSimpleName();


    /**
     * Returns null when the fragment has no arguments or no "product_data" entry; otherwise casts
     * that entry to ProductData.
     */
    public static ProductData getProductData(ProductInfoDetailFragment f) {
        return null == f.getArguments() ? null : (null == f.getArguments().get("product_data") ? null : (ProductData) f.getArguments().get("product_data"));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle arguments = getArguments();
        // productData is read from the arguments only while it is still null. A missing bundle or
        // parcelable throws a RuntimeException here, because every following step and helper
        // dereferences productData without a check.
        if (productData == null) {
            if (arguments == null) throw new RuntimeException(TAG + " has no arguments");

            productData = arguments.getParcelable("product_data");
            if (productData == null) throw new RuntimeException("ProductData was not loaded!");
        }
        if (productData.getGenres() != null) {
            // Genres are joined with the " / " separator; without genres the description is set to
            // empty text so the field shows nothing.
            mDescription.setText(Strings.joinTitlesWith(productData.getGenres(), " / "));
        } else {
            mDescription.setText("");
        }
        mSeriesNewTitle.setVisibility(View.VISIBLE);
        mSeriesNewTitle.setText(productData.getSeriesTitle());

        // Both helpers need the productData resolved above: updateTitleTranslation fills the quick
        // facts bar in mActionLayout, then getOrientation inflates the body into mContentView.
        updateTitleTranslation();
        getOrientation();
        // A second TitleEvent goes through mContentView's message queue, so it arrives after the
        // runnables already queued there, in addition to the one getOrientation posts immediately.
        mContentView.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new TitleEvent(productData.getLocalTitle()));
            }
        });
        findScrollView();

        // Maps an average on a 0–100 scale to five stars in double precision, e.g. 73 gives 3.65.
        // This runs after getOrientation has already rated the bar, so when the activity finds
        // that same bar this is the value shown.
        if (productData.getAvgRating() != null)
            ((RatingBar) activity.findViewById(R.id.info_user_rating_bar)).setRating((float) ((productData.getAvgRating() / 100.0) * 5));

        // Series hide the play icon.
        if (productData.getProductCategory() == ProductCategory.SERIES) {
            mIconPlay.setVisibility(View.GONE);
        }

        if ((productData != null) && (productData.getTvodDistributionData() != null)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            SpannableString amountString = new SpannableString(Integer.toString(productData.getTvodDistributionData().getPrice().getAmount()));
            builder.append(amountString);
            // The bold span is set while the builder holds only the amount, so it ends at the
            // amount's length and the currency appended later keeps normal weight; e.g. an amount
            // of 59 shows "59" in bold followed by the half-size currency text.
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), 0);
            String curencyString = " " + getString(R.string.currency);
            SpannableString curency = new SpannableString(curencyString);
            // The leading space and currency text are drawn at half the surrounding text size.
            curency.setSpan(new RelativeSizeSpan(0.5f), 0, curency.length(), 0);
            builder.append(curency);
            mPrice.setText(builder);
            mPrice.setVisibility(View.VISIBLE);
        } else {
            mPrice.setVisibility(View.GONE);
        }

    }

    @Override
    protected void refreshContent() {
        // nothing to do here
    }

    @Override
    protected String getScreenName() {
        return TAG;
    }

    @Override
    protected void setContentBelowAppBar(boolean belowAppBar, boolean forceNow) {
        // Ignores the requested value and always passes false for belowAppBar, forwarding only
        // forceNow.
        super.setContentBelowAppBar(false, forceNow);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reloads the poster image after a configuration change.
        findScrollView();
    }

    @Override
    protected String getProductSlug() {
        // The product id serves as the slug; null while productData is unset.
        return productData != null ? productData.getId() : null;
    }

    /**
     * Fills the fast action bar with duration, year, countries and aspect ratio.
     */
    private void updateTitleTranslation() {
        // Inflating with mActionLayout as root attaches the layout and returns mActionLayout
        // itself, so the lookups below search that container.
        View view = LayoutInflater.from(activity).inflate(R.layout.info_detail_fast_actions, this.mActionLayout);
        TextView durationText = (TextView) view.findViewById(R.id.movie_time_duration);
        TextView yearText = (TextView) view.findViewById(R.id.movie_year);
        TextView movieCountries = (TextView) view.findViewById(R.id.movie_countries);
        TextView movieAspectRatio = (TextView) view.findViewById(R.id.movie_aspect_ratio);
        TextView actionSeparator1 = (TextView) view.findViewById(R.id.actionSeparator1);
        TextView actionSeparator2 = (TextView) view.findViewById(R.id.actionSeparator2);

        // Duration shows only when the total duration has text, formatted as an ISO 8601 duration;
        // otherwise the field stays empty, which the separator rules below test.
        durationText.setText(DataUtils.hasText(productData.getTotalDuration()) ?
                DateUtils.Iso8601.formatDurationText(getContext(), productData.getTotalDuration()) : "");

        // A year of 0 or less counts as unknown and leaves the field empty.
        yearText.setText(productData.getYear() > 0 ? String.valueOf(productData.getYear()) : "");

        movieCountries.setText(productData.getCountries() != null && productData.getCountries().length > 0 ?
                Strings.joinTitles(productData.getCountries()) : "");

        movieAspectRatio.setText(productData.getAspectRatio());

        // The separators are hidden by which fields are empty. When duration and year are both
        // empty, both separators go; otherwise the second separator needs both year and countries,
        // and the first needs duration plus year or countries.
        if (durationText.getText().toString().isEmpty() && yearText.getText().toString().isEmpty()) {
            actionSeparator1.setVisibility(View.GONE);
            actionSeparator2.setVisibility(View.GONE);
        } else {
            // E.g. duration and countries present with an empty year: the second separator is
            // hidden because the year is empty, while the first stays because duration is present
            // and countries is not empty.
            if (movieCountries.getText().toString().isEmpty() || yearText.getText().toString().isEmpty()) {
                actionSeparator2.setVisibility(View.GONE);
            }
            if (durationText.getText().toString().isEmpty()
                    || (yearText.getText().toString().isEmpty() && movieCountries.getText().toString().isEmpty())) {
                actionSeparator1.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Load image.
     */
    private void findScrollView() {
        // Loading waits for mImage's queue so it starts after the work already pending on that
        // view; nothing happens when there is no image view.
        if (mImage != null) {
            mImage.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable can run after the fragment was removed, and Glide.with on a
                    // fragment needs it attached, so such late runs are dropped.
                    if (!isAdded() || isDetached()) return;

                    // Falls back to the cloud-off drawable when the load fails, and center-crops
                    // the image to fill the view.
                    Glide.with(ProductInfoDetailFragment.this)
                            .load(Controller.getImageGlideUrl(productData.getImages(), false, true))
                            .error(R.drawable.ic_cloud_off_black_48dp)
                            .centerCrop()
                            .into(mImage);
                }
            });
        }
    }

    /**
     * Initialize views.
     */
    private void getOrientation() {
        // Posts the title right away; onViewCreated posts it once more through the content view.
        if (productData != null) {
            EventBus.getDefault().post(new TitleEvent(productData.getLocalTitle()));
        }
        // Attaching to mContentView returns mContentView, so lookups below search the whole
        // content container; each optional section whose data is null has its wrapper set to GONE
        // instead of showing empty.
        View view = LayoutInflater.from(activity).inflate(R.layout.info_detail_layout, this.mContentView);

        if (productData.getVideoLanguages() != null) {
            Strings.setViewText(view, R.id.info_audio, productData.getVideoLanguages());
        }
        if (productData.getSubtitles() != null && productData.getSubtitles().length != 0) {
            Strings.setViewText(view, R.id.info_subtitles, productData.getSubtitles());
        } else {
            // Without subtitles the label shows the no-subtitles text; this lookup goes through
            // the activity, so the inflated layout must already be reachable from the activity's
            // view hierarchy.
            TextView info_subtitles = (TextView) activity.findViewById(R.id.info_subtitles);
            info_subtitles.setText(getString(R.string.product_info_without_subtitles));
        }
        if (productData.getAnnotation() != null) {
            Strings.setViewText(view, R.id.info_annotation, productData.getAnnotation());
        } else {
            view.findViewById(R.id.storylineWrapper).setVisibility(View.GONE);
        }
        if (productData.getActors() != null) {
            Strings.setViewText(view, R.id.info_actors, productData.getActors());
        } else {
            view.findViewById(R.id.actorsWrapper).setVisibility(View.GONE);
        }
        if (productData.getDirectors() != null) {
            Strings.setViewText(view, R.id.info_director, productData.getDirectors());
        } else {
            view.findViewById(R.id.directorWrapper).setVisibility(View.GONE);
        }
        if (productData.getKeywords() != null) {
            addKeywordLabels(productData.getKeywords());
        } else {
            view.findViewById(R.id.keywordsWrapper).setVisibility(View.GONE);
        }
        if (productData.getThemes() != null) {
            addThemeLabels(productData.getThemes());
        } else {
            view.findViewById(R.id.themesWrapper).setVisibility(View.GONE);
        }
        if (productData.getMicrositeUrl() != null) {
            TextView web = (TextView) view.findViewById(R.id.web);
            web.setText(productData.getMicrositeUrl());
            // The URL is kept as the view's tag. The click handler reads it back from the clicked
            // view, which itself has the id R.id.web so findViewById returns it, and opens the
            // link in SsoBrowserManagerActivity.
            web.setTag(productData.getMicrositeUrl());
            web.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    SsoBrowserManagerActivity.launch(activity, (String) ((TextView) v.findViewById(R.id.web)).getTag());
                }
            });
        } else {
            view.findViewById(R.id.webWrapper).setVisibility(View.GONE);
        }

        // A null rating shows zero stars; otherwise the average is scaled from 0–100 to five
        // stars, e.g. 80 gives 4.
        if (productData.getAvgRating() != null)
            ((RatingBar) view.findViewById(R.id.info_user_rating_bar)).setRating((productData.getAvgRating() * 5) / 100);
        else
            ((RatingBar) view.findViewById(R.id.info_user_rating_bar)).setRating(0);

        // Sets the aspect ratio again, through the activity, only when one is present.
        if (productData.getAspectRatio() != null)
            ((TextView) activity.findViewById(R.id.movie_aspect_ratio)).setText(productData.getAspectRatio());
        // When DataUtils.isInappropriate2 holds, 18 is shown whatever the stored value; otherwise
        // the stored age rating is shown, and without one the badge is hidden.
        if (DataUtils.isInappropriate2(productData))
            setAgeRating(view, 18);
        else if ( DataUtils.getAgeRatingValue(productData) != null )
            setAgeRating(view, DataUtils.getAgeRatingValue(productData));
        else
            hideAgeRating(view);
    }

    /**
     * Hide age rating.
     * @param view view to find id
     */
    private void hideAgeRating(View view) {
        view.findViewById(R.id.info_age_rating).setVisibility(View.GONE);
    }

    /**
     * Set age rating.
     * @param view view to find id
     * @param age age rating
     */
    private void setAgeRating(View view, int age) {
        TextView age_rating = (TextView) view.findViewById(R.id.info_age_rating);
        // Made visible explicitly because the badge may have been hidden; the int becomes its
        // decimal text, e.g. 15 shows "15".
        age_rating.setVisibility(View.VISIBLE);
        age_rating.setText(age + "");
    }

    /**
     * Set theme labels.
     * @param themes label data
     */
    private void addThemeLabels(EnumeratedString[] themes) {
        // Each theme gets its own chip, inflated without a parent and added to themesLayout,
        // carrying the EnumeratedString as its tag for the click handler.
        FlowLayout layout = (FlowLayout) activity.findViewById(R.id.themesLayout);
        for (EnumeratedString theme : themes) {
            LinearLayout item = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.item_label, null);
            TextView bt = (TextView) item.findViewById(R.id.text);
            bt.setText(theme.getTitle());
            bt.setTag(theme);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The click reads the theme back from the tag, builds a filter on its key and
                    // a carousel titled with its title, and opens BrowserActivity with that
                    // carousel.
                    EnumeratedString theme = (EnumeratedString) v.getTag();
                    MainProductFilter mainProductFilter = new MainProductFilter();
                    mainProductFilter.setTheme(theme.getKey());
                    CarouselContent content = new CarouselContent();
                    content.setTitle(theme.getTitle());
                    content.setFilter(mainProductFilter);
                    BrowserActivity.startWithCarousel(activity, content);
                }
            });
            layout.addView(item);
        }
    }

    /**
     * Set keyword labels
     * @param keywords label keywords
     */
    private void addKeywordLabels(String[] keywords) {
        // Each keyword becomes a chip in keywordsLayout whose click starts a search.
        FlowLayout layout = (FlowLayout) activity.findViewById(R.id.keywordsLayout);
        for (String keyword : keywords) {
            LinearLayout item = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.item_label, null);
            TextView bt = (TextView) item.findViewById(R.id.text);
            bt.setText(keyword);
            bt.setTag(keyword);
            bt.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The clicked view is the label itself, so the search uses its displayed text
                    // rather than the stored tag.
                    String keyword = (String) ((TextView) v.findViewById(R.id.text)).getText();
                    BrowserActivity.startWithSearch(activity, keyword);
                }
            });
            layout.addView(item);
        }
    }
}
