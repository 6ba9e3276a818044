/*
 * Drawer activity that always finishes on back press and pairs its EventBus calls in onResume and
 * onPause, each guarded by a check against this activity.
 */
package cz.pelvalin.cra.core.ui.activities;

import de.greenrobot.event.EventBus;

public class ABrowserActivity extends DrawerCoreActivity {

    /*
    * Overriden methods
    * */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs even after the parent only closed a drawer or handled fragments, so a single back
        // press always leaves this screen.
        finish();
    }

    @Override
    protected void onPause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
