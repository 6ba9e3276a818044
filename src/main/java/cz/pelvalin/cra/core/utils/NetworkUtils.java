/*
 * Static helpers that hand work to the system or other apps: sharing a product link through a
 * chooser, opening URLs in a Custom Tab (optionally with an access-token header) and checking
 * connectivity. The share link is UriUtils' share template filled with the URL-encoded product id,
 * and launch failures are printed rather than thrown.
 */
package cz.pelvalin.cra.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.customtabs.CustomTabsIntent;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.models.prod.ProductData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NetworkUtils {

    /**
     * Does nothing for a null product or a null or empty id. The id is URL-encoded before it fills
     * the template's %s, so spaces or slashes in it cannot break the link.
     */
    public static void shareProduct(Context context, ProductData productData) {
        if (productData != null && productData.getId() != null && !productData.getId().isEmpty()) {
            try {
                String encodedShortLink = URLEncoder.encode(productData.getId(), "UTF-8");
                String shortLink = String.format(UriUtils.getUrl(UriUtils.SHARE_KEY), encodedShortLink);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String shareText;
                // With a local title the text reads base text, title, short text, link; otherwise
                // base text and link.
                if (productData.getLocalTitle() != null && !productData.getLocalTitle().isEmpty()) {
                    shareText = context.getString(R.string.sharing_base_text) + " " + productData.getLocalTitle() + " " + context.getString(R.string.sharing_base_text_short) + " " + shortLink;
                } else {
                    shareText = context.getString(R.string.sharing_base_text) + " " + shortLink;
                }
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                context.startActivity(Intent.createChooser(sendIntent, context.getString(R.string.sharing_product_link)));
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so this branch is not expected to run.
                e.printStackTrace();
            }
        }
    }

    public static void openCustomTab(Context context, String url) {
        if (url != null && !url.isEmpty()) {
            CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
            // launchUrl starts an activity, so a device with no handler throws here; the exception
            // is printed instead of reaching the caller.
            try {
                intent.launchUrl(context, Uri.parse(url));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void openCustomTabWithToken(Context context, String url, String token){
        if(url != null && !url.isEmpty()) {
            CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
            // A null or empty token opens the URL with no extra header; otherwise the token goes
            // into a Bundle keyed by header name under the browser headers extra.
            if (token != null && !token.isEmpty()) {
                String headerName = "X-OTT-Access-Token";
                Bundle bundle = new Bundle();
                bundle.putString(headerName, token);
                intent.intent.putExtra("com.android.browser.headers", bundle);
            }
            try {
                intent.launchUrl(context, Uri.parse(url));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives null NetworkInfo, which counts as offline.
        return (networkInfo != null && networkInfo.isConnected());
    }
}
