/*
 * Backs a filter spinner over FilterItem entries in either single-select or multi-select mode,
 * treating index 0 as the "All" entry. In single-select mode, dropdown rows show a title with an
 * optional description, and the closed view shows the chosen item under headerTitle. In
 * multi-select mode, rows show checkboxes; a click writes the item's isChecked flag, keeps "All"
 * exclusive of specific choices, refreshes the list and reports the checked items to
 * ItemClickListener. The checked state lives in the FilterItem objects themselves, while
 * checkedStates records what each row's checkbox was last set to, and the closed view shows
 * getTitleSummary.
 */
package cz.pelvalin.cra.core.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.models.FilterItem;

public class SpinnerFilterAdapter extends ArrayAdapter<FilterItem> {

	public static final String TAG = SpinnerFilterAdapter.class.getSimpleName();
	protected LayoutInflater inflater;

	public interface ItemClickListener {
		void onItemClick(FilterItem items[], int position);
	}

	protected ItemClickListener itemClickListener;

	/**
	 * Stored as the row's tag so a reused dropdown row skips the findViewById lookups.
	 */
	private static class BoxViewHolder {
		private ViewGroup container;
		private CheckBox checkBox;
		private TextView titleView;
		private TextView descriptionView;
		private ImageView iconView;
		private int boundPosition;
	}

	protected boolean multiSelect;
	private boolean iconVisible;

	protected String headerTitle;

	protected FilterItem[] items;

	/**
	 * One flag per item, allocated only in multi-select mode and read only in the multi-select
	 * branch of createDropDownView.
	 */
	private boolean[] checkedStates;

	public SpinnerFilterAdapter(Context context, String headerTitle, FilterItem[] items, boolean multiSelect) {
		super(context, R.layout.filter_spinner_row, items);

		this.items = items;
		if (multiSelect)
			checkedStates = new boolean[items.length];

		this.inflater = LayoutInflater.from(context);
		this.headerTitle = headerTitle;
		this.multiSelect = multiSelect;
	}

	private void setChecked(int index, boolean checked) {
		// Writes straight into the shared FilterItem, so the state persists in the caller's array
		// across rebinding.
		items[index].setIsChecked(checked);
	}

	private View createDropDownView(final int position, final View convertView, final ViewGroup parent) {
		FilterItem item = items[position];
		BoxViewHolder holder;
		View rowView = convertView;
		if (rowView == null) {

			rowView = inflater.inflate(R.layout.filter_spinner_dropdown_row, parent, false);

			holder = new BoxViewHolder();

			holder.container = (ViewGroup) rowView.findViewById(R.id.filter_text_layout);
			holder.checkBox = (CheckBox) rowView.findViewById(R.id.filter_box);
			holder.titleView = (TextView) rowView.findViewById(R.id.filter_text);
			holder.descriptionView = (TextView) rowView.findViewById(R.id.filter_description);
			holder.iconView = (ImageView) rowView.findViewById(R.id.filter_icon_launch);

			rowView.setTag(holder);
		} else {
			holder = (BoxViewHolder) rowView.getTag();
		}

		// Multi-select rows show only the checkbox, which carries the title, and the container
		// fills the row.
		if (multiSelect) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.titleView.setVisibility(View.GONE);
			holder.descriptionView.setVisibility(View.GONE);

			holder.container.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			if (item.isAll())
				holder.checkBox.setTypeface(null, Typeface.BOLD);
			else
				holder.checkBox.setTypeface(null, Typeface.NORMAL);
			holder.checkBox.setText(item.getTitle());

			final BoxViewHolder holderCopy = holder;
			holderCopy.boundPosition = position;
			// if the stored state differs from the item state, the change is applied in a posted runnable
			if (checkedStates[position] != item.isChecked()) {
				// The state is captured at bind time, so the posted runnable applies that value
				// and records it in checkedStates only when it runs.
				final boolean checked = item.isChecked();

				holder.checkBox.post(new Runnable() {
					@Override
					public void run() {
						if (holderCopy.boundPosition != position)
							return;
						checkedStates[position] = checked;
						holderCopy.checkBox.setChecked(checked);
					}
				});
			} else {
				// When the recorded state already matches, it is applied immediately.
				checkedStates[position] = item.isChecked();
				holder.checkBox.setChecked(item.isChecked());
			}

			// Clicking "All" resets every item so that only index 0 is checked, and reports just
			// that item.
			if (item.isAll()) {
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clearSelection();

						if (itemClickListener != null)
							itemClickListener.onItemClick(new FilterItem[]{items[position]}, position);
					}
				});
			} else {
				final BoxViewHolder holder1 = holder;
				holder.checkBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A click on a specific item first unchecks "All" and then stores the
						// checkbox's new state. getCheckedCount turns "All" back on if nothing is
						// left, so the selection is never empty. For example, with [All, A, B]
						// where only A is checked, unchecking A gives a count of 0, so "All" is
						// rechecked and the listener receives [All].
						setChecked(0, false);
						boolean checked = holder1.checkBox.isChecked();
						setChecked(position, checked);
						// Must run before getCheckedItems, because it sizes that array and may
						// re-check "All".
						int checkedCount = getCheckedCount();

						notifyDataSetChanged();

						if (itemClickListener != null)
							itemClickListener.onItemClick(getCheckedItems(checkedCount), position);
					}
				});
			}
		} else {
			if (item.isAll()) {
				holder.titleView.setTypeface(null, Typeface.BOLD);
			} else {
				holder.titleView.setTypeface(null, Typeface.NORMAL);
			}

			holder.checkBox.setVisibility(View.GONE);
			holder.titleView.setVisibility(View.VISIBLE);
			holder.titleView.setText(item.getTitle());

			// With a description, the container shrinks to its content and the title gets a
			// trailing colon, e.g. "Title:" followed by the description view.
			if (item.getDescription() != null) {

				holder.container.setLayoutParams(new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));

				holder.titleView.setText(holder.titleView.getText() + ":");

				holder.descriptionView.setText(item.getDescription());
				holder.descriptionView.setVisibility(View.VISIBLE);
			} else {
				holder.descriptionView.setVisibility(View.GONE);
			}

			holder.titleView.setTag(items[position]);
		}

		// Applied in both modes; the icon shows only after enableIcon has been called.
		holder.iconView.setVisibility(iconVisible ? View.VISIBLE : View.GONE);
		return rowView;
	}

	/**
	 * count must equal the number of checked items, as returned by getCheckedCount just before;
	 * the result keeps the order of items.
	 */
	private FilterItem[] getCheckedItems(int count) {
		FilterItem[] result = new FilterItem[count];

		int idx = 0;
		for (FilterItem item : items) {
			if (item.isChecked())
				result[idx++] = item;
		}

		return result;
	}

	/**
	 * Counts the checked items; `all` stays true only when none is checked, and in that case "All"
	 * is checked and the count becomes 1.
	 */
	private int getCheckedCount() {
		int result = 0;

		boolean all = true;
		for (FilterItem item : items) {
			if (item.isChecked()) {
				++result;
			}
			all &= !item.isChecked();
		}

		if (all) {
			setChecked(0, true);
			result = 1;
		}

		return result;
	}

	/**
	 * Return the index of the item with given key string or 0
	 *
	 * @param key key of the filter item to be searched for
	 * @return index of requested key or 0
	 */
	public int indexOfKey(final String key) {
		// The first item whose key equals the given string wins.
		for (int i = 0; i < items.length; i++) {
			if (items[i].getKey().equals(key)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Inflates a new row every time, with headerTitle on top; below it goes the summary of checked
	 * items in multi-select mode, or the item's title otherwise.
	 */
	protected View createView(final int position, final View convertView, final ViewGroup parent) {

		final View rowView = inflater.inflate(R.layout.filter_spinner_row, parent, false);
		TextView label = (TextView) rowView.findViewById(R.id.filter_top_title);
		label.setText(headerTitle);

		TextView titleView = (TextView) rowView.findViewById(R.id.filter_title);

		if (multiSelect) {
			titleView.setText(getTitleSummary());
		} else {
			titleView.setText(items[position].getTitle());
		}

		return rowView;
	}

	/**
	 * @return a filter at given position.
	 */
	public FilterItem getFilterItem(int position) {
		// Guards only the upper bound and returns null past the end of the array.
		return (position < items.length) ? items[position] : null;
	}

	public void enableIcon() {
		this.iconVisible = true;
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public void updateCheckedStates(FilterItem[] checkedFilters) {
		// If there are as many checked filters as items, every item is checked, "All" included.
		// Otherwise items are matched by key, and "All" is unchecked when at least one matches.
		// Existing checks are never cleared here, e.g. passing [B] onto a list with A checked
		// leaves both A and B checked.
		if (checkedFilters.length == items.length) {
			for (int i = 0; i < checkedFilters.length; i++)
				setChecked(i, true);
		} else {
			boolean anyChecked = false;

			for (FilterItem item : checkedFilters) {
				for (int i = 0; i < items.length; i++) {
					if (item.getKey().equals(items[i].getKey())) {
						setChecked(i, true);
						anyChecked = true;
						break;
					}
				}
			}

			if (anyChecked)
				setChecked(0, false);
		}

		notifyDataSetChanged();
	}

	/**
	 * Reset selection to "All"
	 */
	public void clearSelection() {
		if (items != null) // Protection from NPE
		{
			for (int i = 0; i < items.length; i++) {
				setChecked(i, false);
			}

			// Index 0 is checked last, so the reset always ends on "All".
			setChecked(0, true);
			notifyDataSetChanged();
		}
	}

	/**
	 * If "All" is checked, the summary is its title. Otherwise it joins the titles of the checked
	 * items from index 1 on, e.g. "A, B", and is empty when none is checked.
	 */
	protected String getTitleSummary() {
		String summary;
		if (items[0].isChecked()) {
			summary = items[0].getTitle();
		} else {
			summary = "";
			for (int i = 1; i < items.length; i++) {
				if (items[i].isChecked()) {
					if (!summary.isEmpty())
						summary += ", ";
					summary += items[i].getTitle();
				}
			}
		}

		return summary;
	}

	@Override
	public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
		return this.createDropDownView(position, convertView, parent);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		return this.createView(position, convertView, parent);
	}
}
