/*
 * Describes one navigation drawer entry: its title, icon, optional counter, display flags, the
 * class it opens, an optional deep-link screen name and an optional product filter. Every setter
 * returns the same instance, so an entry can be built in one chained expression. The class only
 * stores these values and does not act on them.
 */
package cz.pelvalin.cra.core.models;

import android.app.Activity;
import android.support.annotation.Nullable;

import cz.pelvalin.cra.core.models.prod.MainProductFilter;

public class DrawerListItem {
    private int mIconId;
    private int mNumberState;
    /**
     * The title starts as an empty string rather than null, so getTitle returns non-null until
     * setTitle or setFilterItem passes null.
     */
    private String mTitle = "";
    private Class mClass;
    private boolean mHeader = false;
    private boolean mShowNumberState = false;
    private boolean mMain = false;
    private boolean mLive = false;
    /**
     * setClass derives this flag from the class passed in, but setIsActivity can override it
     * afterwards; whichever call runs last wins.
     */
    private boolean mIsActivity = false;
    private boolean mIsParent = false;
    private boolean mIsItalic = false;
    private String mDeeplinkScreenName = null;
    private MainProductFilter mMainProductFilter;

    public @Nullable String getDeeplinkScreenName() {
        return mDeeplinkScreenName;
    }

    public Class getFragmentClass() {
        return mClass;
    }

    public int getIconId() {
        return mIconId;
    }

    public MainProductFilter getMainProductFilter() {
        return mMainProductFilter;
    }

    public int getNumberState() {
        return mNumberState;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isActivity() {
        return mIsActivity;
    }

    public boolean isHeader() {
        return mHeader;
    }

    public boolean isItalic() {
        return mIsItalic;
    }

    public boolean isLive() {
        return mLive;
    }

    public boolean isMain() {
        return mMain;
    }

    public boolean isParent() {
        return mIsParent;
    }

    public boolean isShownNumberState() {
        return mShowNumberState;
    }

    public DrawerListItem setClass(Class clazz) {
        this.mClass = clazz;
        // isAssignableFrom is true for Activity and any subclass, so an activity class sets the
        // flag and any other class clears it; a null class throws NullPointerException here.
        this.mIsActivity = Activity.class.isAssignableFrom(clazz);
        return this;
    }

    public DrawerListItem setDeeplinkScreenName(@Nullable String deeplinkScreenName) {
        this.mDeeplinkScreenName = deeplinkScreenName;
        return this;
    }

    /**
     * Copies only the title from the filter item, not its key or checked state, and stores the
     * given filter with it; a later setTitle or setMainProductFilter replaces either one.
     */
    public DrawerListItem setFilterItem(FilterItem filterItem, MainProductFilter filter) {
        this.mTitle = filterItem.getTitle();
        this.mMainProductFilter = filter;
        return this;
    }

    public DrawerListItem setIcon(int iconId) {
        this.mIconId = iconId;
        return this;
    }

    public DrawerListItem setIsActivity(boolean isActivity) {
        this.mIsActivity = isActivity;
        return this;
    }

    public DrawerListItem setIsHeader(boolean isHeader) {
        this.mHeader = isHeader;
        return this;
    }

    public DrawerListItem setIsItalic(boolean italic) {
        this.mIsItalic = italic;
        return this;
    }

    public DrawerListItem setIsParent(boolean isParent) {
        this.mIsParent = isParent;
        return this;
    }

    public DrawerListItem setLive(boolean isLive) {
        this.mLive = isLive;
        return this;
    }

    public DrawerListItem setMain(boolean isMain) {
        this.mMain = isMain;
        return this;
    }

    public DrawerListItem setMainProductFilter(MainProductFilter mainProductFilter) {
        this.mMainProductFilter = mainProductFilter;
        return this;
    }

    public DrawerListItem setNumberState(int numberState) {
        this.mNumberState = numberState;
        return this;
    }

    public DrawerListItem setShowNumberState(boolean showNumberState) {
        this.mShowNumberState = showNumberState;
        return this;
    }

    public DrawerListItem setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    /**
     * An icon id of 0 is the unset default, so the entry has an icon resource only after setIcon
     * receives a non-zero id.
     */
    public boolean useIconResource() {
        return mIconId != 0;
    }
}
