/*
 * Splash screen that asks Controller for setup config on load. A Setup result without targetId but
 * with setupData is applied, and the init config request follows. Any other result shows the error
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

import de.greenrobot.event.EventBus;

public class SplashActivity extends ABaseSplashActivity {
    @Override
    protected void loadData() {
        Controller.requestSetupConfig();
    }

    public void onEvent(@NonNull final NetEvent.Setup event) {
        EventBus.getDefault().removeStickyEvent(event);
        // A non-null targetId counts as failure even when setupData is present.
        if (event.targetId == null && event.setupData != null) {
            InitUtils.applySetupData(event.setupData);
            Controller.requestInitConfig();
        } else {
            // err case
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    EventUtils.showError(SplashActivity.this, Requester.getErrorMessage(SplashActivity.this, event.error));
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
