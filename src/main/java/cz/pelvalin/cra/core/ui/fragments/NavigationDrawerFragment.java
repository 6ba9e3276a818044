/*
 * Runs the app's navigation drawer: a list of drawer items with a fixed header row, plus a
 * separate settings row in a bottom layout. Selection flows through selectItem from three sources:
 * list clicks, selectMainPage and DrawerNavigationEvent posts on the EventBus. Each selection
 * stores currentPosition when the adapter accepts it and reports to the host through
 * NavigationDrawerCallbacks. The host sets the callbacks and may restore a position with
 * setCurrentPosition before calling selectMainPage, and a LoginEvent rebuilds the items when the
 * login state changes. The EventBus registration lasts from onCreate to onDestroy, longer than the
 * bound views.
 */
package cz.pelvalin.cra.core.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.events.DrawerNavigationEvent;
import cz.pelvalin.cra.core.events.LoginEvent;
import cz.pelvalin.cra.core.models.DrawerListItem;
import cz.pelvalin.cra.core.ui.activities.content_activities.SettingsActivity;
import cz.pelvalin.cra.core.ui.adapters.DrawerAdapter;
import cz.pelvalin.cra.core.utils.AccountUtils;
import cz.pelvalin.cra.core.utils.DebugLog;
import cz.pelvalin.cra.core.utils.PrefUtils;
import cz.pelvalin.cra.data.Data;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NavigationDrawerFragment extends Fragment {
	public static final String TAG = NavigationDrawerFragment.class.getSimpleName();

	@BindView(R.id.navigation_drawer_bottom_layout) LinearLayout mBottomLayout;
	@BindView(R.id.navigation_drawer_list) ListView mDrawerListView;
	@BindView(R.id.navigation_drawer_bottom_shadow) View mBottomShadow;

	private NavigationDrawerCallbacks callbacks;

	/**
	 * -1 marks that no position has been chosen yet; selectMainPage treats it, and any value past
	 * the adapter's end, as a request for the main item.
	 */
	private int currentPosition = -1;
	private Unbinder unbinder = null;

	/**
	 * Set only after selectMainPage has selected an item, and reported by isLoaded.
	 */
	private boolean loaded;
	/**
	 * Login state the current items were built for, compared with each LoginEvent so the list is
	 * rebuilt only on a change.
	 */
	private boolean loggedIn;

	/**
	 * Pairs with the registration in onCreate, so events can still arrive after onDestroyView has
	 * cleared the bound views.
	 */
	@Override public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@SuppressLint("InflateParams")
	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		unbinder = ButterKnife.bind(this, view);

		// Inflated with a null parent because the ListView lays the header out itself; adding it
		// before setAdapter makes the ListView wrap the adapter in a HeaderViewListAdapter, which
		// getDrawerAdapter relies on.
		View headerView = inflater.inflate(R.layout.header_drawer, null);
		mDrawerListView.addHeaderView(headerView);

		mDrawerListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
				// the header view takes the first list position
				selectItem(position - 1);
				// A click on the header gives -1, which selectItem ignores, but the drawer is
				// still closed here.
				if (callbacks != null) {
					callbacks.onDrawerClosed();
				}
			}
		});

		// Items come from Data.createDrawerItems, the same call findPositionByDeeplink and the
		// LoginEvent handler use, so their positions line up.
		mDrawerListView.setAdapter(new DrawerAdapter(getActivity(), Data.createDrawerItems(getActivity())));
		// Starting state for onEvent(LoginEvent), which compares incoming states against it.
		loggedIn = AccountUtils.validateAccount();
		mBottomShadow.setVisibility(View.VISIBLE);
		addSettingsItem();
		return view;
	}

	/**
	 * Builds the settings entry outside the ListView, so it has no adapter position and takes no
	 * part in selection; it reuses the drawer_item row styled as a header with title, trailing
	 * number and row background removed, and its click closes the drawer and opens
	 * SettingsActivity.
	 */
	private void addSettingsItem() {
		View item = LayoutInflater.from(getContext()).inflate(R.layout.drawer_item, null, false);
		TextView title = (TextView) item.findViewById(R.id.navigation_drawer_row_title);
		TextView header = (TextView) item.findViewById(R.id.navigation_drawer_row_header);
		ImageView icon = (ImageView) item.findViewById(R.id.navigation_drawer_row_icon);
		View row = item.findViewById(R.id.navigation_drawer_row);
		TextView end = (TextView) item.findViewById(R.id.navigation_drawer_row_number_end);
		header.setText(R.string.drawer_settings);
		title.setVisibility(View.GONE);
		header.setVisibility(View.VISIBLE);
		header.setTextColor(ContextCompat.getColor(getContext(), R.color.navigation_drawer_item_title_color_parent));
		Glide.with(getContext()).load(R.drawable.ic_settings).into(icon);
		icon.setColorFilter(ContextCompat.getColor(getActivity(), R.color.navigation_drawer_icon_color));
		end.setVisibility(View.GONE);
		row.setBackground(null);
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callbacks.onDrawerClosed();
				SettingsActivity.startSettings(getActivity());
			}
		});
		mBottomLayout.addView(item);
		DrawerAdapter.assignIdByTitle(getActivity(), item, getString(R.string.drawer_settings));
	}

	/**
	 * Only stores the position and logs where it came from; nothing is selected until
	 * selectMainPage runs.
	 */
	public void setCurrentPosition(int position, boolean fromPrefs) {
		currentPosition = position;
		if (fromPrefs) {
			DebugLog.logDebugWithTag(TAG, "Position (" + currentPosition + ")" + " of item in Drawer is loaded from PrefUtils.");
		} else {
			DebugLog.logDebugWithTag(TAG, "Position (" + currentPosition + ")" + " of item in Drawer is loaded from savedInstanceState.");
		}
	}

	public void setCallbacks(NavigationDrawerCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public DrawerAdapter getDrawerAdapter() {
		// The cast chain holds because a header view was added before setAdapter; it fails if
		// called before onCreateView or after onDestroyView has set the list field to null.
		return (DrawerAdapter) ((HeaderViewListAdapter) this.mDrawerListView.getAdapter()).getWrappedAdapter();
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The isRegistered check keeps the registration to one even if onCreate runs again on this
		// instance.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	public DrawerListItem getDrawerItem(int position) {
		// Positions are adapter item positions, without the header offset.
		return getDrawerAdapter().getItem(position);
	}

	public void selectMainPage() {
		// Example: with 5 items and a stored position of 7, the position is replaced by the first
		// main item, say 2, and item 2 is selected.
		if ((currentPosition == -1) || (currentPosition >= getDrawerAdapter().getCount())) {
			currentPosition = findMainPosition();
		}

		// findMainPosition returns the item count when no item is main, which fails this check and
		// ends in the exception.
		if (currentPosition < getDrawerAdapter().getCount()) {
			selectItem(currentPosition);
			loaded = true;
		} else {
			throw new RuntimeException("There is no MainPage");
		}
	}

	private int findMainPosition() {
		int count = getDrawerAdapter().getCount();
		int position = 0;
		// The bound is checked before the item is read, so when no item is main the loop stops
		// at index count without reading past the end.
		while (position < count && !getDrawerItem(position).isMain()) {
			position++;
		}
		return position;
	}

	/**
	 * Builds a fresh item list from the context, so it needs no fragment instance; the index
	 * counts null entries too, matching list positions, and is -1 when either input is null or no
	 * screen name matches. Example: items [A, null, C] with C matching give 2.
	 */
	public static int findPositionByDeeplink(@NonNull Context context, String deeplinkScreenName) {
		ArrayList<DrawerListItem> listItems = Data.createDrawerItems(context);
		int index = -1;
		if ((listItems != null) && (deeplinkScreenName != null)) {
			int i = 0;
			for (DrawerListItem listItem : listItems) {
				if (listItem != null) {
					String screenName = listItem.getDeeplinkScreenName();
					if ((screenName != null) && (screenName.equals(deeplinkScreenName))) {
						index = i;
						break;
					}
				}
				i++;
			}
		}
		return index;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override public void onDetach() {
		super.onDetach();
		// Cleared on detach so later list clicks and selections do not call into the old host; the
		// list click handler and selectItem check for null.
		callbacks = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// unbinder stays null until onCreateView has bound the views.
		if (unbinder != null) {
			unbinder.unbind();
		}
	}

	public void onEvent(DrawerNavigationEvent event) {
		if (event != null) {
			// 998 selects the main page, 999 the position kept in preferences
			if (event.navigationId == 998) {
				selectItem(findMainPosition());
			} else if (event.navigationId == 999) {
				selectItem(PrefUtils.getMainDrawerIndex(currentPosition));
			} else {
				// Any other id is taken as an adapter position, and negative ids are ignored by
				// selectItem.
				selectItem(event.navigationId);
			}
		}
	}

	public void onEvent(LoginEvent event) {
		// The list check skips the update while views are unbound; loggedIn changes only together
		// with the items, so a change missed then is picked up by a later event carrying the new
		// state.
		if (mDrawerListView != null && loggedIn != event.loggedIn) {
			getDrawerAdapter().setItems(Data.createDrawerItems(getActivity()));
			loggedIn = event.loggedIn;
		}
	}

	/**
	 * Callbacks hear of the selection even when the list is unbound or selectPosition returns
	 * false, in which case currentPosition keeps its old value.
	 */
	private void selectItem(int position) {
		if (position >= 0) {
			if (mDrawerListView != null && getDrawerAdapter().selectPosition(position)) {
				currentPosition = position;
			}
			if (callbacks != null) {
				callbacks.onDrawerClosed();
				callbacks.onDrawerItemSelected(position);
			}
		}
	}

	/**
	 * Implemented by the host; onDrawerClosed is called before every onDrawerItemSelected and on
	 * settings clicks.
	 */
	public interface NavigationDrawerCallbacks {

		void onDrawerItemSelected(int position);

		void onDrawerClosed();
	}
}
