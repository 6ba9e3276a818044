/*
 * Shows the detail of one EPG program, read as an EpgAlertData from the fragment arguments under
 * "keyAlertData". onViewCreated reads that data and inflates a row of channel, time and
 * notification views plus an annotation layout into the base class's containers. refreshContent
 * either requests product details through ReloginHelper, whose answer is handled in
 * onEvent(NetEvent.ProductDetail), or fills the views at once. findScrollView does the filling and
 * runs again on every resume. For programs that have not started, the bell icon adds or cancels an
 * EPG notification through NotificationController, and its selected state mirrors whether one is
 * set.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.controller.NotificationController;
import cz.pelvalin.cra.core.database.Database;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.events.TitleEvent;
import cz.pelvalin.cra.core.models.alerts.EpgAlertData;
import cz.pelvalin.cra.core.models.prod.ProductCategory;
import cz.pelvalin.cra.core.models.prod.ProductData;
import cz.pelvalin.cra.core.ui.fragments.ABaseProductDetailFragment;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.pelvalin.cra.core.utils.DateUtils;
import cz.pelvalin.cra.core.utils.ReloginHelper;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

public class EpgDetailFragment extends ABaseProductDetailFragment {
	public static final String TAG = EpgDetailFragment.class.getSimpleName();

	private TextView durationView;
	private TextView channelNameView;
	private ImageView channelIconView;
	private ImageView notificationIcon;
	private View contentView;
	/**
	 * Set and read only inside findScrollView, when deciding whether the program still lies in the
	 * future.
	 */
	private Calendar calendar;

	private EpgAlertData alertData;

	/**
	 * Cancels the stored EPG notification for this program and clears the bell state.
	 */
	private void updateTitleTranslation() {
		NotificationController.getInstance().cancelEpgNotification(alertData.channelExternalId, alertData.title, alertData.startTime);
		notificationIcon.setSelected(false);
	}
	/**
	 * The bell shows as selected only when addEpgNotification reports the notification was stored;
	 * a false result leaves it unselected.
	 */
	private void getOrientation() {
		boolean isInserted = NotificationController.getInstance().addEpgNotification(
				alertData.channelExternalId, alertData.productId, alertData.title, alertData.startTime,
				alertData.endTime, alertData.description, alertData.imageUrl, alertData.channelImages, 
				alertData.channelId, alertData.annotation, alertData.channelName);
		notificationIcon.setSelected(isInserted);
	}

	/**
	 * Runs from onResume, from refreshContent when there is no id to request, and after each
	 * product detail arrives, so each step sets view state outright.
	 */
	private void findScrollView() {
		if (alertData != null) {
			if (alertData.isCurrentlyLive && DataUtils.hasText(alertData.channelId)) {
				// A live program with a channel id plays its channel: when no detail has loaded
				// yet, a SIMULCAST ProductData is built from the channel id.
				if (productData == null) {
					ProductData productData = new ProductData();
					productData.setId(alertData.channelId);
					productData.setProductCategory(ProductCategory.SIMULCAST);
					this.productData = productData;
				}
			} else if (!DataUtils.hasText(alertData.productId)) {
				// When the program is not live on a known channel and has no product id, the play
				// icon is hidden.
				mIconPlay.setVisibility(View.GONE);
			}

			if (alertData.imageUrl != null) {
				// Posted to the image view so the load runs from its message queue after this
				// call; a failed load shows the cloud-off icon.
				mImage.post(new Runnable() {
					@Override public void run() {
						Glide.with(activity).load(alertData.imageUrl).error(R.drawable.ic_cloud_off_black_48dp).centerCrop().crossFade().into(mImage);
					}
				});
			} else {
				mImage.setImageResource(R.drawable.ic_cloud_off_black_48dp);
			}

			EventBus.getDefault().post(new TitleEvent(alertData.title));
			mDescription.setVisibility(View.GONE);
			// The channel logo is used when channel images exist; otherwise the channel name is
			// shown as text.
			if(alertData.channelImages != null){
				Glide.with(activity).load(Controller.buildChannelLogoUrl(alertData.channelImages, false)).centerCrop().into(channelIconView);
			} else {
				channelNameView.setText(alertData.channelName);
			}

			durationView.setText(DateUtils.formatTimeRange(alertData.startTime, alertData.endTime));
			DataUtils.Strings.setViewText(contentView, R.id.info_annotation, alertData.annotation);
			// Captured once here; the click handler below compares against the time of the click.
			calendar = Calendar.getInstance();
			// Only programs starting later than now get a bell; for started or past ones the icon
			// is disabled and hidden.
			if (alertData.startTime > calendar.getTimeInMillis()) {
				// The stored alarm is matched by channel external id, title and start time, the
				// same three values cancelEpgNotification uses.
				if(alertData.channelExternalId != null && alertData.title != null && Database.getInstance().hasEpgAlarm(alertData.channelExternalId, alertData.title, alertData.startTime)){
					notificationIcon.setSelected(true);
				}
				notificationIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unselected means no notification is set, so a click adds one unless the
						// start is too near; selected means one is set, so a click cancels it.
						// Example: clicked at 20:00, a program starting 20:03 gets the toast and
						// one starting 20:10 is added.
						if (!notificationIcon.isSelected()) {
							// programs starting within the next 5 minutes get no notification
							if (alertData.startTime <= Calendar.getInstance().getTimeInMillis() + 5 * 60 * 1000) {
								Toast.makeText(getActivity(), R.string.alert_error_notification_program, Toast.LENGTH_SHORT).show();
							} else {
								getOrientation();
							}
						} else {
							updateTitleTranslation();
						}
					}
				});
			} else {
				notificationIcon.setEnabled(false);
				notificationIcon.setVisibility(View.GONE);
			}
		}
	}

	@Override public void onResume() {
		super.onResume();
		findScrollView();
	}

	@Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The toolbar may be absent; when present its navigation icon becomes ic_clear tinted
		// opaque white, SRC_ATOP keeping the icon's shape.
		if (toolbar != null) {
			Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.ic_clear);
			assert drawable != null;
			drawable.setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP);
			toolbar.setNavigationIcon(drawable);
		}
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setHasOptionsMenu(true);
		Bundle args = getArguments();

		// A missing bundle stops here, while a bundle without "keyAlertData" leaves alertData
		// null, which findScrollView and refreshContent skip over.
		if (args == null) {
			throw new IllegalStateException("Arguments are empty!");
		}

		this.alertData = (EpgAlertData) args.getSerializable("keyAlertData");

		LayoutInflater inflater = LayoutInflater.from(getActivity());

		// Inflating with a parent attaches the layout to mActionLayout and returns that parent, so
		// the lookups below search inside it.
		final View layoutSmallDetail = inflater.inflate(R.layout.epg_detail_fast_actions, mActionLayout);
		channelIconView = (ImageView) layoutSmallDetail.findViewById(R.id.epg_tv);
		durationView = (TextView) layoutSmallDetail.findViewById(R.id.movie_time_duration);
		channelNameView = (TextView) layoutSmallDetail.findViewById(R.id.epg_tv_name);
		notificationIcon = (ImageView) layoutSmallDetail.findViewById(R.id.epg_notification_icon);

		contentView = inflater.inflate(R.layout.epg_detail_layout, mContentView);
	}

	/**
	 * Same rule as findScrollView: a live program with a channel id is identified by its channel,
	 * any other by its product id.
	 */
	@Override protected String getProductSlug() {
		if (alertData.isCurrentlyLive && DataUtils.hasText(alertData.channelId)) {
			return alertData.channelId;
		} else {
			return alertData.productId;
		}
	}

	@Override protected void refreshContent() {
		if (alertData != null) {
			if (DataUtils.hasText(alertData.productId) || DataUtils.hasText(alertData.channelId)) {
				// The request id prefers productId and falls back to channelId; the hashCode given
				// here is what onEvent uses to pick out its own answer.
				ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.ProductDetail.class, DataUtils.hasText(alertData.productId) ? alertData.productId : alertData.channelId, hashCode()) {
					@Override
					public void handle(Object argument, int reloginWatcher) {
						Controller.requestProductDetailWithId((String) argument, reloginWatcher);
					}
				});
			} else {
				findScrollView();
			}
		}
	}

	@Override
	protected String getScreenName() {
		return null;
	}

	public void onEvent(NetEvent.ProductDetail event) {
		// Product detail events posted for other fragments fail this hashCode match and are
		// ignored.
		if (!NetEvent.matchesEvent(event, hashCode())) {
			return;
		}
		// When handleNetEvent returns true the detail is not applied and a waiting play request
		// ends with a toast; otherwise the new productData replaces any SIMULCAST one built
		// earlier, the views are refilled and a waiting play starts.
		if (handleNetEvent(event)) {
			if (playPending) {
				Toast.makeText(getActivity(), R.string.player_unable_to_load_video, Toast.LENGTH_SHORT).show();
			}
		} else {
			productData = event.productData;
			findScrollView();
			playIfPending();
		}
	}
}
