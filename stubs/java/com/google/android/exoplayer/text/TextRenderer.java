/* Stand-in for ExoPlayer 1.x (not served here): receives the cues of the selected text track. */
package com.google.android.exoplayer.text;

import java.util.List;

public interface TextRenderer {
    void onCues(List<Cue> cues);
}
