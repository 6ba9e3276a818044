/*
 * Wraps one ACTION_TIME_TICK receiver registered on the held Context, turning each tick into a
 * TimeChangeEvent carrying the current Calendar.
 */
package cz.pelvalin.cra.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cz.pelvalin.cra.core.events.TimeChangeEvent;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

/**
 * Posts a TimeChangeEvent when started and then on every time tick broadcast until stopped.
 */
public class Clock {

    private Context context;

    private BroadcastReceiver timeTickReceiver;

    public Clock(Context context) {
        this.context = context;
    }

    private void notifyTimeChanged() {
        EventBus.getDefault().post(new TimeChangeEvent(Calendar.getInstance()));
    }

    public void start() {
        // One event goes out immediately. Any receiver left from an earlier start is then
        // unregistered, so only one stays registered.
        notifyTimeChanged();
        if (null != timeTickReceiver)
            context.unregisterReceiver(timeTickReceiver);

        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notifyTimeChanged();
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        context.registerReceiver(timeTickReceiver, intentFilter);
    }

    public void stop() {
        // Nulling the field makes a repeated stop, or a stop without a start, do nothing. Each
        // start needs a matching stop on the same instance.
        if (null != timeTickReceiver) {
            context.unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

}
