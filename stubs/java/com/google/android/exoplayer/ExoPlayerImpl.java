/* Stand-in for ExoPlayer 1.x (not served here): the player behind ExoPlayer.Factory. It decodes nothing.
 * prepare() reads the renderers' sources on a playback thread (a manifest or a file header: the tracks and
 * the length they name), then goes BUFFERING and READY on the thread that created the player. While READY
 * with playWhenReady the position advances with SystemClock.uptimeMillis(); at the duration it goes ENDED.
 * A seek goes through BUFFERING to READY again. A source that cannot be read ends in onPlayerError. */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.CountDownLatch;

final class ExoPlayerImpl implements ExoPlayer {

    private final Handler eventHandler;
    private final HandlerThread playbackThread;
    private final Handler playbackHandler;
    private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
    private final int[] selectedTracks;

    private MediaFormat[][] trackFormats;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private long durationMs = UNKNOWN_TIME;
    /** The position at positionTimeMs; it advances from there only while READY and playWhenReady. */
    private long positionMs;
    private long positionTimeMs;
    /** Raised by every prepare and stop, so results of an older prepare are dropped. */
    private int generation;

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            setPlaybackState(STATE_ENDED);
        }
    };

    ExoPlayerImpl(int rendererCount) {
        eventHandler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        playbackThread = new HandlerThread("ExoPlayerImplInternal:Handler", Process.THREAD_PRIORITY_AUDIO);
        playbackThread.start();
        playbackHandler = new Handler(playbackThread.getLooper());
        selectedTracks = new int[rendererCount];
    }

    @Override
    public Looper getPlaybackLooper() {
        return playbackThread.getLooper();
    }

    @Override
    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(final TrackRenderer... renderers) {
        final int prepareGeneration = ++generation;
        trackFormats = null;
        durationMs = UNKNOWN_TIME;
        setPlaybackState(STATE_PREPARING);
        playbackHandler.post(new Runnable() {
            @Override
            public void run() {
                final MediaFormat[][] formats = new MediaFormat[renderers.length][];
                long durationUs = UNKNOWN_TIME;
                ExoPlaybackException error = null;
                try {
                    for (int i = 0; i < renderers.length; i++) {
                        renderers[i].prepare();
                        formats[i] = renderers[i].getFormats();
                        // The longest known length wins; unknown (-1) only when no renderer knows one.
                        durationUs = Math.max(durationUs, renderers[i].getDurationUs());
                    }
                } catch (ExoPlaybackException e) {
                    error = e;
                } catch (IOException e) {
                    error = new ExoPlaybackException(e);
                }
                final long preparedDurationUs = durationUs;
                final ExoPlaybackException prepareError = error;
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPrepared(prepareGeneration, formats, preparedDurationUs, prepareError);
                    }
                });
            }
        });
    }

    private void onPrepared(int prepareGeneration, MediaFormat[][] formats, long durationUs, ExoPlaybackException error) {
        if (prepareGeneration != generation) {
            return;
        }
        if (error != null) {
            setPlaybackState(STATE_IDLE);
            for (Listener listener : listeners) {
                listener.onPlayerError(error);
            }
            return;
        }
        trackFormats = formats;
        durationMs = durationUs == UNKNOWN_TIME ? UNKNOWN_TIME : durationUs / 1000;
        if (durationMs != UNKNOWN_TIME && positionMs > durationMs) {
            positionMs = durationMs;
        }
        setPlaybackState(STATE_BUFFERING);
        postReady();
    }

    /** Nothing is loaded ahead of the position, so buffering ends on the next turn of the event loop. */
    private void postReady() {
        final int readyGeneration = generation;
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (readyGeneration == generation && playbackState == STATE_BUFFERING) {
                    setPlaybackState(STATE_READY);
                }
            }
        });
    }

    @Override
    public int getTrackCount(int rendererIndex) {
        return trackFormats == null || trackFormats[rendererIndex] == null ? 0 : trackFormats[rendererIndex].length;
    }

    @Override
    public MediaFormat getTrackFormat(int rendererIndex, int trackIndex) {
        return trackFormats[rendererIndex][trackIndex];
    }

    /** Kept per renderer; a negative index disables the renderer. Nothing is decoded, so nothing else changes. */
    @Override
    public void setSelectedTrack(int rendererIndex, int trackIndex) {
        selectedTracks[rendererIndex] = trackIndex;
    }

    @Override
    public int getSelectedTrack(int rendererIndex) {
        return selectedTracks[rendererIndex];
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            positionMs = getCurrentPosition();
            positionTimeMs = SystemClock.uptimeMillis();
            this.playWhenReady = playWhenReady;
            scheduleEnd();
            for (Listener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
            for (Listener listener : listeners) {
                listener.onPlayWhenReadyCommitted();
            }
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = durationMs == UNKNOWN_TIME ? Math.max(0, positionMs)
                : Math.max(0, Math.min(positionMs, durationMs));
        positionTimeMs = SystemClock.uptimeMillis();
        if (playbackState == STATE_BUFFERING || playbackState == STATE_READY || playbackState == STATE_ENDED) {
            setPlaybackState(STATE_BUFFERING);
            postReady();
        }
    }

    @Override
    public void stop() {
        generation++;
        if (playbackState != STATE_IDLE) {
            setPlaybackState(STATE_IDLE);
        }
        trackFormats = null;
        durationMs = UNKNOWN_TIME;
    }

    @Override
    public void release() {
        generation++;
        eventHandler.removeCallbacks(endRunnable);
        playbackState = STATE_IDLE;
        playbackThread.quit();
    }

    @Override
    public void sendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
        playbackHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(target, messageType, message);
            }
        });
    }

    /** Returns once the target has handled the message on the playback thread. */
    @Override
    public void blockingSendMessage(final ExoPlayerComponent target, final int messageType, final Object message) {
        if (Looper.myLooper() == playbackThread.getLooper()) {
            deliver(target, messageType, message);
            return;
        }
        final CountDownLatch handled = new CountDownLatch(1);
        boolean posted = playbackHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(target, messageType, message);
                handled.countDown();
            }
        });
        if (!posted) {
            // The playback thread is gone (released): nobody uses the target any more.
            return;
        }
        try {
            handled.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void deliver(ExoPlayerComponent target, int messageType, Object message) {
        try {
            target.handleMessage(messageType, message);
        } catch (final ExoPlaybackException e) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    setPlaybackState(STATE_IDLE);
                    for (Listener listener : listeners) {
                        listener.onPlayerError(e);
                    }
                }
            });
        }
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public long getDuration() {
        return durationMs;
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (playbackState == STATE_READY && playWhenReady) {
            position += SystemClock.uptimeMillis() - positionTimeMs;
        }
        return durationMs == UNKNOWN_TIME ? position : Math.min(position, durationMs);
    }

    /** Nothing is loaded ahead of the position, so the buffered part ends where playback is. */
    @Override
    public int getBufferedPercentage() {
        return durationMs == UNKNOWN_TIME || durationMs == 0 ? 0 : (int) (getCurrentPosition() * 100 / durationMs);
    }

    /** The position is fixed at the moment of the change, then the listeners hear of it. */
    private void setPlaybackState(int state) {
        positionMs = getCurrentPosition();
        positionTimeMs = SystemClock.uptimeMillis();
        playbackState = state;
        scheduleEnd();
        for (Listener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void scheduleEnd() {
        eventHandler.removeCallbacks(endRunnable);
        if (playbackState == STATE_READY && playWhenReady && durationMs != UNKNOWN_TIME) {
            eventHandler.postDelayed(endRunnable, durationMs - positionMs);
        }
    }
}
