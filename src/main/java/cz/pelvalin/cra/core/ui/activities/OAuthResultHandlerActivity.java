/*
 * Target of the OAuth redirect. It reads the code and catalogue query parameters from the intent's
 * data URI into an OAuthCodeEvent, logs whether each arrived, and hands the event to
 * EventBus.getDefault().postSticky. It finishes in onCreate without setting any layout.
 */
package cz.pelvalin.cra.core.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import cz.pelvalin.cra.core.events.OAuthCodeEvent;

import de.greenrobot.event.EventBus;

public class OAuthResultHandlerActivity extends AppCompatActivity {


    /**
     * Parsing auth code send to the registered uri scheme
     *
     * @param intent Intent which caused base url opening (from the provider)
     * @return Auth code event or {@code null} if extraction failed
     */
    @Nullable
    private static OAuthCodeEvent parseOAuthCode(@Nullable final Intent intent) {
        OAuthCodeEvent returnValue = null;
        // With no intent or data URI, null is returned and nothing is sent. A URI missing either
        // parameter still yields an event, e.g. ?code=x gives code x and a null catalogue.
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            String code = uri.getQueryParameter("code");
            String catalogue = uri.getQueryParameter("catalogue");
            returnValue = new OAuthCodeEvent(code, catalogue);
        }
        return returnValue;
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final OAuthCodeEvent oAuthCode = parseOAuthCode(getIntent());
        if (oAuthCode != null) {
            // The code value is never logged, only whether it is present. The catalogue, read back
            // through getState, is logged as is.
            Log.d("OAuth", "[AuthorizationCode] " + ((oAuthCode.getCode() != null) ? "received" : "No code was found") + " [Catalogue] " + ((oAuthCode.getState() != null) ? oAuthCode.getState() : "No catalogue was found"));
            EventBus.getDefault().postSticky(oAuthCode);
        }
        // Called on every path, so this activity never stays open after handling the redirect.
        finish();
    }
}
