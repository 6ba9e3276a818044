/*
 * Reuses SpinnerFilterAdapter's selection and dropdown logic for choosing series years, passing a
 * null header and replacing only the closed spinner view with the series-year row layout.
 */
package cz.pelvalin.cra.core.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.models.FilterItem;

public class SpinnerSeriesYearAdapter extends SpinnerFilterAdapter {

    public static final String TAG = SpinnerSeriesYearAdapter.class.getSimpleName();


    public SpinnerSeriesYearAdapter(Context context, FilterItem[] items, boolean multiSelect) {
        // only pass the items -> prevent using the header label (inherited behavior) in spinner title
        super(context, null, items, multiSelect);
    }

    @Override
    protected View createView(final int position, final View convertView, final ViewGroup parent) {

        // Mirrors the parent's createView with its own layout and no header label, showing the
        // checked summary in multi-select mode or the item's title otherwise.
        final View rowView = inflater.inflate(R.layout.series_year_spinner_row, parent, false);

        TextView titleView = (TextView) rowView.findViewById(R.id.filter_title);

        if (multiSelect) {
            titleView.setText(getTitleSummary());
        } else {
            titleView.setText(items[position].getTitle());
        }

        return rowView;
    }
}
