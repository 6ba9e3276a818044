/*
 * Selection helpers over playback metadata: pick the Widevine entry from modular DRM info, and
 * keep only the streams of one protocol.
 */
package cz.pelvalin.cra.core.utils;

import cz.pelvalin.cra.core.models.play.DrmInfo;
import cz.pelvalin.cra.core.models.play.DrmModularInfo;
import cz.pelvalin.cra.core.models.play.DrmProtectionType;
import cz.pelvalin.cra.core.models.play.StreamInfo;
import cz.pelvalin.cra.core.models.play.StreamingProtocol;

public class StreamUtils {
    public static DrmModularInfo findWidevineInfo(DrmInfo drmInfo) {
        // Null info, a non-modular type or no modular entries give null, as does a list with no
        // Widevine key system; the first match wins.
        if (drmInfo == null || drmInfo.getDrmType() != DrmProtectionType.MODULAR || drmInfo.getModularDrmInfos() == null || drmInfo.getModularDrmInfos().size() == 0) {
            return null;
        }
        for (DrmModularInfo modularInfo : drmInfo.getModularDrmInfos()) {
            if (modularInfo.getKeySystem() != null && modularInfo.getKeySystem().equals("com.widevine.alpha")) {
                return modularInfo;
            }
        }
        return null;
    }

    public static StreamInfo[] filterByProtocol(StreamInfo[] streams, StreamingProtocol protocol) {
        // Null or empty input returns null, but input with no matching stream returns an empty
        // array.
        if (streams == null || streams.length == 0) {
            return null;
        }
        // Two passes: count the matches to size the array, then copy them in input order; three
        // streams where the first and third match give a two-element array.
        int accum = 0;
        for (StreamInfo stream : streams) {
            if (stream.getType() != null && stream.getType() == protocol) {
                accum++;
            }
        }

        StreamInfo[] relevantArray = new StreamInfo[accum];
        int index = 0;

        for (StreamInfo stream : streams) {
            if (stream.getType() != null && stream.getType() == protocol) {
                relevantArray[index++] = stream;
            }
        }

        return relevantArray;
    }
}
