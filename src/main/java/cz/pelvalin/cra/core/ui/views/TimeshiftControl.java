/*
 * A compound view that lets the user switch between live playback and a point some seconds behind
 * live. It inflates a layout holding a time label, a seek bar and a toggle button. setup must run
 * before the button or the callback does anything: it stores the callback, gives the seek bar its
 * range with this control as its TimeCallback, and applies the starting live state. The seek bar
 * reports drags through onTimeChanged, which updates only the label, and releases through
 * onTimeReleased, which also informs the callback. The shared isLive flag decides whether offset 0
 * or the thumb position is reported.
 */
package cz.pelvalin.cra.core.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.utils.ViewUtils;
import cz.pelvalin.cra.core.utils.DateUtils;

public class TimeshiftControl extends LinearLayout implements ScrollableSeekbar.TimeCallback {

  private TextView timeLabel;
  private ScrollableSeekbar seekbar;
  private Button toggleButton;

  private boolean isLive;
  private TimeshiftCallback callback;

  public TimeshiftControl(Context context) {
    super(context);

    if (!this.isInEditMode()) {
      this.initViews(context);
    }
  }

  public TimeshiftControl(Context context, AttributeSet attrs) {
    super(context, attrs);

    if (!this.isInEditMode()) {
      this.initViews(context);
    }
  }

  public TimeshiftControl(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    if (!this.isInEditMode()) {
      this.initViews(context);
    }
  }

  private void initViews(Context context) {
    LayoutInflater.from(context).inflate(R.layout.timeshift_control, this, true);

    this.timeLabel = (TextView) this.findViewById(R.id.timeshiftTime);
    this.seekbar = (ScrollableSeekbar) this.findViewById(R.id.timeshiftSeekbar);
    this.toggleButton = (Button) this.findViewById(R.id.timeshiftButton);
  }

  /**
   * Entering live shows the live label, disables the bar and reports offset 0 at once. Leaving
   * live re-enables the bar and resets it to second 0 without telling the callback, so nothing is
   * reported until a release or seekTo.
   */
  private void updateLiveState() {
    if (isLive) {
      // For live state
      ViewUtils.setButtonBackgroundTint(this.toggleButton, R.color.colorAccent);
      this.updateTimeLabel(0);
      this.seekbar.setEnabled(false);

      this.onTimeReleased(0);

    } else {
      ViewUtils.setButtonBackgroundTint(this.toggleButton, R.color.text_grey);
      this.seekbar.setEnabled(true);
      this.seekbar.setCurrentSecond(0);
    }
  }

  private void updateTimeLabel(int seconds) {
    // Zero means live, so it shows the live text; any other value is shown as a negative duration,
    // e.g. 90 becomes "-" plus DateUtils' format of 90.
    if (seconds == 0) {
      this.timeLabel.setText(this.getResources().getText(R.string.player_controls_live));
    } else {
      this.timeLabel.setText("-" + DateUtils.formatDurationSeconds(seconds));
    }
  }

  @Override
  public void onTimeChanged(int second) {
    this.updateTimeLabel(second);
  }

  /*
   * PUBLIC FUNCTIONS
   */

  public void setup(int seconds, boolean isAlwaysLive, TimeshiftCallback callback) {
    this.callback = callback;

    this.seekbar.setTimeData(seconds, this);
    this.isLive = isAlwaysLive;
    this.updateLiveState();
    // In the non-live start, updateLiveState leaves the label alone, so this resets it.
    this.updateTimeLabel(0);

    this.toggleButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Flipping to live reports offset 0 immediately through updateLiveState.
        isLive = !isLive;
        updateLiveState();
      }
    });
  }

  public boolean isLive() {
    return this.isLive;
  }

  public void showLiveOnly() {
    this.seekbar.setVisibility(View.GONE);
    this.toggleButton.setVisibility(View.GONE);
    this.isLive = true;

    // The cast requires timeLabel to sit inside a RelativeLayout in the inflated layout; otherwise
    // it throws ClassCastException.
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.timeLabel.getLayoutParams();
    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    this.timeLabel.setLayoutParams(params);

    this.updateLiveState();
    this.updateTimeLabel(0);
  }

  @Override
  public void onTimeReleased(int second) {
    // Without a callback nothing happens, not even the label update.
    if (callback != null) {
      this.updateTimeLabel(second);

      callback.onTimeshiftChanged(second);
    }
  }

  /**
   * Re-sends the current offset without changing any state: 0 while live, otherwise the thumb
   * position.
   */
  public void commitPosition() {
    if (callback != null) {

      if (isLive()) {
        callback.onTimeshiftChanged(0);
      } else {
        callback.onTimeshiftChanged(this.seekbar.getCurrendSecondByThumbPosition());
      }

    }
  }

  public void seekTo(int seconds) {
    // Ignored while live. The reported value is read back from the thumb rather than taken from
    // seconds.
    if (!this.isLive) {
      this.seekbar.setCurrentSecond(seconds);
      this.updateTimeLabel(this.seekbar.getCurrendSecondByThumbPosition());
      this.onTimeReleased(this.seekbar.getCurrendSecondByThumbPosition());
    }
  }

  /**
   * TIMESHIFT CALLBACK
   */
  public interface TimeshiftCallback {
    void onTimeshiftChanged(int offset);
  }

}
