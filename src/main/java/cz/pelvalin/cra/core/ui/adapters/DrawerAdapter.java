/*
 * Feeds a navigation drawer ListView from DrawerListItem rows, each drawn either as a header or as
 * a titled entry with an optional icon and trailing number. selectPosition stores the chosen
 * index, posts the item's product section on the default EventBus and forces a redraw. getView
 * then paints that index with the selected palette. Every drawn row also gets a fixed view id,
 * found by matching its title against localized string resources in assignIdByTitle.
 */
package cz.pelvalin.cra.core.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.events.FilterEvent;
import cz.pelvalin.cra.core.models.DrawerListItem;
import cz.pelvalin.cra.core.utils.DataUtils;
import cz.pelvalin.cra.core.utils.ViewHolderStore;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Creates a list with DrawerItem
 * Selecting an item update the selectedPosition field
 */
public class DrawerAdapter extends ArrayAdapter<DrawerListItem> {
    /**
     * Index of the row drawn with the selected colors. It starts at 0, so the first row looks
     * selected until selectPosition accepts another index.
     */
    private int selectedPosition;
    private Context context;

    public DrawerAdapter(Context context, List<DrawerListItem> objects) {
        super(context, R.layout.drawer_item, objects);
        this.context = context;
    }

    /**
     * Gives the view one of twelve fixed ids when the title equals the matching localized drawer
     * string. An unmatched title leaves the id untouched, which is why getView resets it to NO_ID
     * first.
     */
    public static void assignIdByTitle(Context context, View target, String targetTitle) {
        if (context != null && target != null && targetTitle != null && DataUtils.hasText(targetTitle)) {
            if(targetTitle.equals(context.getString(R.string.drawer_continue_watching))){
                target.setId(R.id.drawer_continue_watching);
            }else if(targetTitle.equals(context.getString(R.string.drawer_favorites))){
                target.setId(R.id.drawer_favorites);
            }else if(targetTitle.equals(context.getString(R.string.drawer_home))){
                target.setId(R.id.drawer_home);
            }else if(targetTitle.equals(context.getString(R.string.drawer_movies))){
                target.setId(R.id.drawer_movies);
            }else if(targetTitle.equals(context.getString(R.string.drawer_series))){
                target.setId(R.id.drawer_series);
            }else if(targetTitle.equals(context.getString(R.string.drawer_live_sports))){
                target.setId(R.id.drawer_live_sports);
            }else if(targetTitle.equals(context.getString(R.string.drawer_live_channels))){
                target.setId(R.id.drawer_live_channels);
            }else if(targetTitle.equals(context.getString(R.string.drawer_kids))){
                target.setId(R.id.drawer_kids);
            }else if(targetTitle.equals(context.getString(R.string.drawer_docus))){
                target.setId(R.id.drawer_docus);
            }else if(targetTitle.equals(context.getString(R.string.drawer_popular_shows))){
                target.setId(R.id.drawer_popular_shows);
            }else if(targetTitle.equals(context.getString(R.string.drawer_popular_series))){
                target.setId(R.id.drawer_popular_series);
            }else if(targetTitle.equals(context.getString(R.string.drawer_settings))){
                target.setId(R.id.drawer_settings);
            }
        }
    }

    /**
     * Posts only when the item, its main product filter and that filter's section are all
     * non-null; otherwise nothing is sent.
     */
    public void postSectionChanged(DrawerListItem item) {
        if (item != null && item.getMainProductFilter() != null && item.getMainProductFilter().getProductSection() != null) {
            EventBus.getDefault().post(new FilterEvent.OnSectionChanged(item.getMainProductFilter().getProductSection()));
        }
    }

    /**
     * Each insert appends at the current count, so the rows keep the order of the given list.
     */
    public void setItems(List<DrawerListItem> items) {
        clear();
        for (DrawerListItem item : items) {
            insert(item, getCount());
        }
        notifyDataSetChanged();
    }

    /**
     * Select item by position
     *
     * @param position index
     * @return true is the item was successfully selected
     */
    public boolean selectPosition(int position) {
        // getItem throws for an index outside the list, so callers must pass a valid row position.
        DrawerListItem item = getItem(position);
        boolean changed = false;
        // Only items that are not activities and that name a fragment class become selected. Any
        // other item leaves the selection alone and makes the method return false.
        if (!item.isActivity() && item.getFragmentClass() != null) {
            selectedPosition = position;
            postSectionChanged(item);
            notifyDataSetChanged();
            changed = true;
        }
        return changed;
    }

    /**
     * Returning false makes ListView ask isEnabled for each row instead of assuming that every row
     * can be clicked.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        DrawerListItem item = getItem(position);

        // Initialize view
        if (convertView == null) {
            // Create new view, inflate with layout
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.drawer_item, parent, false);
            holder = new ViewHolder();

            // Find row parts
            holder.titleView = (TextView) ViewHolderStore.findCachedView(convertView, R.id.navigation_drawer_row_title);
            holder.headerView = (TextView) ViewHolderStore.findCachedView(convertView, R.id.navigation_drawer_row_header);
            holder.iconView = (ImageView) ViewHolderStore.findCachedView(convertView, R.id.navigation_drawer_row_icon);
            holder.rowView = (ViewGroup) ViewHolderStore.findCachedView(convertView, R.id.navigation_drawer_row);
            holder.numberEndView = (TextView) ViewHolderStore.findCachedView(convertView, R.id.navigation_drawer_row_number_end);

            // Add holder as a tag of the view
            convertView.setTag(holder);
        } else {
            // If view is recycled, get holder
            holder = (ViewHolder) convertView.getTag();
        }

        // Typeface.create keeps the view's current family and only switches it between italic and
        // normal, so recycled rows drop a style left over from an earlier item.
        final int style = item.isItalic() ? Typeface.ITALIC : Typeface.NORMAL;
        // Show header if part is header else show title
        if (item.isHeader()) {
            holder.headerView.setText(item.getTitle());
            holder.titleView.setVisibility(View.GONE);
            holder.headerView.setVisibility(View.VISIBLE);
            holder.headerView.setTypeface(Typeface.create(holder.headerView.getTypeface(), style), style);
            // Header rows get no background here, while title rows get the item background below.
            holder.rowView.setBackground(null);
        } else {
            holder.titleView.setText(item.getTitle());
            holder.titleView.setVisibility(View.VISIBLE);
            holder.headerView.setVisibility(View.GONE);
            holder.titleView.setTypeface(Typeface.create(holder.titleView.getTypeface(), style), style);
            holder.rowView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.navigation_drawer_item_background));
        }

        // Set icon
        if (item.useIconResource()) {
            Glide.with(getContext()).load(item.getIconId()).into(holder.iconView);
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE still reserves the icon's space, so titles stay aligned whether or not a
            // row has an icon.
            holder.iconView.setVisibility(View.INVISIBLE);
        }

        // Number end
        if (item.isShownNumberState()) {
            holder.numberEndView.setText(String.valueOf(item.getNumberState()));
            holder.numberEndView.setVisibility(View.VISIBLE);
        } else {
            // GONE frees the trailing space when a row shows no number, unlike the icon, which
            // only turns INVISIBLE.
            holder.numberEndView.setVisibility(View.GONE);
        }

        // Defaults for a row that is not selected, header or parent, each possibly replaced below.
        int textHeaderColor = ContextCompat.getColor(getContext(), R.color.navigation_drawer_item_title_color);
        int rowColor = ContextCompat.getColor(getContext(), R.color.navigation_drawer_item_background);
        int iconColor = ContextCompat.getColor(getContext(), R.color.navigation_drawer_icon_color);

        // Check if item is selected
        if (position == selectedPosition) {
            // Selected item text color has second color
            textHeaderColor = ContextCompat.getColor(getContext(), R.color.navigation_drawer_item_title_selected);
            rowColor = ContextCompat.getColor(getContext(), R.color.navigation_drawer_item_selected_background);
            iconColor = ContextCompat.getColor(getContext(), R.color.navigation_drawer_icon_selected_color);
        } else {
            // Parent and header items have second row background color
            if (item.isParent() || item.isHeader()) {
                // For example, a parent row or a header row that is not selected gets the header
                // background, while a plain title row keeps the item background.
                rowColor = ContextCompat.getColor(getContext(), R.color.navigation_drawer_header_background);
            }
            // Parent and non-header items have second text color
            if (item.isParent() || !item.isHeader()) {
                // A non-header row, or a parent header, takes the parent text color. Only a plain
                // header that is neither parent nor selected keeps the default title color.
                textHeaderColor = ContextCompat.getColor(getContext(), R.color.navigation_drawer_item_title_color_parent);
            }
        }
        holder.titleView.setTextColor(textHeaderColor);
        holder.headerView.setTextColor(textHeaderColor);

        // Flavour-specific row and icon colors
        if ("_PrimaPlay".equals("_PrimaPlay")) {
            // When this runs, it replaces the background chosen earlier in the header or title
            // branch with rowColor, and tints the icon to match the selection state.
            holder.rowView.setBackgroundColor(rowColor);
            holder.iconView.setColorFilter(iconColor);
        }

        // Assign view id by title
        if (item != null) {
            // A recycled view may carry the id of the row it showed before, so the id is cleared
            // before a new one is assigned by title.
            convertView.setId(View.NO_ID);
            assignIdByTitle(context, convertView, item.getTitle());
        }

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change whenever setItems reorders or replaces rows.
        return position;
    }

    /**
     * Stored as the row view's tag, so a recycled row skips the five view lookups.
     */
    private static class ViewHolder {
        private TextView titleView;
        private TextView headerView;
        private ImageView iconView;
        private ViewGroup rowView;
        private TextView numberEndView;
    }
}
