/*
 * Drives a product detail screen whose image header collapses as the user scrolls, and starts
 * video playback for the product. The ObservableScrollView reports each offset to onScrollChanged,
 * and updateScrollLayout turns it into translations of the image, play icon and action bar. It
 * then calls updateScrollFraction, whose 0–1 value sets the toolbar and status bar alpha, and
 * updateViewPositions, which moves the title, description and price. A play click runs
 * startPlayback, which posts a player-data request through ReloginHelper;
 * onEvent(NetEvent.PlayerData) may ask whether to resume and then opens VideoPlayerActivity.
 * onActivityCreated fills headerView, the drawables, flexibleSpaceOffset and scrollView, which the
 * scroll code reads, and layoutReady holds updateScrollLayout back until the image layout has been
 * laid out.
 */
package cz.pelvalin.cra.core.ui.fragments;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.events.RefreshContentEvent;
import cz.pelvalin.cra.core.interfaces.IDialog;
import cz.pelvalin.cra.core.models.play.ProductPlayerData;
import cz.pelvalin.cra.core.models.prod.CarouselContent;
import cz.pelvalin.cra.core.models.prod.ProductCategory;
import cz.pelvalin.cra.core.models.prod.ProductData;
import cz.pelvalin.cra.core.ui.activities.content_activities.VideoPlayerActivity;
import cz.pelvalin.cra.core.ui.dialogs.DialogFactory;
import cz.pelvalin.cra.core.ui.utils.AnimUtils;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.utils.ApiUtils;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.pelvalin.cra.core.utils.EventUtils;
import cz.pelvalin.cra.core.utils.NetworkUtils;
import cz.pelvalin.cra.core.utils.PlayAccessTokens;
import cz.pelvalin.cra.core.utils.PrefUtils;
import cz.pelvalin.cra.core.utils.ReloginHelper;
import cz.pelvalin.cra.core.videoplayer.PlayerMode;

public abstract class ABaseProductDetailFragment
  extends ABaseBrowserFragment
  implements ObservableScrollViewCallbacks
{
  @BindView(R.id.detail_fast_actions_layout)
  protected FrameLayout mActionLayout;
  @BindView(R.id.detail_fast_action_layout_parent)
  protected LinearLayout mActionLayoutParent;
  @BindView(R.id.content_layout)
  protected LinearLayout mContentView;
  @BindView(R.id.movie_description)
  protected TextView mDescription;
  @BindView(R.id.drop_shadow)
  protected View mDropActionShadow;
  @BindView(R.id.fakeHeaderLayout)
  protected LinearLayout mFakeHeaderLayout;
  @BindView(R.id.movie_main_image)
  protected ImageView mImage;
  @BindView(R.id.movie_main_image_layout)
  protected View mImageLayout;
  @BindView(R.id.movie_icon_play)
  protected View mIconPlay;
  @BindView(R.id.no_data_layout_2)
  protected RelativeLayout mNoDataLayout;
  @BindView(R.id.price)
  protected TextView mPrice;
  @BindView(R.id.progress)
  protected ProgressBar mProgressBar;
  @BindView(R.id.series_new_title)
  protected TextView mSeriesNewTitle;
  /**
   * Read from a dimension resource in onActivityCreated; updateViewPositions clamps scroll to this
   * range and scales the title offsets by the share of it that is left.
   */
  protected int flexibleSpaceOffset;
  /**
   * Set from the current orientation (1 is portrait); only in portrait does the action bar stop
   * and pin under the header.
   */
  private boolean isPortrait;
  /**
   * Set by the global-layout callback on mImageLayout in onActivityCreated; until then
   * updateScrollLayout returns without doing anything.
   */
  private boolean layoutReady;
  private Drawable toolbarBackground;
  /**
   * Comes from ButterKnife.bind in onCreateView and is released in onDestroy.
   */
  private Unbinder unbinder = null;
  protected View headerView;
  /**
   * Set when play is requested before productData has a slug; playIfPending clears it and clicks
   * the play icon again.
   */
  protected boolean playPending = false;
  protected ProductData productData;
  protected ObservableScrollView scrollView;
  private Drawable statusBarBackground;
  /**
   * Only assigned before Marshmallow, so on later versions it stays 0 and is not subtracted from
   * the collapsible height.
   */
  private int statusBarHeight;

  // Fades the toolbar and status bar in and the description and price out as the header collapses.
  private void updateHeaderAlpha(float fraction)
  {
    assert toolbar != null;
    toolbar.setBackground(toolbarBackground);
    // Toolbar alpha follows the fraction directly, while the status bar starts at a quarter
    // opacity: fraction 0 gives 0 and 63, and fraction 0.5 gives 127 and 159.
    int i = (int)(255.0F * fraction);
    int j = (int)(255.0F * (fraction * 0.75F + 0.25F));
    if (j > 255) {
      j = 255;
    }
    // The fake header only shows once the toolbar is fully opaque; a fraction of 0.999 gives 254
    // and keeps it gone.
    if (i == 255) {
      mFakeHeaderLayout.setVisibility(View.VISIBLE);
    } else {
      mFakeHeaderLayout.setVisibility(View.GONE);
    }
    toolbarBackground.setAlpha(i);
    statusBarBackground.setAlpha(j);
    // Description and price fade at twice the scroll rate, so fraction 0.25 gives alpha 0.5 and
    // anything from 0.5 up gives 0.
    fraction = 1.0F - fraction * 2.0F;
    float f = fraction;
    if (fraction < 0.0F) {
      f = 0.0F;
    }
    ViewHelper.setAlpha(mDescription, f);
    f = fraction;
    if (fraction < 0.0F) {
      f = 0.0F;
    }
    ViewHelper.setAlpha(mPrice, f);
    // Re-applies the status bar drawable so the tint picks up the alpha set above.
    tintManager.setStatusBarTintDrawable(statusBarBackground);
  }

  private void startVideoPlayer(ProductPlayerData playerData, boolean keepPosition)
  {
    // When starting from the beginning, the saved position is blanked only for the launch call and
    // written back afterwards, so playerData still holds it.
    String position = playerData.getPosition();
    if (!keepPosition) {
      playerData.setPosition("");
    }
    PlayerMode playerMode = PlayerMode.NORMAL;
    boolean isLive;
    // Only LIVESTREAM and SIMULCAST categories switch the player to LIVESTREAM mode; a null
    // category plays in NORMAL mode.
    if ((productData.getProductCategory() == null) || ((!productData.getProductCategory().equals(ProductCategory.LIVESTREAM)) && (!productData.getProductCategory().equals(ProductCategory.SIMULCAST)))) {
      isLive = false;
    } else {
      isLive = true;
    }
    if (isLive) {
      playerMode = PlayerMode.LIVESTREAM;
    }
    VideoPlayerActivity.startForResultFromFragment(activity, this, productData, playerData, playerMode, false);
    if (!keepPosition) {
      playerData.setPosition(position);
    }
  }

  private void updateTitleTranslation()
  {
    assert toolbar != null;
    // Once the title has moved less than a third of the toolbar height down, the series label is
    // pushed up 3.5 times as fast. Example: toolbar 168 gives a threshold of 56; a title at 40
    // puts the label at -56.
    if ((title.getTranslationY() < toolbar.getHeight() / 3.0F) && (mSeriesNewTitle != null)) {
      ViewHelper.setTranslationY(mSeriesNewTitle, -3.5F * (toolbar.getHeight() / 3.0F - title.getTranslationY()));
    } else if (mSeriesNewTitle != null) {
      ViewHelper.setTranslationY(mSeriesNewTitle, 0.0F);
    }
  }

  /**
   * Title's vertical offset before updateViewPositions scales it down: flexibleSpaceOffset plus
   * baseHeight plus 5 dp, minus shift. Subclasses can override it.
   */
  protected float computeTranslation(int baseHeight, int scrollY, float shift)
  {
    return flexibleSpaceOffset + baseHeight + ViewUtils.dpToPixels(activity, 5) - shift;
  }

  private ObservableScrollView findScrollView()
  {
    // Looked up on the activity, not on this fragment's view, and registers this fragment for
    // scroll callbacks.
    ObservableScrollView observableScrollView = (ObservableScrollView)activity.findViewById(R.id.scroll);
    observableScrollView.setScrollViewCallbacks(this);
    return observableScrollView;
  }

  private int getOrientation()
  {
    return getResources().getConfiguration().orientation;
  }

  private void updateScrollLayout(int scrollY)
  {
    // Skipped until the image layout has been measured and while isAdded() is false, because the heights
    // read below would not be usable.
    if ((!layoutReady) || (!isAdded())) {
      return;
    }
    if (isPortrait)
    {
      assert toolbar != null;
      // Action bar follows the scroll until it reaches the header, then stays pinned with a shadow.
      if (mImageLayout.getHeight() - headerView.getHeight() - statusBarHeight - scrollY > 0)
      {
        ViewHelper.setTranslationY(mActionLayoutParent, -scrollY);
        ViewUtils.setVisibleOrGone(mDropActionShadow, false);
      }
      else
      {
        ViewHelper.setTranslationY(mActionLayoutParent, -mImageLayout.getHeight() + headerView.getHeight() + statusBarHeight);
        ViewUtils.setVisibleOrGone(mDropActionShadow, true);
      }
    }
    else
    {
      ViewHelper.setTranslationY(mActionLayoutParent, -scrollY);
    }
    // Image and play icon move at half the scroll speed, which gives the parallax effect.
    float f = -scrollY / 2;
    ViewHelper.setTranslationY(mImageLayout, f);
    ViewHelper.setTranslationY(mIconPlay,f);
    // This call also updates the header alpha through updateScrollFraction, before the title and
    // label positions are set.
    updateIconPlayAlpha(scrollY);
    updateViewPositions(scrollY);
    updateTitleTranslation();
  }

  private void updateIconPlayAlpha(int scrollY)
  {
    // Play icon fades out as the header collapses; at fraction 1 it is fully transparent.
    float fraction = updateScrollFraction(scrollY);
    mIconPlay.setAlpha(1.0F - fraction);
  }

  private void updateViewPositions(int scrollY)
  {
    if ((toolbar != null) && (title != null))
    {
      // clampedScrollY stays within 0..flexibleSpaceOffset, and every factor "(flexibleSpaceOffset
      // − clampedScrollY) / flexibleSpaceOffset" below falls from 1 to 0 across that range.
      int clampedScrollY = (int)ScrollUtils.getFloat(scrollY, 0.0F, flexibleSpaceOffset);
      int i = toolbar.getHeight();
      int j = title.getMeasuredHeight();
      float f1 = flexibleSpaceOffset - i;
      float f2 = flexibleSpaceOffset / 3.0F;
      // Example: flexibleSpaceOffset 300 and toolbar 168 give f1 132 and f2 100, so f is 132/180 ≈
      // 0.733 at scroll 0 and 0 at scroll 300.
      float f = f1 / (1.8F * f2) * ((float)flexibleSpaceOffset - clampedScrollY) / flexibleSpaceOffset;
      ViewHelper.setPivotX(title, 0.0F);
      ViewHelper.setPivotY(title, 0.0F);
      f1 = i;
      if (mDescription != null)
      {
        ViewHelper.setPivotX(mDescription, 0.0F);
        ViewHelper.setPivotY(mDescription, 0.0F);
        f1 = i;
        // With an empty description the title base is lowered by half the description's measured
        // height, into the space it leaves.
        if (mDescription.getText().length() == 0) {
          f1 = i + mDescription.getMeasuredHeight() / 2;
        }
      }
      // Title's vertical offset: computeTranslation with the scaled title height as shift,
      // multiplied by the share of flexible space still showing.
      i = (int)(computeTranslation((int)f1, clampedScrollY, j * f) * ((float)flexibleSpaceOffset - clampedScrollY) / flexibleSpaceOffset);
      if (title != null) {
        ViewHelper.setTranslationY(title, i);
      }
      if (mDescription != null) {
        // Description and price use the unclamped scrollY, so they keep moving after the title has
        // settled.
        ViewHelper.setTranslationY(mDescription, getParallaxOffset(scrollY));
      }
      if (mPrice != null) {
        ViewHelper.setTranslationY(mPrice, getParallaxOffset(scrollY));
      }
      // Horizontal shift of −(title height × (1 + f)) scaled the same way. Example: height 60 and
      // f 0.733 at scroll 0 give −103, which falls to 0 at full collapse.
      i = (int)(-1.0F * (int)(j * (1.0F + f)) * ((float)flexibleSpaceOffset - clampedScrollY) / flexibleSpaceOffset);
      ViewHelper.setTranslationX(title, i);
    }
  }

  private float updateScrollFraction(int scrollY)
  {
    // Computes the fraction and applies it to the header alpha in one step; callers use the return
    // value for their own fades.
    float f = computeScrollFraction(scrollY);
    updateHeaderAlpha(f);
    return f;
  }

  protected abstract String getProductSlug();

  @Override
  protected abstract String getScreenName();

  // Share of the collapsible header scrolled away, between 0 and 1.
  private float computeScrollFraction(int scrollY)
  {
    // Example: image 600, header 168 and status bar 24 give 408; scrollY 204 gives 0.5, and
    // scrollY 1000 is capped at 1.
    int i = mImageLayout.getHeight() - headerView.getHeight() - statusBarHeight;
    // A non-positive height returns 0, so the division below never sees zero.
    if ((scrollY <= 0) || (i <= 0)) {
      return 0.0F;
    }
    return (float) Math.min(Math.max(scrollY, 0), i) / i;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
    super.onConfigurationChanged(newConfig);
    // The portrait flag and the action bar pinning depend on orientation, so the layout is
    // reapplied at the current scroll.
    if (getOrientation() == 1) {
      isPortrait = true;
    } else {
      isPortrait = false;
    }
    updateScrollLayout(scrollView.getCurrentScrollY());
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    // Inflates the shared detail layout; the Unbinder is kept so onDestroy can clear the bound
    // views.
    View view = inflater.inflate(R.layout.fragment_detail, container, false);
    unbinder = ButterKnife.bind(this, view);
    return view;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    // Unbinding here nulls every bound view field through the generated binding.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  public void onEvent(NetEvent.PlayerData event) {
    final ProductPlayerData playerData;

    // The spinner is swapped back for the play icon before the result is checked, so it is cleared
    // on failure as well as success.
    mProgressBar.setVisibility(View.GONE);
    mIconPlay.setVisibility(View.VISIBLE);
    if (handleNetEvent(event)) {
      return;
    }
    playerData = event.playerData;
    // Without stream infos nothing is played and no message is shown.
    if (playerData.getStreamInfos() == null) {
      return;
    }
    // A stored position lets the user choose whether to resume playback.
    if ((playerData.getPosition() != null) && (!playerData.getPosition().isEmpty()))
    {
      // Positive resumes from the saved position and neutral starts from the beginning; negative
      // and dismiss do nothing.
      DialogFactory.showConfirmDialog(activity, getString(R.string.player_video_has_position), getString(R.string.button_yes), getString(R.string.button_no), new IDialog()
      {
        public void onDismiss() {}

        public void onNegativeClick() {}

        public void onNeutralClick()
        {
          startVideoPlayer(playerData, false);
        }

        public void onPositiveClick()
        {
          startVideoPlayer(playerData, true);
        }
      });
      return;
    }
    startVideoPlayer(playerData, false);
  }

  @Override
  protected void hidePlaceholder(boolean hasData)
  {
    // True removes the no-data placeholder and shows the content; false shows the placeholder in
    // its no-data form.
    if (hasData)
    {
      ViewUtils.removeNoDataPlaceholder(mNoDataLayout);
      mContentView.setVisibility(View.VISIBLE);
    }
    else
    {
      ViewUtils.showNoDataPlaceholder(activity, mNoDataLayout, false, true, false);
    }
  }

  public void onEvent(NetEvent.Slot event)
  {
    boolean failed = handleNetEvent(event);
    if (failed) {
      return;
    }
    if (event.deviceSlot == null) {
      return;
    }
    // A slot id is stored with the notification token and then play is retried; a null slot or id
    // stops here.
    String slotId = event.deviceSlot.getSlotId();
    if (slotId != null)
    {
      PrefUtils.setDeviceSlotId(slotId);
      Controller.storeNotificationToken(PrefUtils.getFcmToken(), slotId);
      onPlayClickListener();
    }
  }

  @Override
  public void onEvent(RefreshContentEvent event)
  {
    refreshContent();
  }

  @Override
  public void onDownMotionEvent() {}

  /**
   * The play icon's listener in the generated binding calls this with the slug the subclass
   * provides.
   */
  @OnClick({2131296662})
  protected void onPlayClickListener()
  {
    startPlayback(getProductSlug());
  }

  @Override
  protected abstract void refreshContent();

  protected void refreshScrollPosition()
  {
    // updateScrollFraction runs even when layoutReady is still false, so the header alpha is
    // applied before the image has been laid out.
    updateScrollLayout(scrollView.getCurrentScrollY());
    updateScrollFraction(scrollView.getCurrentScrollY());
  }

  @Override
  public void onResume()
  {
    super.onResume();
    refreshScrollPosition();
  }

  @Override
  public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging)
  {
    updateScrollLayout(scrollY);
  }

  /**
   * Moves 1.55 px up per scrolled pixel, for example −155 at scrollY 100; subclasses can override
   * it.
   */
  protected float getParallaxOffset(int scrollY)
  {
    return -1.55F * scrollY;
  }

  @Override
  public void onUpOrCancelMotionEvent(ScrollState scrollState) {}

  protected void playIfPending()
  {
    if (playPending)
    {
      // The flag is cleared before the click, so startPlayback can set it again if productData is
      // still missing.
      playPending = false;
      mIconPlay.performClick();
    }
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    headerView = activity.findViewById(R.id.header);
    // scrollView is only assigned further down, so this branch runs only when an earlier call has
    // already set it.
    if (scrollView != null) {
      onScrollChanged(scrollView.getCurrentScrollY(), false, false);
    }
    // Measuring with unspecified specs gives title a measured height before updateViewPositions
    // reads it.
    title.measure(0, 0);
    // Posted so the positions are computed after layout, when the toolbar height is known.
    title.post(new Runnable()
    {
      public void run()
      {
        updateViewPositions(scrollView.getCurrentScrollY());
      }
    });
    title.setAlpha(0.0F);
    AnimUtils.fadeIn(title, 150);
    assert toolbar != null;
    mSeriesNewTitle.setVisibility(View.GONE);
    if (!ApiUtils.isMarshmallow()) {
      statusBarHeight = getResources().getDimensionPixelSize(R.dimen.status_bar_height);
    }
    // Both drawables must exist before the first alpha update, since updateHeaderAlpha uses them
    // without a null check.
    toolbarBackground = ContextCompat.getDrawable(activity, R.color.detail_toolbar);
    statusBarBackground = ContextCompat.getDrawable(activity, R.color.detail_status_bar);
    flexibleSpaceOffset = getResources().getDimensionPixelSize(R.dimen.flexible_space_show_fab_offset);
    title.setShadowLayer(4.0F, 0.0F, 1.0F, -16777216);
    mDescription.setShadowLayer(4.0F, 0.0F, 1.0F, -16777216);
    mSeriesNewTitle.setShadowLayer(4.0F, 0.0F, 1.0F, -16777216);
    scrollView = findScrollView();
    if (ApiUtils.isLollipop()) {
      scrollView.setTransitionGroup(true);
    }
    scrollView.setScrollViewCallbacks(this);
    // When mImageLayout is laid out, the scroll layout is enabled and reapplied; scrolling to the
    // current offset fires the scroll callbacks again.
    ScrollUtils.addOnGlobalLayoutListener(mImageLayout, new Runnable()
    {
      public void run()
      {
        layoutReady = true;
        updateScrollLayout(scrollView.getCurrentScrollY());
        scrollView.scrollVerticallyTo(scrollView.getCurrentScrollY());
      }
    });
    boolean portrait;
    if (getOrientation() == 1) {
      portrait = true;
    } else {
      portrait = false;
    }
    isPortrait = portrait;
  }

  protected void showCarousel(CarouselContent content, ProductCategory category)
  {
    // Does nothing when the views are not bound; the carousel goes into content_layout through the
    // child fragment manager.
    if (mContentView == null) {
      return;
    }
    ViewUtils.getOrCreateCarousel(getChildFragmentManager(), R.id.content_layout, getScreenName(), content, category, true);
  }

  @Override
  protected void showPlaceholder()
  {
    // Hides the content and shows the placeholder in its loading form.
    mNoDataLayout.setVisibility(View.VISIBLE);
    mContentView.setVisibility(View.GONE);
    ViewUtils.showNoDataPlaceholder(activity, mNoDataLayout, true, false, false);
  }

  public void startPlayback(String slug)
  {
    // The spinner replaces the play icon until onEvent(NetEvent.PlayerData) or the offline branch
    // below restores it.
    mIconPlay.setVisibility(View.GONE);
    mProgressBar.setVisibility(View.VISIBLE);
    // Offline or with an empty slug, the play icon is restored and a snackbar is shown.
    if (NetworkUtils.isOnline(activity) && DataUtils.hasText(slug)) {
      if ((productData != null) && (productData.getSlug() != null))
      {
        // The slug is handed to the poster as its payload and reaches requestPlayerData with the
        // access token stored for this product's id.
        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.PlayerData.class, slug)
        {
          public void handle(Object payload)
          {
            Controller.requestPlayerData((String)payload, productData, (String)PlayAccessTokens.Holder.getTokens().get(productData.getId()));
          }
        });
      }
      else
      {
        // Product data not loaded yet: load it and play once it arrives.
        playPending = true;
        refreshContent();
      }
    }
    else {
      mProgressBar.setVisibility(View.GONE);
      mIconPlay.setVisibility(View.VISIBLE);
      EventUtils.showSnackbar(activity, getString(R.string.player_unable_to_load_video));
    }
  }
}
