package cz.pelvalin.cra.core.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

public class SettingsContentObserver extends ContentObserver {

    private Listener listener;
    private Context context;
    private int volume;

    public SettingsContentObserver(Context c, Handler handler, Listener listener) {
        super(handler);

        this.context = c;
        this.listener = listener;
        // The music stream volume at construction is the first baseline; each change moves it.
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume1 = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Example: baseline 5, current 7 gives delta -2, reported as increased; an equal volume
        // reports not increased. The current volume becomes the baseline for the next change.
        int delta = volume - volume1;
        volume = volume1;

        if (listener != null) {
            listener.onVolumeChanged(volume1, delta < 0);
        }
    }

    public interface Listener {
        public void onVolumeChanged(int currentVolume, boolean increased);
    }

}
