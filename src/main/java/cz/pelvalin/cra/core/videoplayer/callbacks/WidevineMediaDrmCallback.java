/*
 * Supplies ExoPlayer's DRM session with its network calls. Key requests are POSTed with their raw
 * data to the license URL from the DRM info, with fixed headers. Provisioning requests go to the
 * default URL supplied by the platform.
 */
package cz.pelvalin.cra.core.videoplayer.callbacks;

import android.annotation.TargetApi;
import android.media.MediaDrm;

import com.google.android.exoplayer.drm.MediaDrmCallback;
import com.google.android.exoplayer.util.Util;

import cz.pelvalin.cra.core.models.play.DrmModularInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A {@link MediaDrmCallback} that requests Widevine licenses from the license server of the given DRM info.
 */
@TargetApi(18)
public class WidevineMediaDrmCallback implements MediaDrmCallback {

    private final DrmModularInfo drmInfo;
    private final Map<String, String> requestHeaders;

    public WidevineMediaDrmCallback(DrmModularInfo  drmInfo) {

        this.drmInfo = drmInfo;
        requestHeaders = new HashMap<>();
        requestHeaders.put("Content-Type", "text/xml");
        // The token is read once here and sent unchanged with every key request this instance
        // makes.
        requestHeaders.put("X-AxDRM-Message" , drmInfo.getToken());

    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws IOException {
        return Util.executePost(drmInfo.getLicenseServerUrl(), request.getData(), requestHeaders);
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws IOException {
        // The request data is turned into text with the platform default charset and appended as
        // the signedRequest query value; the POST carries no body and no headers.
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
        return Util.executePost(url, null, null);
    }

}
