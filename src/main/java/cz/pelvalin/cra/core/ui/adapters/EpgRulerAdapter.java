/*
 * Builds the hour ruler above the EPG grid, with one cell per hour between two Calendars. Each
 * cell holds an hour label and, for midnight cells only, a date label. setRange must run before
 * the ruler shows anything. updateCurrentTime then stores the current time and rebinds the hour
 * cell matching it, found by binary search, together with that cell's neighbours.
 */
package cz.pelvalin.cra.core.ui.adapters;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.pelvalin.cra.App;
import cz.pelvalin.cra.core.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

public class EpgRulerAdapter extends RecyclerView.Adapter
{
	public static final String TAG = EpgRulerAdapter.class.getSimpleName();

	public class EpgRulerViewHolder extends RecyclerView.ViewHolder
	{
		public TextView timeView;
		public TextView dateView;

		public EpgRulerViewHolder(View view)
		{
			super(view);
			timeView = (TextView)view.findViewById(R.id.epg_time);
			dateView = (TextView)view.findViewById(R.id.epg_date);
		}
	}

	/**
	 * Compares a ruler cell with a time at hour granularity, so any minute within a cell's hour
	 * counts as a match.
	 */
	public static class EpgRulerCell implements Comparable<Calendar>
	{
		public Calendar time;
		public String hourLabel;
		public String dateLabel;

		public EpgRulerCell(Calendar time, String hourLabel, String dateLabel)
		{
			this.time = time;
			this.hourLabel = hourLabel;
			this.dateLabel = dateLabel;
		}

		/**
		 * Compares year first, then day of year, then hour.
		 */
		public int compareToTime(@NonNull Calendar cal)
		{
			// Year first, because day-of-year alone would mix up, for example, 1 January of two
			// different years.
			int yearDiff = time.get(Calendar.YEAR) - cal.get(Calendar.YEAR);
			if (yearDiff != 0)
			{
				return yearDiff;
			}
			int dayDiff = time.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
			// For example, a cell for 14:00 compared with 14:45 the same day gives 0, and compared
			// with 16:10 gives −2.
			return dayDiff == 0 ? time.get(Calendar.HOUR_OF_DAY) - cal.get(Calendar.HOUR_OF_DAY) : dayDiff;
		}

		@Override
		public int compareTo(@NonNull Calendar o)
		{
			return compareToTime(o);
		}
	}

	/**
	 * Null until updateCurrentTime sets it, so findCurrentPosition cannot run before that call.
	 */
	private Calendar calendar;
	private long startMillis;
    private long endMillis;
	/**
	 * Both formats take their patterns from string resources rather than a locale-aware factory,
	 * which is why the lint warning is suppressed.
	 */
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat hourFormat = new SimpleDateFormat(App.getStringResource(R.string.hh_mm));
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat dateFormat = new SimpleDateFormat(App.getStringResource(R.string.d_m));
	private LayoutInflater inflater;
	private ArrayList<EpgRulerCell> cells;

	/**
	 * cells stays null here, so getItemCount reports 0 until setRange builds the list.
	 */
	public EpgRulerAdapter(Fragment fragment)
	{
		// Initialize operation variables
		inflater = LayoutInflater.from(fragment.getActivity());
	}

	@Override
	public int getItemCount()
	{
		return cells == null ? 0 : cells.size();
	}

	public EpgRulerViewHolder createHolder(ViewGroup parent, int viewType)
	{
		View view = inflater.inflate(R.layout.epg_ruler_cell, parent, false);
		EpgRulerViewHolder epgViewHolder = new EpgRulerViewHolder(view);

		return epgViewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		bindCell((EpgRulerViewHolder) holder, position);
	}

	public void bindCell(EpgRulerViewHolder holder, int position)
	{
		// Bind cell to the holder
		EpgRulerCell cell = cells.get(position);
		holder.timeView.setText(cell.hourLabel);
		// Only midnight cells carry a date label. The date view is hidden on other cells so a
		// recycled holder does not keep an earlier date.
		if (cell.dateLabel != null)
		{
			holder.dateView.setText(cell.dateLabel);
			holder.dateView.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.dateView.setVisibility(View.GONE);
		}
	}

	/**
	 * notifyItemChanged throws IllegalStateException while the RecyclerView is computing a layout
	 * or scrolling, so those calls are wrapped and failures dropped.
	 */
	public synchronized void updateCurrentTime(Calendar calendar)
	{
		try
		{
			this.calendar = calendar;

			int x = findCurrentPosition();
			if (x >= 0)
			{
				notifyItemChanged(x);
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
		catch (IllegalStateException e)
		{
        	// Ignored when the adapter cannot be notified
		}
	}

	/**
	 * Advances the given start Calendar by one hour per cell until it reaches end, so the caller's
	 * start object ends the call moved forward. For example, 22:00 to 02:00 the next day gives
	 * cells for 22, 23, 00 and 01, with the date label only on 00.
	 */
	public synchronized void setRange(Calendar start, Calendar end)
	{
		startMillis = start.getTimeInMillis();
		endMillis = end.getTimeInMillis();

		// Create or clear cells
		if (cells == null)
		{
			cells = new ArrayList<>(24);
		}
		else
		{
			cells.clear();
		}

		int y = 0;
		// Fill the adapter with cells
		while (start.before(end))
		{
            // Each cell gets its own clone because start keeps changing as the loop runs.
            Calendar clone = (Calendar) start.clone();
			Date cellDate = clone.getTime();

            //compute day label
            String day = null;
            if(start.get(Calendar.HOUR_OF_DAY) == 0)
            {
                day = dateFormat.format(cellDate);
            }
			cells.add(new EpgRulerCell(clone, hourFormat.format(cellDate), day));
			start.add(Calendar.HOUR_OF_DAY, 1);
			y++;
		}
	}

	public int findCurrentPosition()
	{
		// Works because setRange adds cells in rising hour order, which binarySearch relies on.
		return Collections.binarySearch(cells, calendar);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createHolder(parent, viewType);
	}

	/**
	 * Start of the range from the last setRange call, or 0 before one.
	 */
	public long getStartMillis()
	{
		return startMillis;
	}

	public EpgRulerCell getCell(int position)
	{
		return cells.get(position);
	}
}
