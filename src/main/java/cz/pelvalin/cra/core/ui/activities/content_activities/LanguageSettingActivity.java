/*
 * An AppCompatActivity with no behaviour beyond its base class.
 */
package cz.pelvalin.cra.core.ui.activities.content_activities;

import android.support.v7.app.AppCompatActivity;

public class LanguageSettingActivity extends AppCompatActivity {

}
