/*
 * Sends start, view, heart and pre-roll beats for one product, each through a ReloginHelper poster
 * that calls the matching Controller method. The player calls onCheck on each periodic check. The
 * first 61 calls count down to a single view beat, and after that a heart beat goes out every 31
 * calls. sendHeartBeat does nothing until the view beat has been reached, and every beat is marked
 * from cw when the tracker was built with fromCw.
 */
package cz.pelvalin.cra.core.videoplayer.trackers;

import android.util.Log;

import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.models.play.Beat;
import cz.pelvalin.cra.core.models.prod.ProductInfo;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.pelvalin.cra.core.utils.DateUtils;
import cz.pelvalin.cra.core.utils.PlayAccessTokens;
import cz.pelvalin.cra.core.utils.ReloginHelper;

public class HeartbeatTracker {

    private ProductInfo product;

    /**
     * Checks left before the view beat; starts at 61 and stays at 0 afterwards, which switches
     * onCheck over to heart beats.
     */
    private int viewBeatCountdown;
    /**
     * Checks left until the next periodic heart beat; set back to 31 after each one.
     */
    private int heartBeatCountdown;
    private boolean fromCw;

    public HeartbeatTracker(ProductInfo product, boolean fromCw) {
        this.product = product;
        this.fromCw = fromCw;
        viewBeatCountdown = 61;
        heartBeatCountdown = 31;
    }

    private void logStatus(int position) {
        Log.v("HeartbeatTracker", "Check at " + position + " | View-beat status: " + viewBeatCountdown + " | Heart-beat status: " + heartBeatCountdown);
    }

    public void sendStartBeat() {
        // A beat needs a product id; without one nothing is posted.
        if (product == null || !DataUtils.hasText(product.getId())) {
            return;
        }
        Log.v("HeartbeatTracker", "\u2665 Start-beat");

        Beat beat = new Beat();
        beat.setProduct(product.getId());
        // Start beats carry no viewed count.
        beat.setViewed(null);
        if (fromCw) {
            beat.setFrom("cw");
        }
        // The poster keeps the beat with its event class; handle gets it back as an Object and
        // casts it before sending.
        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.Beat.class, beat) {
            @Override
            public void handle(Object object) {
                Controller.sendStartBeat((Beat) object);
            }
        });
    }

    public void onCheck(int position, long duration) {
        // Example: on the 61st call the countdown goes from 1 to 0 and the view beat fires. From
        // call 62 the heart countdown runs from 31 to 0, fires on call 92, and then fires every 31
        // calls.
        if (viewBeatCountdown > 0) {
            viewBeatCountdown--;
            logStatus(position);
            if (viewBeatCountdown == 0) {
                sendViewBeat(duration);
            }
        } else {
            heartBeatCountdown--;
            logStatus(position);
            if (heartBeatCountdown == 0) {
                sendHeartBeat(null, duration);
                // Reset after sending, so the next heart beat comes 31 checks later.
                heartBeatCountdown = 31;
            }
        }
    }

    public void sendViewBeat(long duration) {
        if (product == null || !DataUtils.hasText(product.getId())) {
            return;
        }

        // The duration argument, not the position, is formatted as an ISO 8601 duration and sent
        // as the beat's position.
        String timestamp = DateUtils.Iso8601.toDurationString(duration);
        Log.v("HeartbeatTracker", "\u2665 View-beat at " + timestamp);

        Beat beat = new Beat();
        beat.setProduct(product.getId());
        beat.setPosition(timestamp);
        if (fromCw) {
            beat.setFrom("cw");
        }
        beat.setEvent("view");
        // 60 minus the remaining countdown, which gives 60 when reached from onCheck at countdown
        // 0.
        beat.setViewed(60 - viewBeatCountdown);
        // Attaches the play access token stored for this product id.
        beat.setPlayAccessToken(PlayAccessTokens.Holder.getTokens().get(product.getId()));

        Log.d("HeartbeatTracker", "\u2665 View-beat data: " + beat.toString());

        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.Beat.class, beat){
            @Override
            public void handle(Object object) {
                Controller.sendViewBeat((Beat) object);
            }
        });
    }

    public void sendHeartBeat(String event, long duration) {
        // Heart beats are suppressed until the view beat has gone out, including calls made with
        // an event.
        if (viewBeatCountdown > 0) {
            return;
        }

        if (product == null || !DataUtils.hasText(product.getId())) {
            return;
        }

        String timestamp = DateUtils.Iso8601.toDurationString(duration);
        Log.v("HeartbeatTracker", "\u2665 Heart-beat at " + timestamp + " (Event: " + event + ")");

        Beat beat = new Beat();
        beat.setProduct(product.getId());
        beat.setPosition(timestamp);
        // Counts the checks elapsed in the current cycle: 30 when onCheck fires at countdown 0, or
        // e.g. 10 when called with an event at countdown 20.
        beat.setViewed(30 - heartBeatCountdown);
        if (fromCw) {
            beat.setFrom("cw");
        }
        // Periodic beats from onCheck pass null, so they carry no event.
        if (event != null) {
            beat.setEvent(event);
        }

        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.Beat.class, beat) {
            @Override
            public void handle(Object object) {
                Controller.sendHeartBeat((Beat) object);
            }
        });
    }

    public void sendPreRollBeat() {
        Log.v("HeartbeatTracker", "\u2665 Pre-roll-beat");

        // Pre-roll beats carry only the product id and the cw marker, with no position or viewed
        // count.
        Beat beat = new Beat();
        beat.setProduct(product.getId());
        if (fromCw) {
            beat.setFrom("cw");
        }

        ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.Beat.class, beat) {
            @Override
            public void handle(Object object) {
                Controller.sendPreRollBeat((Beat) object);
            }
        });
    }
}
