/*
 * Binds the favorites fragment's recycler view from the inflated layout and nulls it again in
 * unbind.
 */
package cz.pelvalin.cra.core.ui.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.ui.views.RecyclerViewWithShadow;

public class BaseFavoritesFragment_ViewBinding
        implements Unbinder
{
    private BaseFavoritesFragment target;

    @UiThread
    public BaseFavoritesFragment_ViewBinding(BaseFavoritesFragment target, View source)
    {
        this.target = target;
        // Fails with the description string if the view is missing or is not a
        // RecyclerViewWithShadow.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.filtered_products_recycler_view, "field 'mRecyclerView'", RecyclerViewWithShadow.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        BaseFavoritesFragment fragment = target;
        // A second unbind throws, because target is cleared on the first call.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;
        fragment.mRecyclerView = null;
    }
}
