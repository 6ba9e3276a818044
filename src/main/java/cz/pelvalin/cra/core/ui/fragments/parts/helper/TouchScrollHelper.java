/*
 * Turns horizontal finger movement on one view into scroll steps and a fling velocity for a
 * listener; the constructor attaches the helper as that view's touch listener. A down event
 * notifies the listener and records the start position. Move events are reported as pixel deltas
 * only while tracking is enabled, which the caller switches on with setTrackingEnabled. An up
 * event computes a fling velocity and always reports it, while up and cancel both release the
 * VelocityTracker and switch tracking off again.
 */
package cz.pelvalin.cra.core.ui.fragments.parts.helper;

import android.content.Context;
import android.support.v4.view.VelocityTrackerCompat;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import cz.pelvalin.cra.core.R;

public class TouchScrollHelper implements View.OnTouchListener {
    /**
     * Upper bound in pixels per second for the fling velocity computed on ACTION_UP.
     */
    private int maxFlingVelocity;
    private float lastX;
    private float downX;
    /**
     * Set true on each ACTION_DOWN and cleared once the finger has moved horizontally more than
     * touchSlop from the down point; onTouch returns it for tracked moves.
     */
    private boolean dragging;
    /**
     * Pixel size of a dimension resource, compared against the total horizontal travel since
     * ACTION_DOWN.
     */
    private int touchSlop;
    private TouchScrollHelperListener listener;

    private VelocityTracker velocityTracker = null;
    /**
     * Off by default and switched off again on every up or cancel, so the caller must re-enable it
     * in each gesture before moves are reported or fed to the velocity tracker.
     */
    private boolean trackingEnabled = false;

    public TouchScrollHelper(Context c, View touchReceiver, TouchScrollHelperListener listener) {
        ViewConfiguration vc = ViewConfiguration.get(c);
        this.maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        this.listener = listener;

        touchSlop = c.getResources().getDimensionPixelSize(R.dimen.epg_touch_max_no_move_distance);
        touchReceiver.setOnTouchListener(this);
    }

    public void clearListener() {
        listener = null;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public boolean isDragging() {
        return dragging;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The masked action and the action index cover multi-touch events; the pointer id of the
        // acting pointer selects whose velocity is read on ACTION_UP.
        final int index = event.getActionIndex();
        final int action = event.getActionMasked();

        int pointerId = event.getPointerId(index);

        boolean result = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;

                // The tracker is reused if one is left over; otherwise one is obtained, and the
                // down event seeds it.
                if (velocityTracker == null) {
                    // Retrieve a new VelocityTracker object to watch the velocity of a motion.
                    velocityTracker = VelocityTracker.obtain();
                }
                // Add a user's movement to the tracker.
                velocityTracker.addMovement(event);

                // The listener is called before lastX and downX are reset, so it runs while they
                // still hold the previous gesture's positions.
                listener.onTouchDown();

                lastX = event.getX();
                downX = lastX;

                break;
            case MotionEvent.ACTION_MOVE: {
                // A tracker is obtained here too, in case a move arrives without a preceding down.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                if (trackingEnabled) {
                    // Only tracked moves feed the velocity, so the fling on up reflects the down
                    // event plus the moves made while tracking was enabled.
                    velocityTracker.addMovement(event);
                }
                float currX = event.getX();
                // The delta is positive when the finger moves left and is truncated toward zero;
                // for example lastX 100.7 and currX 90.2 give 10.5, reported as 10, and the 0.5 is
                // not carried over because lastX becomes currX.
                int distance = (int) (lastX - currX);

                // The slop is measured from the down position, not the previous move, so slow
                // drifting still ends the dragging state once the total exceeds it.
                if (Math.abs(currX - downX) > touchSlop) {
                    dragging = false;
                }

                lastX = currX;

                if (trackingEnabled) {
                    listener.onScroll(distance);
                    // The event is consumed only while the finger is still within the slop, so
                    // once the movement grows beyond it onTouch returns false.
                    result = dragging;
                }

                break;
            }
            case MotionEvent.ACTION_UP: {

                if (velocityTracker == null) {
                    // Retrieve a new VelocityTracker object to watch the velocity of a motion.
                    velocityTracker = VelocityTracker.obtain();
                }

                // Compute velocity based on the current pixels/second scale and the max fling velocity
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // The velocity is computed in pixels per second, clamped to plus or minus
                // maxFlingVelocity, and negated so its sign matches onScroll; a finger moving
                // right at 800 px/s gives -800.
                int velocityX = -(int) VelocityTrackerCompat.getXVelocity(velocityTracker, pointerId);

                // A fling is reported on every up, even when tracking was off for the whole
                // gesture.
                listener.onFling(velocityX);

                // The tracker is recycled and dropped so the next gesture obtains a fresh one.
                velocityTracker.recycle();
                velocityTracker = null;

                setTrackingEnabled(false);

                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture releases the tracker without reporting a fling.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }

                setTrackingEnabled(false);

                break;
        }

        // Down, up and cancel always return false; only a tracked move can return true.
        return result;
    }

    public interface TouchScrollHelperListener {
        void onTouchDown();
        void onScroll(int x);
        void onFling(int velocity);
    }
}
