/*
 * Lists three social providers, and toString returns each one's stored display string, such as
 * "Google".
 */
package cz.pelvalin.cra.core.models;

public enum SocialProvider {
    Facebook("Facebook"),
    Google("Google"),
    Twitter("Twitter");

    private String mValue;

    SocialProvider(String mValue) {
        this.mValue = mValue;
    }

    @Override
    public String toString() {
        return mValue;
    }
}
