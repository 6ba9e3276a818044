/*
 * Splash screen that shows a white-tinted progress bar and starts loading data on its first start.
 * It then waits for a sticky NetEvent.Init on the event bus. On a force update it hides the
 * progress bar and stays open. On an error it shows a snackbar after 8 seconds and queues a new
 * init request through ReloginHelper. Otherwise it applies the init data, keeps its info messages,
 * and after 500 ms opens the main activity with them and the intent URI, then finishes.
 */
package cz.pelvalin.cra.core.ui.activities;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ProgressBar;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.models.InfoMessage;
import cz.pelvalin.cra.core.net.Requester;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.pelvalin.cra.core.utils.EventUtils;
import cz.pelvalin.cra.core.utils.InitUtils;
import cz.pelvalin.cra.core.utils.ReloginHelper;

import de.greenrobot.event.EventBus;

public abstract class ABaseSplashActivity extends Activity {

  protected ProgressBar progressBar;
  /**
   * onStart runs on every return to the foreground, so this flag limits loadData to one call per
   * instance.
   */
  protected boolean dataRequested = false;
  /**
   * Stays null unless a successful Init carries messages; it is then handed to the main activity.
   */
  protected InfoMessage[] infoMessages;

  protected abstract void loadData();

  protected void tintProgressBars(ProgressBar progressBar) {
    // The tint is applied only on Lollipop and newer; older versions keep the default colors.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      progressBar.getIndeterminateDrawable()
          .setColorFilter(ContextCompat.getColor(this, R.color.text_white),
              PorterDuff.Mode.SRC_IN);
      progressBar.getProgressDrawable().setColorFilter(
          ContextCompat.getColor(this, R.color.text_white), PorterDuff.Mode.SRC_IN);
    }
  }

  /**
   * Starts up main activity after a short delay and finishes this activity, unless a force update
   * is required.
   *
   * @param init initialization event
   */
  protected void handleInit(final NetEvent.Init init) {
    new Handler().postDelayed(new Runnable() {
      @Override public void run() {
        // When a force update is required, nothing is launched and the splash stays on screen.
        if (!ReloginHelper.isForceUpdate(init)) {
          // all is done, display the data
          MainActivityCoreWithDrawer.startMainActivity(ABaseSplashActivity.this, infoMessages, null,
              DataUtils.getIntentUri(getIntent()));
          // Finishing means that back from the main activity does not return here.
          finish();
        }
      }
    }, 500);
  }

  @CallSuper @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    progressBar = (ProgressBar) findViewById(R.id.progress);
    infoMessages = null;
    tintProgressBars(progressBar);
  }

  public void onEvent(final NetEvent.Init init) {
    // Removing the sticky event stops a later registerSticky in the next onStart from delivering
    // the same Init again.
    if (init != null) EventBus.getDefault().removeStickyEvent(init);

    if (ReloginHelper.isForceUpdate(init)) {
      progressBar.setVisibility(View.GONE);
    } else if (init.name != null) {
      // A 401 error gets no snackbar or retry in this branch.
      if (init.code != 401) {
        new Handler().postDelayed(new Runnable() {
          @Override public void run() {
            EventUtils.showSnackbar(ABaseSplashActivity.this,
                Requester.getErrorMessage(ABaseSplashActivity.this, init.error));
            ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.Init.class) {
              @Override public void handle(Object data) {
                Controller.requestInitConfig();
              }
            });
          }
        }, 8000);
      }
    } else {
      if (init != null && init.initData != null) {
        InitUtils.applyInitData(init.initData);

        if (init.initData.getMessages() != null) {
          infoMessages = init.initData.getMessages();
        }
      }
      // Runs even when initData is null, so the main activity still opens.
      handleInit(init);
    }
  }

  @Override protected void onStart() {
    super.onStart();
    // Sticky registration delivers an Init that was posted before this activity started.
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().registerSticky(this);
    ReloginHelper.getInstance().onStart(this);

    // load data only once
    if (!dataRequested) {
      dataRequested = true;
      loadData();
    }
  }

  @Override protected void onStop() {
    super.onStop();
    ReloginHelper.getInstance().onStop(this);
    // Events posted while the activity is stopped are missed, unless they are sticky and delivered
    // again on the next start.
    EventBus.getDefault().unregister(this);
  }
}
