/*
 * Static helpers for the video player. They turn millisecond times into clock strings and pick
 * localized messages for DRM and decoder failures. They also read an EnumeratedString's title with
 * a key fallback, choose which video tracks to offer as qualities, find a subtitle by language key
 * and place marker views over a seek bar. The methods share no state: selectQualities reads video
 * tracks from a PlayerWrapper and hands the chosen list to a PlayerManager, and addSeekBarMarkers
 * adds child views to the layout it is given.
 */
package cz.pelvalin.cra.core.videoplayer;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecUtil;
import com.google.android.exoplayer.MediaFormat;
import com.google.android.exoplayer.drm.UnsupportedDrmException;
import com.google.android.exoplayer.util.Util;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.models.EnumeratedString;
import cz.pelvalin.cra.core.models.play.SubtitleInfo;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.videoplayer.model.Quality;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

public class PlayerUtils {

    /**
     * Splits the time into whole hours, minutes and seconds, dropping leftover milliseconds, and
     * shows the hour field only when there is at least one hour. For example, 3725000 ms is 3725 s
     * and gives 1:02:05, while 65000 ms gives 01:05. Digits are formatted with the default locale.
     */
    public static String formatTime(int timeMs) {
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;

        stringBuilder.setLength(0);
        return (hours > 0
                ? formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                        .toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString());
    }


    /**
     * Below API 18 the not-supported message is returned whatever the exception's reason. From API
     * 18 only REASON_UNSUPPORTED_SCHEME gets its own message, and every other reason gets the
     * unknown-error message.
     */
    public static String getDrmErrorMessage(Context context, UnsupportedDrmException e) {
        String errorString;
        if (Util.SDK_INT < 18) {
            errorString = context.getString(R.string.player_drm_not_supported);
        } else if (e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
            errorString = context.getString(R.string.player_drm_error_unsupported_scheme);
        } else {
            errorString = context.getString(R.string.player_drm_error_unknown);
        }
        return errorString;
    }


    /**
     * Expects the cause of e to be a DecoderInitializationException: any other cause type makes
     * the cast throw ClassCastException, and a null cause throws NullPointerException at the
     * decoderName check. A named decoder gives the instantiation message plus that name; without a
     * name one of three messages is chosen below.
     */
    public static String getDecoderErrorMessage(Context context, Exception e) {
        MediaCodecTrackRenderer.DecoderInitializationException cause = (MediaCodecTrackRenderer.DecoderInitializationException) e.getCause();

        String errorMsg;
        if (cause.decoderName == null) {
            // The failed decoder query is checked first, so it wins even when a secure decoder was
            // required.
            if (cause.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                errorMsg = context.getString(R.string.player_error_querying_decoders);
            } else if (cause.secureDecoderRequired) {
                // The MIME type is appended straight onto the localized string, so any separating
                // space must come from the string resource.
                errorMsg = context.getString(R.string.player_error_no_secure_decoder) +
                        cause.mimeType;
            } else {
                errorMsg = context.getString(R.string.player_error_no_decoder) +
                            cause.mimeType;
            }
        } else {
            errorMsg = context.getString(R.string.player_error_instatiating_holder) +
                        cause.decoderName;
        }

        return errorMsg;
    }

    /**
     * Returns the title, or the key when the title is empty, or "" for null.
     */
    public static String getTitleOrKey(EnumeratedString string) {
        String text;
        if (string == null) {
            text = "";
        } else {
            text = string.getTitle();
            // An empty title falls back to the key just like a null one, and the key itself may be
            // null.
            if (text == null || text.isEmpty()) {
                text = string.getKey();
            }
            if (string == null) {
                text = "";
            }
        }
        return text;
    }


    /**
     * Builds one Quality per track of type 0 (the video slot in PlayerWrapper) and stores each
     * track's index through setBitrate. It then labels the qualities from the current item's tags
     * and passes a subset of at most four to the manager. With fewer than three tracks the manager
     * receives an empty list. A null player or manager returns without touching the manager.
     */
    public static void selectQualities(PlayerWrapper player,
                                       PlayerManager manager) {
        if (manager == null || player == null) {
            return;
        }

        MediaFormat selectedFormat;
        ArrayList<Quality> qualities = new ArrayList<>();
        ArrayList<Quality> selectedQualities = new ArrayList<>();

        for (int i = 0; i < player.getTrackCount(0); i++) {
            selectedFormat = player.getTrackFormat(0, i);
            Quality selectedQuality = new Quality(selectedFormat);
            selectedQuality.setBitrate(i); // trackIndex
            qualities.add(selectedQuality);
        }

        if (manager.getCurrentItem() != null) {

            String[] qualityLabels = manager.getCurrentItem().getTags();
            if (qualityLabels != null && qualityLabels.length > 0) {
                if (qualityLabels[0].equals("ao")) {
                }

                // Tag i labels quality i, so tag 0 is never used as a label and tags beyond the
                // last track are ignored. For example, with 3 tags and 5 tracks only qualities 1
                // and 2 get labels.
                for (int i = 1; i < qualityLabels.length; i++) {
                    if (i < qualities.size()) {
                        qualities.get(i).setLabel(qualityLabels[i]);
                    }
                }
            }
        }

        // With n >= 4 tracks, picks indexes 0, 1, n/2 and n-1. For n = 4 that is 0, 1, 2 and 3.
        if (qualities.size() >= 4) {
            // For n = 5 this picks 0, 1, 2 and 4; for n = 6 it picks 0, 1, 3 and 5, so only the
            // middle pick moves with n.
            selectedQualities.add(qualities.get(0));
            selectedQualities.add(qualities.get(1));
            selectedQualities.add(qualities.get(qualities.size() / 2));
            selectedQualities.add(qualities.get(qualities.size() - 1));
        } else if (qualities.size() == 3) {
            selectedQualities.add(qualities.get(0));
            selectedQualities.add(qualities.get(1));
            selectedQualities.add(qualities.get(2));
        }

        manager.setQualities(selectedQualities);
    }

    /**
     * Returns the index of the first entry whose language key equals lang, or -1 when none
     * matches. A null array or null lang throws instead of returning -1, and every entry's
     * getLang() must be non-null.
     */
    public static int indexOfSubtitle(SubtitleInfo[] subtitlesInfos, String lang) {
        int index = -1;
        if (subtitlesInfos != null && lang != null) {
            for (int i = 0; i < subtitlesInfos.length; i++) {
                if (lang.equals(subtitlesInfos[i].getLang().getKey())) {
                    index = i;
                    break;
                }
            }
        } else {
            throw new NullPointerException("SubtitlesInfos or SubtitleName is null");
        }

        return index;
    }

    /**
     * Adds one 2 px wide, 25 dp tall accent-coloured divider per duration, placed horizontally at
     * that duration's share of time. Markers are appended, so markers from earlier calls are not
     * removed.
     */
    public static void addSeekBarMarkers(Context context, RelativeLayout seekBarMarks, int time, int[] durations) {
        // The zero check on time keeps the percentage division below from dividing by zero. An
        // empty durations array adds nothing.
        if (seekBarMarks == null || time == 0 || durations == null || durations.length == 0) {
            return;
        }

        for (int j = 0; j < durations.length; j++) {
            LinearLayout divider = new LinearLayout(context);
            seekBarMarks.addView(divider);
            // The track width is the layout width minus the padding on both sides. It depends on
            // getWidth(), which is 0 until the layout has been measured.
            double seekBarProgressWidth = (double) seekBarMarks.getWidth() - context.getResources().getDimension(R.dimen.seekbar_padding) * 2.0F;
            double percentage = (double) durations[j] / time * 100.0;
            // Example: width 1000 and padding 16 give a track of 968. A duration of 30 out of 120
            // is 25%, so the marker sits at 0.25 × 968 + 16 = 258 px.
            double posInSeekBar = (percentage * (seekBarProgressWidth / 100.0)) + context.getResources().getDimension(R.dimen.seekbar_padding);
            // Only positions up to the track's right end get layout params and colour. The divider
            // has already been added to the layout whichever way this check goes.
            if (posInSeekBar <= seekBarProgressWidth + context.getResources().getDimension(R.dimen.seekbar_padding)) {
                RelativeLayout.LayoutParams layoutParams =  new RelativeLayout.LayoutParams(2, ViewUtils.dpToPixels(context, 25));
                layoutParams.setMargins((int)posInSeekBar, 0, 0, 0);
                divider.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));
                divider.setLayoutParams(layoutParams);
                seekBarMarks.requestLayout();
            }
        }
    }

}
