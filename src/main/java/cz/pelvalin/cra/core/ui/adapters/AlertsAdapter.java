/*
 * Shows alerts grouped by hour in a RecyclerView, with a text header row before each hour's
 * alerts. setAlerts flattens the hour groups into DataHelper's two parallel lists, one item and
 * one view type per row. getItemCount, getItemViewType and the bind methods then read those lists
 * back by position. Header rows use their own layout, while EPG and live-stream alerts share one
 * card layout. Because a card holder can therefore be rebound from one alert kind to the other,
 * each bind method resets the fields the other kind sets. Tapping an EPG alert card opens its
 * detail screen.
 */
package cz.pelvalin.cra.core.ui.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.models.alerts.AlertData;
import cz.pelvalin.cra.core.models.alerts.AlertListData;
import cz.pelvalin.cra.core.models.alerts.AlertsHourData;
import cz.pelvalin.cra.core.models.alerts.EpgAlertData;
import cz.pelvalin.cra.core.models.alerts.LiveStreamAlertData;
import cz.pelvalin.cra.core.ui.activities.content_activities.EpgDetailActivity;
import cz.pelvalin.cra.core.utils.DateUtils;

import java.util.ArrayList;

public class AlertsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public static final String TAG = AlertsAdapter.class.getSimpleName();

	//region variables

	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Created once from the context. Every image load in this adapter goes through it.
	 */
	private RequestManager glide;
	/**
	 * Shared by the bind methods, the view-type lookup and the card click handler, so all of them
	 * see the rows from the last setAlerts call.
	 */
	private DataHelper dataHelper;

	//endregion

	//region view holders

	public class HeaderViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Header rows only show the hour value that setAlerts stores before each group.
		 */
		@BindView(R.id.alert_item_header_title)
		TextView headerText;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * One holder class serves both EPG and live-stream alerts, because both view types inflate the
	 * same card layout.
	 */
	public class AlertViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		@BindView(R.id.alert_image)
		ImageView alertImage;

		@BindView(R.id.alert_logo)
		ImageView alertLogo;

		@BindView(R.id.alert_logo_text)
		TextView alertLogoText;

		@BindView(R.id.alert_time)
		TextView alertTime;

		@BindView(R.id.alert_title)
		TextView alertTitle;

		@BindView(R.id.alert_subtitle)
		TextView alertDescription;

		@BindView(R.id.alert_card)
		CardView alertCard;

		AlertViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
			// The listener sits on the card rather than on the whole item view, so only taps on
			// the card react.
			this.alertCard.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// The row's data is read at click time, so a recycled card acts on the alert it
			// currently shows, not the one it was created for.
			Object data = dataHelper.get(getAdapterPosition());
			if (data instanceof EpgAlertData) {
				// EPG alerts open their detail screen using the adapter's context.
				EpgDetailActivity.startWithAlert(context, (EpgAlertData) data);
			} else if (data instanceof LiveStreamAlertData) {
			}
		}
	}

	//endregion

	//region constructors

	public AlertsAdapter(Context context) {
		super();
		this.context = context;
		// Glide.with ties the image requests to the lifecycle of the context passed in.
		this.glide = Glide.with(context);
		this.layoutInflater = LayoutInflater.from(this.context);
		this.dataHelper = new DataHelper();
	}

	//endregion

	//region binding

	private void bindEpgAlert(AlertViewHolder viewHolder, int position) {
		// The type is checked again, so a row holding some other object is left unbound instead of
		// causing a ClassCastException.
		Object data = dataHelper.get(position);
		if (data instanceof EpgAlertData) {
			EpgAlertData alert = (EpgAlertData) data;

			viewHolder.alertTitle.setText(alert.title);
			viewHolder.alertDescription.setText(alert.description);

			// With channel images, the logo is loaded from the URL built from them and the
			// fallback text is blanked. Otherwise the channel name is shown as text.
			if (alert.channelImages != null) {
				String url = Controller.buildChannelLogoUrl(alert.channelImages, true);
				// Blanked because a recycled holder may still show a channel name from a row that
				// had no images.
				viewHolder.alertLogoText.setText("");
				glide.load(url)
						.centerCrop()
						.into(viewHolder.alertLogo);
			} else {
				// A recycled holder may still show a logo from an earlier row, so it is cleared.
				Glide.clear(viewHolder.alertLogo);
				viewHolder.alertLogoText.setText(alert.channelName);
			}
			viewHolder.alertTime.setText(DateUtils.formatTimeRange(alert.startTime, alert.endTime));
			// A failed or empty image load shows the cloud-off drawable instead.
			glide.load(alert.imageUrl)
					.error(R.drawable.ic_cloud_off_black_48dp)
					.centerCrop()
					.into(viewHolder.alertImage);
		}
	}

	private void bindLiveStreamAlert(AlertViewHolder viewHolder, int position) {
		Object data = dataHelper.get(position);
		if (data instanceof LiveStreamAlertData) {
			LiveStreamAlertData alert = (LiveStreamAlertData) data;

			viewHolder.alertTitle.setText(alert.title);
			// Both text fields and the logo are cleared because this holder may have been used for an EPG alert
			// before.
			viewHolder.alertDescription.setText("");
			viewHolder.alertLogoText.setText("");
			Glide.clear(viewHolder.alertLogo);
			viewHolder.alertTime.setText(DateUtils.formatTimeRange(alert.startTime, alert.endTime));

			glide.load(alert.imageUrl)
					.error(R.drawable.ic_cloud_off_black_48dp)
					.centerCrop()
					.into(viewHolder.alertImage);
		}
	}

	/**
	 * Shows the hour label stored for a header row. Only a String value is shown; any other value
	 * leaves the previous text in place.
	 */
	private void bindHeader(HeaderViewHolder viewHolder, int position) {
		Object data = dataHelper.get(position);
		if (data instanceof String) {
			String alert = (String) data;

			viewHolder.headerText.setText(alert);
		}
	}

	//endregion

	//region public methods

	@Override
	public int getItemCount() {
		return dataHelper.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Read from the parallel types list, so the type always matches the item stored at the
		// same position.
		return dataHelper.getType(position);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		// RecyclerView fixes a holder's type when the holder is created, so each cast below
		// matches the layout that was inflated for it.
		switch (holder.getItemViewType()) {
			case DataHelper.TYPE_HEADER:
				bindHeader((HeaderViewHolder) holder, position);
				break;
			case DataHelper.TYPE_EPG_ALERT:
				bindEpgAlert((AlertViewHolder) holder, position);
				break;
			case DataHelper.TYPE_LIVESTREAM_ALERT:
				bindLiveStreamAlert((AlertViewHolder) holder, position);
				break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final RecyclerView.ViewHolder viewHolder;

		if (viewType == DataHelper.TYPE_HEADER) {
			View view = this.layoutInflater.inflate(R.layout.alerts_item_header, parent, false);
			viewHolder = new HeaderViewHolder(view);
		} else if (viewType == DataHelper.TYPE_EPG_ALERT || viewType == DataHelper.TYPE_LIVESTREAM_ALERT) {
			View view = this.layoutInflater.inflate(R.layout.card_view_in_alerts, parent, false);
			viewHolder = new AlertViewHolder(view);
		} else {
			// Any other view-type value fails immediately. Only the three DataHelper types are
			// ever stored.
			throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
		}

		return viewHolder;
	}

	/**
	 * Rebuilds all rows from scratch. Example: hour A with 2 alerts and hour B with an empty list
	 * give header A, alert, alert; hour B gets no header at all. A null list leaves zero rows.
	 */
	public synchronized void setAlerts(AlertListData alerts) {
		dataHelper.clear();

		if (alerts != null) {
			for (AlertsHourData hour : alerts) {
				if (hour.alerts != null && !hour.alerts.isEmpty()) {
					dataHelper.add(hour.hour, DataHelper.TYPE_HEADER);

					for (AlertData alert : hour.alerts) {
						if (alert instanceof EpgAlertData) {
							dataHelper.add(alert, DataHelper.TYPE_EPG_ALERT);
						} else if (alert instanceof LiveStreamAlertData) {
							dataHelper.add(alert, DataHelper.TYPE_LIVESTREAM_ALERT);
						} else {
							// Any other AlertData subclass throws before notifyDataSetChanged
							// runs. Rows added up to that point stay in dataHelper.
							throw new IllegalStateException("Unsupported type");
						}
					}
				}
			}
		}

		// A full refresh is used because rows may have changed anywhere in the list.
		notifyDataSetChanged();
	}

	//endregion

	//region private classes

	private class DataHelper {
		/**
		 * These values are the RecyclerView view types. onCreateViewHolder maps them to layouts
		 * and onBindViewHolder maps them to bind methods.
		 */
		public static final int TYPE_HEADER = 1;
		public static final int TYPE_EPG_ALERT = 2;
		public static final int TYPE_LIVESTREAM_ALERT = 3;

		private ArrayList<Object> items;
		private ArrayList<Integer> types;

		public DataHelper() {
			items = new ArrayList<>();
			types = new ArrayList<>();
		}

		int size() {
			return items.size();
		}

		Object get(int i) {
			return items.get(i);
		}

		void add(Object value, int type) {
			items.add(value);
			types.add(type);
		}

		int getType(int i) {
			// The stored Integer is unboxed to the int that RecyclerView expects.
			return types.get(i);
		}

		public void clear() {
			items.clear();
			types.clear();
		}
	}

	//endregion
}
