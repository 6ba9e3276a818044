/*
 * Holds an OAuth2 authorization code and its state value in private final fields, either of which
 * may be null; per OAuth2, the state lets the receiver match the response to its request.
 */
package cz.pelvalin.cra.core.events;

import android.support.annotation.Nullable;

/**
 * oAuth2 code from host activity
 */

public class OAuthCodeEvent {

    private final String code;
    private final String state;

    public OAuthCodeEvent(@Nullable String code, @Nullable String state) {
        this.code = code;
        this.state = state;
    }

    @Nullable
    public String getCode() {
        return code;
    }

    @Nullable
    public String getState() {
        return state;
    }
}
