/*
 * Shows a single EpgDetailFragment for the EpgAlertData passed in by startWithAlert. The alert
 * goes into the intent under "keyAlertData", and onCreate copies it into the fragment's argument
 * Bundle under the same key before placing the fragment in the container under the tag
 * "container_tag".
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.models.alerts.EpgAlertData;
import cz.pelvalin.cra.core.ui.activities.ABaseActivityCore;
import cz.pelvalin.cra.core.ui.fragments.content_fragments.EpgDetailFragment;

public class EpgDetailActivity extends ABaseActivityCore {

    public static final String TAG = EpgDetailActivity.class.getSimpleName();

    /**
     * onCreate reads the extra back with getSerializableExtra, so this key and the Serializable
     * form have to match on both sides.
     */
    public static void startWithAlert(Context context, EpgAlertData alertData) {
        Intent intent = new Intent(context, EpgDetailActivity.class);
        intent.putExtra("keyAlertData", alertData);
        context.startActivity(intent);
    }

    /**
     * Runs the base back handling and then finishes explicitly, so back always closes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * The base class's initContent with the EPG detail layout is called in place of
     * super.onCreate.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onCreate(Bundle savedInstanceState) {
        super.initContent(savedInstanceState, R.layout.activity_epg_detail, true);
        ButterKnife.bind(this);

        EpgDetailFragment fragment = new EpgDetailFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("keyAlertData",
                getIntent().getSerializableExtra("keyAlertData"));
        fragment.setArguments(arguments);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment, "container_tag")
                .commit();
    }

}
