/*
 * Declares the events a player manager reports: mode changes, item readiness and start with type
 * and first-item flag, errors, readiness and completion.
 */
package cz.pelvalin.cra.core.videoplayer.callbacks;

import cz.pelvalin.cra.core.models.VideoType;
import cz.pelvalin.cra.core.videoplayer.PlayerMode;
import cz.pelvalin.cra.core.videoplayer.model.PlayerItem;

public interface PlayerManagerCallback {

        void onModeChanged(PlayerMode playerMode);
        void onItemReady(PlayerItem playableItem);
        void onItemStarted(PlayerItem playableItem, boolean isFirstItem, VideoType videoType);
        void onError(Exception ex);
        void onReady();
        void onCompleted();

}
