/*
 * Abstract RecyclerView scroll listener base that adds nothing except a public log tag.
 */
package cz.pelvalin.cra.core.ui.listeners;

import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    public static String logTag = EndlessRecyclerOnScrollListener.class.getSimpleName();
}
