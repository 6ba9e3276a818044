package cz.pelvalin.cra.core.controller;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.models.FilterItem;
import cz.pelvalin.cra.core.models.prod.MainProductFilter;
import cz.pelvalin.cra.core.models.prod.ProductCategory;
import cz.pelvalin.cra.core.models.prod.ProductSection;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds selected filter values by filter type
 */
public class FilterContainer implements Parcelable {

    public static final String className = FilterContainer.class.getSimpleName();

    /**
     * The key is the slot name; the label is the fallback display text, and it equals the key when
     * only one argument is given.
     */
    public enum FilterType {
        FILTER("filter"),
        CATEGORY("category"),
        SECTION("section"),
        SUBCATEGORY("subcategories"),
        GENRE("genres", "Genres"),
        THEME("themes", "Themes"),
        YEAR("years", "Year"),
        CHANNEL("channels", "Channels"),
        AVAILABILITY("availability", "Availability"),
        ORDER("order", "Sort"),
        REL_PRODUCT("relProduct"), REL_TYPE("relType");
        public String key;
        public String label;

        FilterType(String key) {
            this.key = key;
            this.label = key;
        }

        FilterType(String key, String label) {
            this.key = key;
            this.label = label;
        }

        /**
         * Only the six user-facing filter types map to string resources; every other key yields
         * "-".
         */
        public String localize(Context context) {
            return key.equals("genres") ? context.getString(R.string.codebook_genres) :
                   key.equals("themes") ? context.getString(R.string.codebook_themes) :
                   key.equals("years") ? context.getString(R.string.codebook_years) :
                   key.equals("channels") ? context.getString(R.string.codebook_channels) :
                   key.equals("availability") ? context.getString(R.string.codebook_availability) :
                   key.equals("order") ? context.getString(R.string.codebook_sort) : "-";
        }
    }

    /**
     * Collection of filters (selected values)
     */
    private HashMap<FilterType, Object> filters;
    /**
     * Hash of the filters at the last saved state, used for detecting changes in container
     */
    private int stateHash;

    /**
     * Uses the given map as is, so later changes through either reference show up in both.
     */
    public FilterContainer(HashMap<FilterType, Object> filters) {
        this.filters = filters;
    }

    public FilterContainer() {
        filters = new HashMap<>(FilterType.values().length);
    }

    /**
     * A null filter gives an empty container, and null fields leave their slots absent instead of
     * storing null.
     */
    public FilterContainer(MainProductFilter filter) {
        this();

        if (filter != null) {
            putValue(FilterType.CATEGORY, filter.getProductCategories());
            putValue(FilterType.SECTION, filter.getProductSection());

            putValue(FilterType.GENRE, toFilterItems(filter.getGenres()));
            putValue(FilterType.THEME, toFilterItem(filter.getTheme()));
            putValue(FilterType.YEAR, toFilterItems(filter.getYearSpans()));
            putValue(FilterType.AVAILABILITY, toFilterItem(filter.getAvailability()));
            putValue(FilterType.ORDER, toFilterItems(filter.getOrderings()));
            putValue(FilterType.CHANNEL, toFilterItem(filter.getChannel()));
        }
    }

    /**
     * A single key becomes one checked FilterItem; a null key stays null, so putValue skips the
     * slot.
     */
    private static FilterItem toFilterItem(String key) {
        return (key == null) ? null : (new FilterItem(key).setIsChecked(true));
    }

    private void putValue(FilterType type, Object value) {
        if (value != null)
            filters.put(type, value);
    }

    /**
     * Transforms array of string keys to FilterItems
     *
     * @param values array of string keys
     * @return FilterItem array
     */
    private static FilterItem[] toFilterItems(String[] values) {
        // A null input returns null, so putValue leaves the slot unset rather than storing an
        // empty array.
        FilterItem[] result = null;
        if (values == null)
            return result;

        result = new FilterItem[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = new FilterItem(values[i]);
            result[i].setIsChecked(true);
        }
        return result;
    }

    /**
     * Transforms FilterItem or FilterItem array to array of keys
     *
     * @param obj Filter object (FilterItem or FilterItem[])
     * @return array of keys in the order of the FilterItems
     */
    private static String[] toKeys(Object obj) {
        String[] keysUnpacked = null;
        // Accepts a single FilterItem or a FilterItem array, and always returns an array, so
        // single-value slots read index 0. Any other stored type throws.
        if (FilterItem.class.isAssignableFrom(obj.getClass())) {
            keysUnpacked = new String[1];
            keysUnpacked[0] = ((FilterItem)obj).getKey();
        } else if (FilterItem[].class.isAssignableFrom(obj.getClass())) {
            FilterItem[] items = (FilterItem[])obj;
            keysUnpacked = new String[items.length];
            int i = 0;
            for (FilterItem item : items) {
                keysUnpacked[i++] = item.getKey();
            }
        } else {
            throw new RuntimeException("Filter object is not FilterItem");
        }
        return keysUnpacked;
    }

    /**
     * Basic function to resolve if slot contains set of filters
     *
     * @param type         filter type
     * @param filterValues desired set of filters
     * @return true if HashMap has exactly this set of filters
     */
    private boolean hasSameKeys(FilterType type, FilterItem[] filterValues) {
        // Key check
        String[] keys1 = toKeys(filterValues);
        // Compares the sorted keys, which ignores order. A missing slot throws when storedValues
        // is null.
        Arrays.sort(keys1);
        // Callers must first make sure the slot holds a FilterItem array; a single FilterItem here
        // causes a ClassCastException.
        FilterItem[] storedValues = (FilterItem[])filters.get(type);
        String[] keys2 = toKeys(storedValues);
        Arrays.sort(keys2);
        return Arrays.equals(keys1, keys2);
    }

    /**
     * @return shallow copy of this container
     */
    public FilterContainer copy() {
        // Only the map is cloned, so the FilterItem and array values are shared with the copy.
        HashMap<FilterType, Object> newFilters = (HashMap<FilterType, Object>)filters.clone();
        return new FilterContainer(newFilters);
    }

    //
    // Slot setters & mutators
    //

    public void setSection(ProductSection section) {
        filters.put(FilterType.SECTION, section);
    }

    /**
     * Set Filter object into slot.
     * If you submit filter with NONE/ALL key, slot is cleared from values.
     *
     * @param type slot type
     * @param item object to set
     * @return true, if the new value set
     */
    public boolean setItem(FilterType type, FilterItem item) {
        boolean setNew;
        // Check "All" option
        if (item.isAll()) {
            filters.remove(type);
            setNew = false;
        } else if (!containsItem(type, item)) {
            // Put filter in slot if it is different
            filters.put(type, item);
            setNew = true;
        } else {
            setNew = false;
        }
        return setNew;
    }

    /**
     * Set Filter object array into slot.
     * If you submit array containing one entry with NONE/ALL key, slot is cleared from values.
     *
     * @param type  slot type
     * @param items object array to set
     * @return true, if the new value set
     */
    public boolean setItems(FilterType type, FilterItem[] items) {
        boolean setNew;
        // Only a one-element array whose item is "All" clears the slot; an "All" item inside a
        // longer array is stored as is.
        if (items.length == 1 && items[0].isAll()) {
            filters.remove(type);
            setNew = false;
        } else if (!containsItems(type, items)) {
            filters.put(type, items);
            setNew = true;
        } else {
            setNew = false;
        }
        return setNew;
    }

    //
    // Other setters & getters
    //

    /**
     * Captures current state of container. After run, container is marked as unchanged.
     */
    public void captureState() {
        // Later isModified calls compare against this hash.
        this.stateHash = hashCode();
    }

    /**
     * Checks, whether slot contains filter (single item selection)
     *
     * @param type    filter type (slot)
     * @param newItem filter to compare with the slot value
     * @return true, if slot value was set previously.
     */
    public boolean containsItem(FilterType type, FilterItem newItem) {
        Object storedFilter = filters.get(type);
        if (storedFilter == null) {
            return false;
        }
        if (storedFilter instanceof FilterItem) {
            // A single stored item matches only on an equal key; the item's checked state and
            // title are not compared.
            return ((FilterItem)storedFilter).getKey().equals(newItem.getKey());
        } else if (storedFilter instanceof FilterItem[]) {
            FilterItem[] newItems = new FilterItem[1];
            newItems[0] = newItem;
            return hasSameKeys(type, newItems);
        }
        // Stored value is neither FilterItem nor FilterItem array
        return false;
    }

    /**
     * Checks, whether slot contains filter (multiple selection)
     *
     * @param type     filter type (slot)
     * @param newItems set of filters to compare with the slot value
     * @return true, if slot value was set previously.
     */
    public boolean containsItems(FilterType type, FilterItem[] newItems) {
        // An absent slot gives false without calling hasSameKeys, which would throw on a missing
        // array.
        return filters.containsKey(type) && hasSameKeys(type, newItems);
    }

    /**
     * Marks current state as saved.
     *
     * @return MainProductFilter built from the set filters
     */
    public MainProductFilter toProductFilter() {
        // Building the filter also counts as saving, so isModified is false right after this call.
        this.stateHash = hashCode();

        MainProductFilter productFilter = new MainProductFilter();
        for (Map.Entry<FilterType, Object> entry : filters.entrySet()) {
            switch (entry.getKey()) {
            case SECTION:
                productFilter.setProductSection((ProductSection)entry.getValue());
                break;
            case CATEGORY:
                productFilter.setProductCategories((ProductCategory[])entry.getValue());
                break;
            case GENRE:
                productFilter.setGenres(toKeys(entry.getValue()));
                break;
            case THEME:
                // Single-value slots keep only the first key, whether the slot holds one item or
                // an array.
                productFilter.setTheme(toKeys(entry.getValue())[0]);
                break;
            case YEAR:
                productFilter.setYearSpans(toKeys(entry.getValue()));
                break;
            case AVAILABILITY:
                productFilter.setAvailability(toKeys(entry.getValue())[0]);
                break;
            case ORDER:
                productFilter.setOrderings(toKeys(entry.getValue()));
                break;
            case CHANNEL:
                productFilter.setChannel(toKeys(entry.getValue())[0]);
                break;
            default:
                break;
            }
        }

        return productFilter;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public String getThemeTitle() {
        if (filters.containsKey(FilterType.THEME)) {
            // The THEME slot must hold a single FilterItem; an array there fails the cast.
            return ((FilterItem)filters.get(FilterType.THEME)).getTitle();
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Iterable<? extends Map.Entry<FilterType, Object>> entries() {
        return filters.entrySet();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        if (!(o instanceof FilterContainer))
            return false;

        FilterContainer that = (FilterContainer)o;

        // Two containers with the same filters but different saved hashes are not equal, while
        // hashCode ignores stateHash, so equal hashes do not imply equality.
        if (stateHash != that.stateHash)
            return false;

        return !(filters != null ? !filters.equals(that.filters) : that.filters != null);
    }

    public ProductSection getSection() {
        return ((ProductSection)filters.get(FilterType.SECTION));
    }

    /**
     * Resolve difference in filters from previous save.
     *
     * @return true, if active filters have been modified.
     */
    public boolean isModified() {
        int currentHash = hashCode();
        return (stateHash != currentHash);
    }

    /**
     * Mark current filters as saved. After call, container is considered to be unchanged.
     */
    public void markSaved() {
        this.stateHash = hashCode();
    }

    /**
     * @return Hash of the set filters
     */
    @Override
    public int hashCode() {
        // Only the filters take part in the hash, which is why both captureState and isModified
        // use it.
        int result = filters != null ? filters.hashCode() : 0;
        return result;
    }

    public int size() {
        return filters.size();
    }

    public boolean isEmpty() {
        return filters.isEmpty();
    }

    public FilterContainer clear() {
        filters.clear();
        return this;      // NOSONAR
    }

    public String toJson() {
        return (new Gson()).toJson(toProductFilter());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout per entry is the type ordinal, then a type-specific value, with a modified
        // flag at the end. The Parcel constructor reads these fields in the same order, so both sides must
        // change together.
        dest.writeInt(filters.size());

        if (filters.size() > 0) {
            for (Map.Entry<FilterType, Object> entry : filters.entrySet()) {
                dest.writeInt(entry.getKey().ordinal());
                switch (entry.getKey()) {
                case CATEGORY:
                    ProductCategory[] value = (ProductCategory[])entry.getValue();
                    // -1 marks a null array and a -1 element marks a null category. For example,
                    // [A, null] is written as 2, ordinal(A), -1.
                    dest.writeInt(value == null ? -1 : value.length);
                    if (value != null) {
                        for (ProductCategory category : value) {
                            dest.writeInt(category == null ? -1 : category.ordinal());
                        }
                    }
                    break;
                case SECTION:
                    dest.writeInt(((ProductSection)entry.getValue()).ordinal());
                    break;
                case GENRE:
                case YEAR:
                    // GENRE and YEAR must hold arrays and THEME, AVAILABILITY and CHANNEL must
                    // hold single items, or the casts fail.
                    dest.writeTypedArray((FilterItem[])entry.getValue(), flags);
                    break;
                case ORDER:
                    // ORDER holds one item or an array; a leading flag tells which.
                    boolean isArray = entry.getValue() instanceof FilterItem[];
                    dest.writeInt(isArray ? 1 : 0);
                    if (isArray) {
                        dest.writeTypedArray((FilterItem[])entry.getValue(), flags);
                    } else {
                        dest.writeParcelable((FilterItem)entry.getValue(), flags);
                    }
                    break;
                case THEME:
                case AVAILABILITY:
                case CHANNEL:
                    dest.writeParcelable((FilterItem)entry.getValue(), flags);
                    break;
                // FILTER, SUBCATEGORY, REL_PRODUCT and REL_TYPE write only their ordinal, and
                // reading skips them, so they do not survive parceling.
                default:
                    break;
                }
            }
        }
        dest.writeInt(isModified() ? 1 : 0);
    }

    protected FilterContainer(Parcel in) {
        int size = in.readInt();
        filters = new HashMap<>(size);
        for (int i = 0; i < size; i++) {
            // Ordinals are stored, so reordering FilterType or the product enums breaks data
            // already parceled.
            FilterType type = FilterType.values()[in.readInt()];
            switch (type) {
            case CATEGORY:
                int size1 = in.readInt();
                ProductCategory[] categories = null;
                if (size1 != -1) {
                    categories = new ProductCategory[size1];
                }
                // A null category array is not put back, so the slot ends up absent rather than
                // null.
                if (categories != null) {
                    for (int i1 = 0; i1 < size1; i1++) {
                        int val = in.readInt();
                        categories[i1] = (val == -1) ? null : ProductCategory.values()[val];
                    }
                    filters.put(type, categories);
                }
                break;
            case SECTION:
                filters.put(type, ProductSection.values()[in.readInt()]);
                break;
            case GENRE:
            case YEAR:
                filters.put(type, in.createTypedArray(FilterItem.CREATOR));
                break;
            case ORDER:
                if (in.readInt() == 1) {
                    filters.put(type, in.createTypedArray(FilterItem.CREATOR));
                } else {
                    filters.put(type, in.readParcelable(FilterItem.class.getClassLoader()));
                }
                break;
            case THEME:
            case AVAILABILITY:
            case CHANNEL:
                filters.put(type, in.readParcelable(FilterItem.class.getClassLoader()));
                break;
            default:
                break;
            }
        }
        // Hashes depend on the restored instances, so the saved state is rebuilt from the flag.
        stateHash = (in.readInt() == 1) ? hashCode() + 1 : hashCode();
    }

    public static final Parcelable.Creator<FilterContainer> CREATOR =
            new Parcelable.Creator<FilterContainer>() {
                public FilterContainer createFromParcel(Parcel in) {
                    return new FilterContainer(in);
                }

                public FilterContainer[] newArray(int size) {
                    return new FilterContainer[size];
                }
            };
}
