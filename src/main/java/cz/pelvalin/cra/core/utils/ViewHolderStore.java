/*
 * Caches a container's child views by resource id in a SparseArray kept in the container's tag, so
 * repeated lookups skip findViewById.
 */
package cz.pelvalin.cra.core.utils;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderStore {

    public static <T extends View> T findCachedView(View view, int id) {
        // Key is the id of the view in resources
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
