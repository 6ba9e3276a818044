/*
 * Connects an ExoPlayer to Android's MediaController.MediaPlayerControl and to a seek bar, and
 * reports progress through a PlayerControllerCallback. startProgressUpdates posts a message to
 * ProgressHandler, which calls updateProgress and then reposts itself near the next whole second
 * while playing and not seeking. stopProgressUpdates removes the pending message. The seek bar
 * listener sets the shared seeking flag while the thumb is held, which both mutes updateProgress
 * and ends the loop; it previews the dragged time and seeks on release. The position getters
 * tolerate a null player, but the MediaPlayerControl overrides call it directly.
 */
package cz.pelvalin.cra.core.videoplayer;

import android.os.Handler;
import android.os.Message;
import android.widget.MediaController;
import android.widget.SeekBar;

import com.google.android.exoplayer.ExoPlayer;

import cz.pelvalin.cra.core.utils.DebugLog;
import cz.pelvalin.cra.core.videoplayer.callbacks.PlayerControllerCallback;

/**
 * Controller for the player UI - handling seekbar etc.
 */
public class PlayerController implements MediaController.MediaPlayerControl {

    /**
     * Update player duration and progress (1s).
     */
    private static final int MSG_UPDATE_PROGRESS = 2;
    /**
     * May be null. getPositionMs, getPositionSeconds, the progress loop and the seek bar listener
     * check for that; the MediaPlayerControl overrides do not.
     */
    private final ExoPlayer player;
    private PlayerControllerCallback callback;
    /**
     * Built with Handler's no-argument constructor, so it is bound to the Looper of the thread
     * that creates this controller, and all progress work runs on that thread.
     */
    private final Handler progressHandler = new ProgressHandler(this);
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch. While it is set, updateProgress
     * returns 0 without reporting and the handler does not reschedule.
     */
    private boolean seeking;
    /**
     * Target of the latest user drag in ms, computed in onProgressChanged and applied to the
     * player only on release.
     */
    private long seekPositionMs;
    /**
     * Last whole second reported through onProgressUpdated; starts at 0, so nothing is reported
     * again until playback passes the first second.
     */
    private int lastSecond;

    public PlayerController(ExoPlayer player,
                            PlayerControllerCallback callback) {
        this.player = player;
        this.callback = callback;
    }

    /**
     * @return Player current position in ms
     */
    public int getPositionMs() {
        return player == null ? 0 : (int) player.getCurrentPosition();
    }

    public void setCallback(PlayerControllerCallback callback) {
        this.callback = callback;
    }

    /**
     * @return Player current position in seconds
     */
    public int getPositionSeconds() {
        // The cast applies before the division, so this is integer division of whole ms: 2999 ms
        // gives 2.
        return player == null ? 0 : (int) player.getCurrentPosition() / 1000;
    }

    /**
     * Start updating progress.
     */
    public void startProgressUpdates() {
        if (player != null) {
            // Handled at once; each handled message schedules the next one itself.
            progressHandler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
        }
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * Stop updating progress.
     */
    public void stopProgressUpdates() {
        if (player != null) {
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
        }
    }

    /**
     * Provides listener for the seek bar changes.
     */
    public SeekBar.OnSeekBarChangeListener getSeekBarListener() {
        return seekBarListener;
    }

    @Override
    public int getAudioSessionId() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getBufferPercentage() {
        return player.getBufferedPercentage();
    }

    @Override
    public int getCurrentPosition() {
        // A duration of -1 (unknown) makes both position and duration read as 0.
        return player.getDuration() == -1L ? 0 : (int) player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration() == -1L ? 0 : (int) player
                .getDuration();
    }

    @Override
    public boolean isPlaying() {
        return player.getPlayWhenReady();
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public void seekTo(int i) {
        // Clamps the request into 0..duration: -500 becomes 0, and 90000 with a 60000 ms duration
        // becomes 60000. With an unknown duration every request seeks to 0.
        long seekPosition = player.getDuration() == -1L ? 0
                : Math.min(Math.max(0, i), getDuration());
        player.seekTo(seekPosition);
    }

    @Override
    public void start() {
        player.setPlayWhenReady(true);
    }

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (player == null || !fromUser) {
                return;
            }
            long duration = player.getDuration();
            // Seek bar progress is read as per-mille of the duration: progress 250 of a 120000 ms
            // title gives 30000 ms. The int times long product is computed in long.
            long newPosition = (progress * duration) / 1000L;
            seekPositionMs = newPosition;
            if (callback != null) {
                // Only previews the target and total time; the player does not seek until the
                // thumb is released.
                callback.onSourceChanged(PlayerUtils.formatTime((int) newPosition),
                        PlayerUtils.formatTime((int) duration));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            seeking = true;
            // Stops the progress loop so it cannot move the thumb under the user's finger.
            progressHandler.removeMessages(MSG_UPDATE_PROGRESS);
            if (callback != null) {
                callback.onUserInteraction();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (player != null) {
                // Read before seekTo, so the callback gets the pre-seek second together with the
                // player position read after the seek was issued.
                final int position = getPositionSeconds();
                seeking = false;
                // Runs once now that seeking is cleared, before the seek is issued; it does not
                // restart the message loop.
                updateProgress();
                player.seekTo((int) seekPositionMs);
                if (callback != null) {
                    callback.onSeekRequested(position, getPositionMs());
                }
            }
        }
    };

    /**
     * Pushes the current progress, buffer state and current/total time to the callback.
     */
    private int updateProgress() {
        // Returns the position in ms, which the handler uses to align its next run; returns 0 when
        // there is no player or a drag is in progress.
        int position = 0;
        if (player == null || seeking) {
            return 0;
        }
        position = (int) player.getCurrentPosition();
        int duration = (int) player.getDuration();
        if (callback != null) {
            if (position > 0) {
                // Per-mille progress: 30000 ms of 120000 gives 250, the same scale
                // onProgressChanged reads back.
                long pos = 1000L * position / duration;
                // Reports at most once per whole second of playback, even when called several
                // times within that second.
                if (lastSecond != getPositionSeconds()) {
                    callback.onProgressUpdated((int) pos, getPositionSeconds());
                    lastSecond = getPositionSeconds();
                }
            }
            int percent = player.getBufferedPercentage();
            // Buffered percentage times 10 puts it on the same 0..1000 scale: 45% becomes 450.
            callback.onControlsVisibilityChanged(percent * 10);
            callback.onSourceChanged(PlayerUtils.formatTime(position), PlayerUtils.formatTime(duration));
        }
        return position;
    }

    private static class ProgressHandler extends Handler {
        PlayerController controller;

        public ProgressHandler(PlayerController controller) {
            this.controller = controller;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_PROGRESS:
                    DebugLog.logDebug("Local progress updated");
                    final int position = controller.updateProgress();
                    // reschedule at the next full second of playback
                    if (!controller.seeking && controller.player != null && controller.isPlaying()) {
                        // Delay to the next full second: at 12345 ms it waits 655 ms, so the next
                        // run lands near 13000.
                        sendMessageDelayed(obtainMessage(MSG_UPDATE_PROGRESS), 1000 - position % 1000);
                    }
                    break;
            }
        }
    }
}
