package cz.pelvalin.cra.core.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.microsoft.appcenter.AppCenter;
import com.microsoft.appcenter.analytics.Analytics;
import com.microsoft.appcenter.crashes.Crashes;
import com.microsoft.appcenter.distribute.Distribute;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import cz.pelvalin.cra.CoreConfiguration;
import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.LoginEvent;
import cz.pelvalin.cra.core.events.MenuEvent;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.events.TitleEvent;
import cz.pelvalin.cra.core.events.ToolbarEvent;
import cz.pelvalin.cra.core.interfaces.IDialog;
import cz.pelvalin.cra.core.interfaces.IPlayer;
import cz.pelvalin.cra.core.managers.AppRatingManager;
import cz.pelvalin.cra.core.managers.InfoMessageManager;
import cz.pelvalin.cra.core.models.InfoMessage;
import cz.pelvalin.cra.core.models.prod.ProductSearchResult;
import cz.pelvalin.cra.core.net.Requester;
import cz.pelvalin.cra.core.ui.activities.content_activities.BrowserActivity;
import cz.pelvalin.cra.core.ui.dialogs.DialogFactory;
import cz.pelvalin.cra.core.ui.fragments.NavigationDrawerFragment;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.ui.views.BackPressEditText;
import cz.pelvalin.cra.core.ui.views.SearchBox;
import cz.pelvalin.cra.core.utils.AccountUtils;
import cz.pelvalin.cra.core.utils.DebugLog;
import cz.pelvalin.cra.core.utils.EventUtils;
import cz.pelvalin.cra.core.utils.InitUtils;
import cz.pelvalin.cra.core.utils.PlayAccessTokens;
import cz.pelvalin.cra.core.utils.PrefUtils;
import cz.pelvalin.cra.core.utils.ReloginHelper;
import cz.pelvalin.cra.core.utils.SearchUtils;

import de.greenrobot.event.EventBus;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public abstract class ABaseActivityCore extends AppCompatActivity implements IPlayer {
  public static final String TAG = ABaseActivityCore.class.getSimpleName();

  @Nullable @BindView(R.id.appbar) public AppBarLayout mAppBarLayout;
  @Nullable @BindView(R.id.toolbar) public Toolbar mToolbar;
  @Nullable @BindView(R.id.searchbox) public SearchBox mSearch;
  @Nullable @BindView(R.id.shadow_view) public View mShadowView;
  public TextView toolbarTitle;

  public SystemBarTintManager tintManager;
  protected MaterialDialog dialog;
  private Date resumeTime;

  protected InfoMessageManager infoMessageManager;
  private Unbinder unbinder = null;

  /**
   * Displays Info Message dialog
   *
   * @param message a message to be displayed
   */
  private void showInfoMessage(final InfoMessage message) {
    if (message != null) {
      if (!message.isConfirm()) {
        infoMessageManager.markAsShown(message);
      }

      DialogFactory.showInfoMessage(this, message, new IDialog() {
        @Override public void onPositiveClick() {
          if (message.isConfirm()) {
            infoMessageManager.markAsShown(message);
          }
          // Load and show next message
          InfoMessage nextMessage =
              infoMessageManager.nextMessage();
          if (nextMessage != null) {
            showInfoMessage(nextMessage);
          }
        }

        @Override public void onNegativeClick() {
        }

        @Override public void onNeutralClick() {
        }

        @Override public void onDismiss() {
        }
      });
    }
  }

  private void animateShadow(final boolean on) {
    if (mShadowView != null) {
      // process shadow animations
      AnimatorSet animation = new AnimatorSet();
      if (!on) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(mShadowView, "alpha", 1f, 0f);
        animator.setDuration(500);
        animator.addListener(createShadowListener(false));
        animation.play(animator);
      } else {
        mShadowView.clearAnimation();

        ObjectAnimator animator = ObjectAnimator.ofFloat(mShadowView, "alpha", 0f, 1f);
        animator.setDuration(500);
        animator.addListener(createShadowListener(true));
        animation.play(animator);
      }
      animation.start();
    }
  }

  private Animator.AnimatorListener createShadowListener(final boolean show) {
    if (mShadowView == null) return null;

    return new Animator.AnimatorListener() {
      @Override public void onAnimationStart(Animator animation) {
        mShadowView.setVisibility(View.VISIBLE);
        if (show) {
          mShadowView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              closeSearch();
            }
          });
        } else {
          mShadowView.setOnClickListener(null);
        }
      }

      @Override public void onAnimationEnd(Animator animation) {
        if (show) {
          mShadowView.setVisibility(View.VISIBLE);
        } else {
          mShadowView.setVisibility(View.GONE);
        }
      }

      @Override public void onAnimationCancel(Animator animation) {

      }

      @Override public void onAnimationRepeat(Animator animation) {

      }
    };
  }

  private void initToolbarTitle() {
    assert mToolbar != null;
    mToolbar.setTitle(CoreConfiguration.appName);
    toolbarTitle = ViewUtils.getToolbarTitleView(mToolbar, TAG);
  }

  private void onReady() {
    if ("APP_CENTER_APP_SECRET" != null) {
      AppCenter.start(getApplication(), "APP_CENTER_APP_SECRET",
          Crashes.class, Analytics.class, Distribute.class);
    }
  }

  /**
   * Helper method to make status bar a little bit different colored.
   *
   * @param colorRes  color resource to be set for status bar
   * @param colorNavi not used
   */
  public void setStatusBarBackground(@ColorRes int colorRes, @ColorRes int colorNavi) {
    tintManager.setStatusBarTintColor(ContextCompat.getColor(this, colorRes));
    Drawable d = ContextCompat.getDrawable(this, colorRes);
    d.setAlpha(0xff);
    tintManager.setStatusBarTintDrawable(d);
  }

  @CallSuper
  protected void initContent(Bundle savedInstanceState, int layoutId, boolean top) {
    super.onCreate(savedInstanceState);

    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);

    // bind content views
    if (top) {
      setContentView(layoutId);
      unbinder = ButterKnife.bind(this);
    } else {
      setContentView(R.layout.base_layout_core);

      View content = getLayoutInflater().inflate(layoutId, null, false);
      FrameLayout rootContent = (FrameLayout) findViewById(R.id.container_of_main_content);
      rootContent.addView(content);

      unbinder = ButterKnife.bind(this, content);
    }

    infoMessageManager = new InfoMessageManager();

    tintManager = new SystemBarTintManager(this);
    tintManager.setStatusBarTintEnabled(true);
    tintManager.setStatusBarTintColor(ContextCompat.getColor(this, R.color.statusBarColor2));

    // init toolbar title textview
    if (mToolbar != null) {
      initToolbarTitle();
    }

    if (mSearch != null) {
      mSearch.setActivity(this);
      mSearch.setLogoText(getString(R.string.search_logo));

      mSearch.getSearch().setListener(new BackPressEditText.BackPressedListener() {
        @Override public void onBackPressed() {
          mSearch.clearText();
          closeSearch();
        }
      });

      mSearch.getMaterialMenu().setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          closeSearch();
        }
      });
    }

    setupActionBar();

    if (handleIntentLinks(getIntent())) {
      Bundle bundle = getIntent().getExtras();

      if (bundle != null) {
        // Show snackbar message if passed
        String message = bundle.getString("snackbar_message");
        if (message != null) {
          Snackbar.make(mToolbar, message, Snackbar.LENGTH_LONG).show();
        }

        // Show info message dialogs if needed
        Parcelable[] parcelableInfoMessages = bundle.getParcelableArray("info_message");
        List<InfoMessage> infoMessages =
            new LinkedList<>();
        if (parcelableInfoMessages != null) {
          for (Parcelable parcelableInfoMessage : parcelableInfoMessages) {
            infoMessages.add((InfoMessage) parcelableInfoMessage);
          }
          infoMessageManager.setMessages(infoMessages);
          InfoMessage message2 = infoMessageManager.nextMessage();
          // Show the first message and if ok is pressed then load the next one if available
          if (message2 != null) {
            showInfoMessage(message2);
          }
        }
      }
    }
  }

  public void setDialog(MaterialDialog dialog) {
    this.dialog = dialog;
  }

  /**
   * Method to call to open product detail controller call and relogin if failed.
   *
   * @param id product id as string
   */
  protected void openProductDetail(final String id) {
    if (id == null || id.isEmpty()) {
      Log.v(TAG, "Opening prouduct detail failed - null or empty id");
      return;
    }

    ReloginHelper.getInstance()
        .addPoster(new ReloginHelper.Poster(NetEvent.ProductInfoData.class, id) {
          @Override public void handle(Object id) {
            Controller.requestProductInfo((String) id);
          }
        });
  }

  /**
   * Handles general behavior for some codes of Error events. If the event is unknown, returns false
   * and let the activity handle it.
   *
   * @param event event to handle
   * @return true if the event has been handled, false if not
   */
  protected boolean handleNetEvent(NetEvent.ANetEvent event) {
    return EventUtils.handleNetEvent(this, event);
  }

  /**
   * Handles deeplink links of the given intent.
   *
   * @param intent intent to be checked and handled
   * @return true if a web content or product detail link was opened or the intent carries info
   * messages, false otherwise
   */
  protected boolean handleIntentLinks(Intent intent) {
    if (intent != null) {
      Uri uri = intent.getData();

      if (uri != null) {
        String uriStr = uri.toString();
        if (uriStr != null && !uriStr.isEmpty()) {
          if (uriStr.startsWith(uri.getScheme() + "://launch")) {
            // launch link
            String screenName = uri.getQueryParameter("screenName");

            if ("home".equals(screenName)) {
              PrefUtils.setMainDrawerIndex(-1);
            } else {
              if ("webContent".equals(screenName)) {
                // Open browser activity and exit method
                String link = uri.getQueryParameter("url");
                if (link != null) {
                  SsoBrowserManagerActivity.launch(this, link);
                  return true;
                }
              }
              if (screenName != null) {
                // Find drawer position of the screen and change current position
                int position = NavigationDrawerFragment.findPositionByDeeplink(this, screenName);
                if (position > -1) {
                  PrefUtils.setMainDrawerIndex(position);
                }
              }
            }
          } else if (uriStr.startsWith(uri.getScheme() + "://productDetail")
              || uriStr.startsWith(uri.getScheme() + "://productData")) {
            //productDetail link (productData: the live-stream reminder notification)
            String tokenQueryStr = uri.getQueryParameter("playAccessToken");
            String idQueryStr = uri.getQueryParameter("id");

            if (idQueryStr != null && tokenQueryStr != null) {
              PlayAccessTokens.Holder.getTokens().put(idQueryStr, tokenQueryStr);
            }
            openProductDetail(idQueryStr);
            return true;
          } else if (uriStr.startsWith(uri.getScheme() + "://epg")) {
            // The TV guide's drawer item has the screen name "live".
            int position = NavigationDrawerFragment.findPositionByDeeplink(this, "live");
            if (position > -1) {
              PrefUtils.setStreamIdOfAlert(uri.getQueryParameter("id"));
              PrefUtils.setMainDrawerIndex(position);
            }
          }
        }
      }

      if (intent.hasExtra("info_message")) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns system bar tint manager that is using to emulate transparent status and navi bars.
   *
   * @return a tint manager
   */
  public SystemBarTintManager getStatusBarTintManager() {
    return tintManager;
  }

  @SuppressWarnings("ConstantConditions")
  public void setupActionBar() {
    // init toolbar
    if (mToolbar != null) {
      setSupportActionBar(mToolbar);
      if (getSupportActionBar() != null) {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(0);

        ViewUtils.assignToolbarViewIds(mToolbar);
      }
    }
  }

  protected void openSearch() {
    animateShadow(true);

    assert mSearch != null;
    mSearch.reset();
    mSearch.open(R.id.action_search, this, false, true);
    mSearch.setSearchString("");
    mSearch.setSearchListener(new SearchBox.SearchListener() {

      @Override public void onSearchOpened() {
      }

      @Override public void onProductSelected(ProductSearchResult appResult) {
        if (appResult != null && appResult.getProductInfo() != null) {
          mSearch.dismiss();
          closeSearch();

          BrowserActivity.startWithProductInfo(ABaseActivityCore.this, appResult.getProductInfo());
        }
      }

      @Override public void onSearchSubmitted(String text) {
        if (!text.isEmpty()) {
          mSearch.dismiss();
          closeSearch();

          BrowserActivity.startWithSearch(ABaseActivityCore.this, text);
        }
      }

      @Override public void onSearchClosed() {
        mSearch.close(R.id.action_search, ABaseActivityCore.this, true);
        animateShadow(false);
      }

      @Override public void onTextChanged() {
        Requester.cancelAll("searchForHints");
        if (!mSearch.getSearchText().isEmpty()) {
          ReloginHelper.getInstance()
              .addPoster(new ReloginHelper.Poster(NetEvent.SearchedHints.class, mSearch.getSearchText(), hashCode()) {
                @Override public void handle(Object text, int hintsHashCode) {
                  Controller.requestHints((String) text, hintsHashCode);
                }
              });
        }
      }

      @Override public void onSearchCleared() {
      }

    });
  }

  protected void closeSearch() {
    assert mSearch != null;
    mSearch.close(R.id.action_search, ABaseActivityCore.this, true);
    animateShadow(false);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);

    switch (requestCode) {
      case 1010:

        // Send the event about login activity done
        EventBus.getDefault().post(new LoginEvent());

        if (intent != null && intent.getExtras().containsKey("message")) {
          String message = intent.getStringExtra("message");

          if (mToolbar != null) {
            Snackbar.make(mToolbar, message, Snackbar.LENGTH_LONG).show();
          } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
          }

          invalidateOptionsMenu();
        }

        break;

      case 1234:
        if (mSearch != null) mSearch.onActivityResult(requestCode, resultCode, intent);
        break;
    }
  }

  @Override
  public void onBackPressed() {
    // If active search is active,
    // try to close search first
    if (mSearch == null) {
      callSuperOnBackPressed();
    } else if (!mSearch.handleBackPress()) {
      if (mSearch.isShown()) {
        closeSearch();
      } else {
        callSuperOnBackPressed();
      }
    }
  }

  @Override protected void onDestroy() {
    if (mSearch != null) mSearch.getSearch().clearListener();
    ReloginHelper.getInstance().onDestroy();
    if (unbinder != null) unbinder.unbind();
    super.onDestroy();
  }

  public void onEvent(MenuEvent.Visibilitor visibilitor) {
    // do nothing, let subclass to react
  }

  /**
   * Receives pin event and handles the real pin verification. If pin is correct, close the dialog
   * by pressing neutral button, if incorrect, show the dialog content again with the error text.
   *
   * @param event received pin event
   */
  public void onEvent(NetEvent.Pin event) {
    if (dialog != null) {
      if (event.pinVerification != null && event.pinVerification.getStatus()) {
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
      } else {
        dialog.getActionButton(DialogAction.POSITIVE).setVisibility(View.VISIBLE);
        dialog.getActionButton(DialogAction.NEGATIVE).setVisibility(View.VISIBLE);

        View view = dialog.getCustomView();
        LinearLayout content = (LinearLayout) view.findViewById(R.id.content);
        RelativeLayout progress = (RelativeLayout) view.findViewById(R.id.progress);
        TextView pinText = (TextView) view.findViewById(R.id.enterPinText);
        TextView pinInvalidText = (TextView) view.findViewById(R.id.invalidPinText);
        TextView lastNbr = (TextView) view.findViewById(R.id.pin_number_4);

        if (content != null) content.setVisibility(View.VISIBLE);
        if (progress != null) progress.setVisibility(View.GONE);
        if (pinText != null) pinText.setVisibility(View.GONE);
        if (pinInvalidText != null) pinInvalidText.setVisibility(View.VISIBLE);
        if (lastNbr != null) lastNbr.requestFocus();
      }
    }
  }

  /**
   * Receives product detail event and launches browser activity, if the event does not represent
   * the issues that have to be handled by the method {@link #handleNetEvent(NetEvent.ANetEvent)},
   * like infobox etc.
   *
   * @param event received product detail data
   */
  public void onEvent(final NetEvent.ProductInfoData event) {
    // if no customized behavior has been set, start browser activity for this item
    if (!handleNetEvent(event)) {
      BrowserActivity.startWithProductInfo(this, event.productInfo);
    }
  }

  public void onEvent(final NetEvent.RefreshInit event) {
    if (event.name == null && event.initData != null) {
      InitUtils.applyInitData(event.initData);
    }
  }

  public void onEvent(final NetEvent.SearchedHints event) {
    assert (mSearch != null);
    if (!handleNetEvent(event)) {
      mSearch.setSearchables(SearchUtils.toSearchResults(this, event.resultList));
      mSearch.refreshResults();
    }
  }

  public void onEvent(final NetEvent.UserProfile event) {
    if (event.name == null) {
      AccountUtils.saveUserProfile(event.userProfileData);
    }
  }

  /**
   * Remembers title in the event and sets it to the toolbar.
   *
   * @param event a title event
   */
  public void onEvent(final TitleEvent event) {
    if (mToolbar != null) {
      mToolbar.setTitle(event.title);
    }

    if (toolbarTitle != null) {
      toolbarTitle.setText(event.title);
    } else {
      DebugLog.logErrorWithTag(TAG, "Toolbar event is null");
    }
  }

  /**
   * Apply event with correct color setting to the filter icon
   *
   * @param event event with information a filter is turned on or off
   */
  public void onEvent(final ToolbarEvent.FilterIcon event) {
    assert mToolbar != null;
    MenuItem item = mToolbar.getMenu().findItem(R.id.action_filter);
    if (item != null) {
      if (event.selected) {
        item.getIcon()
            .setColorFilter(
                new LightingColorFilter(ContextCompat.getColor(this, R.color.colorAccent),
                    Color.BLACK));
      } else {
        // remove colorization of filter icon when it is not active
        item.getIcon().clearColorFilter();
      }
    }
  }

  /**
   * Handles a getter for an event with message about component that return a data from activity.
   *
   * @param event event with getter
   */
  public void onEvent(final ToolbarEvent.Getter event) {
    assert mAppBarLayout != null;
    event.applyTo(mAppBarLayout);
  }

  @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_MENU:
        // call action overflow menu when menu key is pressed
        if (mToolbar != null) {
          mToolbar.showOverflowMenu();
        }
        return true;

      default:
        return super.onKeyUp(keyCode, event);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_search:
        openSearch();
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override protected void onPause() {
    super.onPause();
    if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    AppRatingManager.addElapsedTime(resumeTime, Calendar.getInstance().getTime());
  }

  @Override protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);
    onReady();
  }

  @Override public void onResume() {
    super.onResume();
    resumeTime = Calendar.getInstance().getTime();
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    AccountUtils.checkSession();
  }

  @Override protected void onStart() {
    super.onStart();
    ReloginHelper.getInstance().onStart(this);
  }

  @Override protected void onStop() {
    ReloginHelper.getInstance().onStop(this);
    super.onStop();
  }

  protected void callSuperOnBackPressed() {
    super.onBackPressed();
  }
}
