/*
 * Backs the EPG day spinner with an array of FilterItem. The closed spinner shows the title of the
 * chosen item, and the dropdown shows every title, with the entry at selectedIndex in the accent
 * colour and the rest in black. setItems also records which item's title matches the "today"
 * header string, so callers can jump to it through getTodayPosition. isFirst and isLast tell
 * whether the selected index is at either end. Both view methods ignore convertView and inflate a
 * fresh row on every call.
 */
package cz.pelvalin.cra.core.ui.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.models.FilterItem;
import cz.pelvalin.cra.core.utils.DataUtils;

public class SpinnerEpgAdapter extends ArrayAdapter {
	public static final String TAG = SpinnerEpgAdapter.class.getSimpleName();
	private Context context;
	/**
	 * Starts at 0 and changes only through setSelectedIndex; it drives the dropdown highlight and
	 * isFirst/isLast, and nothing here syncs it with the spinner's own selection.
	 */
	private int selectedIndex;

	private LayoutInflater inflater;

	/**
	 * The array that getCount, getItem and getPosition read. Replacing it through setItems changes
	 * what the spinner shows, but setItems sends no data-set change notification itself.
	 */
	private FilterItem[] items;

	private int todayPosition;

	public SpinnerEpgAdapter(final Context context, final FilterItem[] items) {
		super(context, R.layout.filter_spinner_row, items);
		inflater = LayoutInflater.from(context);
		this.context = context;
		setItems(items);
	}

	/**
	 * convertView is unused, so a new row is inflated for every call.
	 */
	private View createView(final int position, final View convertView, final ViewGroup parent) {
		final View rowView = inflater.inflate(R.layout.epg_spinner_row, parent, false);
		TextView titleView = (TextView) rowView.findViewById(R.id.filter_title);
		titleView.setText(items[position].getTitle());

		return rowView;
	}

	private View createDropDownView(final int position, final View convertView, final ViewGroup parent) {
		final View rowView = inflater.inflate(R.layout.epg_spinner_dropdown_row, parent, false);

		TextView titleView = (TextView) rowView.findViewById(R.id.epg_text);

		if (position == selectedIndex) {
			titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
		}
		else {
			titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
		}

		titleView.setText(items[position].getTitle());

		return rowView;
	}

	public int getTodayPosition() {
		return todayPosition;
	}

	/**
	 * Return the index of the given filter item or 0
	 * @param key filter item to be searched for
	 * @return index of requested item or 0
	 */
	public int indexOf(final FilterItem key) {
		// Matches with equals; when nothing matches it returns 0, which is indistinguishable from
		// a match on the first item.
		for (int i = 0; i < items.length; i++) {
			if (items[i].equals(key)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * @return a filter at given position.
	 */
	public FilterItem getFilterItem(int position) {
		return items[position];
	}

	public void setItems(FilterItem[] items) {
		this.items = items;

		// Reset to 0 so that lists without a "today" entry fall back to the first item. Titles
		// without text are skipped, and if several titles match, the last one wins.
		todayPosition = 0;
		for (int i=0;i<items.length;i++)
		{
			if (DataUtils.hasText(items[i].getTitle()))
			{
				if (items[i].getTitle().equals(context.getString(R.string.epg_header_today)))
				{
					todayPosition = i;
				}
			}
		}
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public boolean isFirst()
	{
		return (items != null) && selectedIndex == 0;
	}

	public boolean isLast()
	{
		// For example, with 7 items this is true when selectedIndex is 6.
		return (items!= null) && selectedIndex == items.length - 1;
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return this.createDropDownView(position, convertView, parent);
	}

	@Override
	public Object getItem(int position) {
		return getFilterItem(position);
	}

	@Override
	public int getPosition(Object item) {
		return indexOf((FilterItem) item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return this.createView(position, convertView, parent);
	}
}
