/*
 * Static helpers for alpha animations: one animates a drawable's integer alpha, and the others
 * fade views in or out with ViewPropertyAnimator, changing visibility at the start or the end of
 * the fade.
 */
package cz.pelvalin.cra.core.ui.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class AnimUtils {

    public static void animateDrawableAlpha(Drawable drawable, float alpha, int duration) {
        // The fraction is scaled to the drawable's 0–255 range and truncated, so 0.5 becomes 127;
        // the animator sets the "alpha" property through the drawable's setAlpha(int).
        ObjectAnimator alphaAnim = ObjectAnimator.ofPropertyValuesHolder(drawable,
                PropertyValuesHolder.ofInt("alpha", (int) (255 * alpha)));
        alphaAnim.setTarget(drawable);
        alphaAnim.setDuration(duration);
        // The accelerate interpolator makes the change start slowly and speed up toward the end.
        alphaAnim.setInterpolator(new AccelerateInterpolator());
        alphaAnim.start();
    }

    public static void fadeIn(View view, int duration) {
        if (view != null) {
            // A null view is ignored. The view becomes VISIBLE when the animation starts, so the
            // rising alpha can be seen.
            view.animate().alpha(1.0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationEnd(animator);
                    view.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Chooses fadeIn or fadeOut by the flag; both ignore a null view.
     */
    public static void fadeInOrOut(View view, boolean in, int duration) {
        if (in) {
            fadeIn(view, duration);
        } else {
            fadeOut(view, duration);
        }
    }

    public static void fadeOut(View view, int duration) {
        if (view != null) {
            // The view is set GONE only after the fade ends, so the fade stays visible. The
            // listener goes on the view's shared ViewPropertyAnimator, so each fadeIn or fadeOut
            // replaces the listener the other one set.
            view.animate().alpha(0.0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    view.setVisibility(View.GONE);
                }
            });
        }
    }
}
