/*
 * Lays out one channel's EPG programmes as a horizontal RecyclerView, one cell per programme, each
 * sized and spaced from the EpgCell's width and margins. The current time comes from a Calendar
 * that setDate can replace; each cell is tested against it to pick a live or non-live layout, text
 * colors and an alarm icon. Clicking a cell packs the cell and channel data into an EpgAlertData
 * and opens EpgDetailActivity. findCurrentPosition binary-searches the cells by time, so the list
 * passed to setCells must be sorted by start time with no overlaps.
 */
package cz.pelvalin.cra.core.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.database.Database;
import cz.pelvalin.cra.core.models.alerts.EpgAlertData;
import cz.pelvalin.cra.core.models.epg.EpgChannelData;
import cz.pelvalin.cra.core.ui.activities.content_activities.EpgDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Map;

public class EpgAdapter extends RecyclerView.Adapter
{
	public static final String TAG = EpgAdapter.class.getSimpleName();

	/**
	 * Compares a cell with a time, not with another cell, which lets Collections.binarySearch find
	 * the cell that contains a given millisecond value.
	 */
	public static class EpgCell implements Serializable, Comparable<Long>
	{
        public String productId;
		public String timeLabel;
		public String subtitle;
		public String title;
		public long startTime;
		public long endTime;
		/**
		 * Used directly as the layout width of the cell in pixels, alongside marginLeft and
		 * marginRight as its side margins.
		 */
		public int width;
        public int lane;
		public long rawStartTime;
		public long rawEndTime;
		public int column;
		public int marginLeft;
		public int marginRight;
        public Map<String,String> imageParams;
        public String annotation;

		public String externalId;
		public String genre;

		public EpgCell(String productId, String timeLabel, String subtitle, String title, long startTime, long endTime, int width,
			int lane, long rawStartTime, int column, long rawEndTime, Map<String,String> imageParams, String annotation, String externalId, String genre)
		{
            this.productId = productId;
			this.timeLabel = timeLabel;
			this.subtitle = subtitle;
			this.title = title;
			this.startTime = startTime;
			this.endTime = endTime;
			this.width = width;
            this.lane = lane;
			this.rawStartTime = rawStartTime;
			this.column = column;
            this.rawEndTime = rawEndTime;
            this.imageParams = imageParams;
            this.annotation = annotation;
            this.externalId = externalId;
            this.genre = genre;
		}

		/**
		 * Returns 1 when the cell starts after o, -1 when it ended at or before o, and 0 when o
		 * falls in [startTime, endTime), as in isLiveAt. For example, a cell from 100 to 200 gives
		 * 0 for 100 and 150, 1 for 50 and -1 for 200.
		 */
		public int compareToTime(@NonNull Long o)
		{
			return startTime > o ? 1 : endTime <= o ? -1 : 0;
		}

		/**
		 * End is exclusive, so a programme ending at exactly the given time is no longer live and
		 * the next one starting then is.
		 */
		public boolean isLiveAt(long millis)
		{
			return startTime <= millis && endTime > millis;
		}

		/**
		 * binarySearch calls cell.compareTo(key). A negative result means the cell ended before
		 * the key, so the search moves to later cells.
		 */
		@Override
		public int compareTo(@NonNull Long o)
		{
			return compareToTime(o);
		}
	}

	/**
	 * The click listener set here does nothing; bindCell puts the working listener on cellLayout
	 * instead.
	 */
	public class EpgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		public TextView timeView;
		public TextView titleView;
		public RelativeLayout cellLayout;
        public ImageView notificationIcon;

		public EpgViewHolder(View view)
		{
			super(view);
			timeView = (TextView)view.findViewById(R.id.epg_time);
			titleView = (TextView)view.findViewById(R.id.epg_title);
			cellLayout = (RelativeLayout)view.findViewById(R.id.epg_cell_layout);
            notificationIcon = (ImageView)view.findViewById(R.id.epg_notification);

            view.setOnClickListener(this);
		}

		@Override
		public void onClick(View view)
		{
        }
	}

	private Calendar calendar;
	private Context context;
	private LayoutInflater inflater;
	private ArrayList<EpgCell> cells;
	private EpgChannelData channel;

	public EpgAdapter(Fragment fragment, Calendar initialCalendar, final EpgChannelData channel)
	{
		// Initialize operation variables
		inflater = LayoutInflater.from(fragment.getActivity());
		// Empty until setCells is called, so the adapter reports no items at first.
		cells = new ArrayList<>(0);

		// Store calendar
		calendar = initialCalendar;
		// Kept so each click can copy the channel images, id, name and external id into the alert
		// data.
		this.channel = channel;
		context = fragment.getContext();
	}


	@Override
	public int getItemCount()
	{
		return cells.size();
	}

	public EpgViewHolder createHolder(ViewGroup parent, int viewType)
	{
		// Create a new view.
		View view = null;
		EpgViewHolder epgViewHolder;

		// Type 2 is any non-live cell and type 1 the live one, matching getItemViewType; since
		// holders are reused within one type, a live cell always gets the active layout.
		if (viewType == 2)
		{
			view = inflater.inflate(R.layout.epg_cell, parent, false);
			epgViewHolder = new EpgViewHolder(view);
		}
		else if (viewType == 1)
		{
			view = inflater.inflate(R.layout.epg_cell_active, parent, false);
			epgViewHolder = new EpgViewHolder(view);
		}
		else
		{
			// Reached only if a view type other than 1 or 2 is requested, which getItemViewType
			// never returns.
			throw new RuntimeException("there is no type that matches the type "
				+ viewType + " + make sure your using types correctly");
		}
		return epgViewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindCell((EpgViewHolder) holder, position);
	}

	public void bindCell(EpgViewHolder holder, int position)
	{
		final EpgCell cell = cells.get(position);
		holder.titleView.setText(cell.title);
		holder.timeView.setText(cell.timeLabel);
		// New params are built on each bind so a recycled holder takes this cell's width and
		// margins, not those of its last cell.
		RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(cell.width, ViewGroup.LayoutParams.MATCH_PARENT);

		cellParams.setMargins(cell.marginLeft, 0, cell.marginRight, 0);
		holder.cellLayout.setLayoutParams(cellParams);

		final boolean isLive = cell.isLiveAt(calendar.getTimeInMillis());

		// Live cells get no text color here and keep whatever the active layout sets. Past cells
		// get the light color, and future cells the shadow and ruler colors.
		if (!isLive)
		{
			// A cell ending exactly at the current time is not live and not earlier than now, so
			// it takes the future colors.
			if (cell.endTime < calendar.getTimeInMillis())
			{
				holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.text_color_light));
				holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.text_color_light));
			}
			else
			{
				holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.epg_cell_text_shadow));
				holder.timeView.setTextColor(ContextCompat.getColor(context, R.color.epg_ruler_text_cell));
			}
		}

		holder.cellLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The listener captures this cell and the bind-time isLive, so the alert reflects
				// the state at the last bind until the cell is rebound.
				EpgAlertData alertData = new EpgAlertData();

                alertData.productId = cell.productId;

				alertData.title = cell.title;
				alertData.description =  "";
                alertData.annotation = cell.annotation;
                alertData.imageUrl = Controller.buildImageUrl(cell.imageParams, false, true);

				//time data
				alertData.startTime = cell.startTime;
				alertData.endTime = cell.endTime;

				alertData.channelImages = channel.getImages();
				alertData.channelId = channel.getId();
				alertData.channelName = channel.getName();
				alertData.channelExternalId = channel.getExternalId();
                alertData.isCurrentlyLive = isLive;

                EpgDetailActivity.startWithAlert(context, alertData);
			}
		});

		// Only future programmes can show the alarm icon. Both branches set visibility and
		// typeface because a recycled holder may still show another cell's alarm state.
		if (cell.startTime > calendar.getTimeInMillis())
		{
			// Alarms are looked up by channel external id, title and start time, and the lookup is
			// skipped when the id or title is null.
			if (channel.getExternalId() != null && cell.title != null && Database.getInstance().hasEpgAlarm(channel.getExternalId(), cell.title, cell.startTime))
			{
				holder.notificationIcon.setVisibility(View.VISIBLE);
				holder.timeView.setTypeface(null, Typeface.BOLD);
			}
			else
			{
				holder.timeView.setTypeface(null, Typeface.NORMAL);
				holder.notificationIcon.setVisibility(View.GONE);
			}
		}
		else
		{
			holder.notificationIcon.setVisibility(View.GONE);
			holder.timeView.setTypeface(null, Typeface.NORMAL);
		}
	}

	/**
	 * Replaces the list without notifying, so the RecyclerView shows the new cells only after a
	 * notify call.
	 */
	public synchronized void setCells(ArrayList<EpgCell> cells)
	{
		this.cells = cells;
	}

	public void setDate(Calendar calendar)
	{
		this.calendar = calendar;

		// Update view
		int x = findCurrentPosition(); // Gets the position of the adapter currently representing the calendar's date.
		// A negative result means no cell contains the time, as in a gap between programmes, and
		// nothing is refreshed.
		if (x >= 0)
		{
			notifyItemChanged(x); // Updates the center one first.
			// The neighbours are refreshed too, since the cell before may have just stopped being
			// live and the cell after may have just started, and their view types change.
			if (x > 0)
			{
				notifyItemChanged(x - 1);
			}
			if (x < cells.size() - 1)
			{
				notifyItemChanged(x + 1);
			}
		}
	}

	public int findCurrentPosition()
	{
		// For example, with cells 100–200 and 200–300, a time of 250 returns 1, while a time of
		// 350 returns a negative insertion point.
		return Collections.binarySearch(cells, calendar.getTimeInMillis());
	}

	@Override
	public int getItemViewType(int position)
	{
		// Recomputed on every call, so a cell changes layout as soon as the calendar moves past
		// its start or end and it is rebound.
		return cells.get(position).isLiveAt(calendar.getTimeInMillis()) ? 1 : 2;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createHolder(parent, viewType);
	}
}
