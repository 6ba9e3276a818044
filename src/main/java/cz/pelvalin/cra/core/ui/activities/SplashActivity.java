/*
 * Splash screen that asks Controller for setup config on load. A Setup result without an error name
 * but with setupData is applied, and the init config request follows (through ReloginHelper, so a
 * 401 answer is requested again after the token refresh). Any other result shows the error
 * after 1.5 s and repeats the setup request after 8 s, which can loop until a good result arrives.
 */
package cz.pelvalin.cra.core.ui.activities;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;

import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.net.Requester;
import cz.pelvalin.cra.core.utils.EventUtils;
import cz.pelvalin.cra.core.utils.InitUtils;
import cz.pelvalin.cra.core.utils.ReloginHelper;

import de.greenrobot.event.EventBus;

public class SplashActivity extends ABaseSplashActivity {
    private final Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void loadData() {
        Controller.requestSetupConfig();
    }

    public void onEvent(@NonNull final NetEvent.Setup event) {
        EventBus.getDefault().removeStickyEvent(event);
        // A non-null name counts as failure even when setupData is present.
        if (event.name == null && event.setupData != null) {
            InitUtils.applySetupData(event.setupData);
            ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.Init.class) {
                @Override
                public void handle(Object data) {
                    Controller.requestInitConfig();
                }
            });
        } else {
            // err case
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    EventUtils.showSnackbar(SplashActivity.this, Requester.getErrorMessage(SplashActivity.this, event.error));
                }
            }, 1500L);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                    Controller.requestSetupConfig();
                }
            }, 8000L);
        }
    }
}
