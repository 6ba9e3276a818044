/* Stand-in for com.google.android.gms.common.images.WebImage (play-services-base, not served here): an image URL
 * sent with Cast media metadata. Only the members the project calls. */
package com.google.android.gms.common.images;

import android.net.Uri;

public final class WebImage {

    private final Uri url;

    public WebImage(Uri url) {
        if (url == null) throw new IllegalArgumentException("url cannot be null");
        this.url = url;
    }
}
