/*
 * Shows the documents screen: it posts its title on each resume, shows a placeholder and queues a
 * carousel request for the documents type whenever its view is built, and adds a filter menu.
 * Applying a filter posts a ContentFragmentEvent carrying a FilteredFragment built from the filter
 * container, after tagging that container with the documents section.
 */
package cz.pelvalin.cra.core.ui.fragments.content_fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.controller.Controller;
import cz.pelvalin.cra.core.events.ContentFragmentEvent;
import cz.pelvalin.cra.core.events.FilterEvent;
import cz.pelvalin.cra.core.events.NetEvent;
import cz.pelvalin.cra.core.events.TitleEvent;
import cz.pelvalin.cra.core.models.prod.CarouselContent;
import cz.pelvalin.cra.core.models.prod.ProductSection;
import cz.pelvalin.cra.core.ui.fragments.ABaseDrawerFragmentCore;
import cz.pelvalin.cra.core.ui.fragments.FilterDrawerFragment;
import cz.pelvalin.cra.core.utils.ReloginHelper;

import de.greenrobot.event.EventBus;

public class DocusFragment extends ABaseDrawerFragmentCore implements FilterDrawerFragment.FilterDrawer {
  /**
   * The tag is taken from this fragment's class, so this screen reports its own screen name and log
   * tag.
   */
  public static final String TAG = DocusFragment.class.getSimpleName();

  @Override public void onResume() {
    super.onResume();
    // Posted on every resume, not only on creation, so the toolbar title is set again when this
    // screen comes back.
    EventBus.getDefault().post(new TitleEvent(getContext().getString(R.string.drawer_docus)));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.docus_fragment, container, false);
    // Runs on each onCreateView, so a screen that gets a new view queues a fresh carousel request.
    refreshContent();

    setHasOptionsMenu(true);

    return view;
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflateFilterMenu(menu, inflater, menuVisible);
  }

  @Override
  protected void refreshContent() {
    showPlaceholder();
    // The poster names the NetEvent.CarouselList type it waits for, the DOCUMENTS value as its
    // argument and this fragment's hashCode; handle casts the argument back to
    // CarouselContent.Type and passes it with the reloginWatcher to Controller.requestCarousels.
    ReloginHelper.getInstance().addPoster(new ReloginHelper.Poster(NetEvent.CarouselList.class, CarouselContent.Type.DOCUMENTS, hashCode()) {
      @Override
      public void handle(Object argument, int reloginWatcher) {
        Controller.requestCarousels((CarouselContent.Type) argument, reloginWatcher);
      }
    });
  }

  @Override
  protected String getScreenName() {
    return TAG;
  }

  public void onEvent(FilterEvent.OnApply event) {
    // Setting the section before posting means FilteredFragment receives a container already
    // limited to documents.
    event.filterContainer.setSection(ProductSection.DOCUMENTS);
    EventBus.getDefault().post(new ContentFragmentEvent(FilteredFragment.newInstanceWithContainer(event.filterContainer)));
  }
}
