package cz.pelvalin.cra.core.ui.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.models.prod.ProductSearchResult;

import java.util.ArrayList;

/**
 * Search bar of the toolbar and of the search screen: a back arrow, the search field with a logo
 * text while it is empty, a progress indicator, and the list of product hints below it. Typing
 * asks the listener for hints, the search key submits the text, and a tapped hint is handed to the
 * listener. A box that does not persist is hidden until it is opened and hides again on close.
 */
public class SearchBox extends LinearLayout {

    /**
     * Request code of the voice input whose result comes back through onActivityResult.
     */
    public static final int VOICE_RECOGNITION_CODE = 1234;

    public interface SearchListener {
        void onSearchOpened();

        void onSearchClosed();

        void onSearchCleared();

        void onSearchSubmitted(String query);

        /**
         * The search text has changed; the listener requests hints for getSearchText().
         */
        void onTextChanged();

        void onProductSelected(ProductSearchResult result);
    }

    private final View materialMenu;
    private final TextView logo;
    private final BackPressEditText search;
    private final ProgressBar progress;
    private final ListView results;

    private final ArrayList<ProductSearchResult> searchables = new ArrayList<>();
    private final ArrayAdapter<ProductSearchResult> adapter;

    private Activity activity;
    private SearchListener listener;
    private boolean persist;

    public SearchBox(Context context) {
        this(context, null);
    }

    public SearchBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.search_box, this);

        materialMenu = findViewById(R.id.search_box_menu);
        logo = (TextView) findViewById(R.id.search_box_logo);
        search = (BackPressEditText) findViewById(R.id.search_box_text);
        progress = (ProgressBar) findViewById(R.id.search_box_progress);
        results = (ListView) findViewById(R.id.search_box_results);

        adapter = new ArrayAdapter<ProductSearchResult>(context, android.R.layout.simple_list_item_1, searchables) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                ProductSearchResult result = getItem(position);
                row.setText(result.title);
                row.setCompoundDrawablesWithIntrinsicBounds(result.icon, null, null, null);
                row.setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.margin_16));
                return row;
            }
        };
        results.setAdapter(adapter);
        results.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) listener.onProductSelected(searchables.get(position));
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                logo.setVisibility(s.length() == 0 && !search.hasFocus() ? VISIBLE : GONE);
                if (listener != null) listener.onTextChanged();
            }
        });
        search.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                logo.setVisibility(!hasFocus && getSearchText().isEmpty() ? VISIBLE : GONE);
            }
        });
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(getSearchText());
                    return true;
                }
                return false;
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setLogoText(String text) {
        logo.setText(text);
    }

    /**
     * A persistent box stays shown when it is closed (the search screen's own box).
     */
    public void setPersist(boolean persist) {
        this.persist = persist;
    }

    /**
     * Shows the box in its idle state: empty hint list, no progress.
     */
    public void initialize() {
        reset();
        setVisibility(VISIBLE);
    }

    public void reset() {
        searchables.clear();
        adapter.notifyDataSetChanged();
        collapse();
        setLoading(false);
    }

    public BackPressEditText getSearch() {
        return search;
    }

    public View getMaterialMenu() {
        return materialMenu;
    }

    /**
     * Opens the box over the toolbar item menuId.
     *
     * @param animate      fade the box in
     * @param openKeyboard focus the field and show the keyboard
     */
    public void open(int menuId, Activity activity, boolean animate, boolean openKeyboard) {
        this.activity = activity;
        setVisibility(VISIBLE);
        if (animate) {
            setAlpha(0f);
            animate().alpha(1f).start();
        }
        if (openKeyboard) {
            search.requestFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
        }
        if (listener != null) listener.onSearchOpened();
    }

    /**
     * Closes the box opened over the toolbar item menuId; a persistent box stays shown.
     */
    public void close(int menuId, Activity activity, boolean hideKeyboard) {
        collapse();
        if (hideKeyboard) hideKeyboard();
        search.clearFocus();
        if (!persist) setVisibility(GONE);
    }

    /**
     * Puts the hint list and the keyboard away.
     */
    public void dismiss() {
        collapse();
        hideKeyboard();
    }

    public void collapse() {
        results.setVisibility(GONE);
    }

    public boolean isExpanded() {
        return results.getVisibility() == VISIBLE;
    }

    /**
     * True while the search field holds focus; its back listener then handles Back.
     */
    public boolean isAttached() {
        return search.hasFocus();
    }

    /**
     * Back closes an open hint list first.
     *
     * @return true if Back was used here
     */
    public boolean handleBackPress() {
        if (isExpanded()) {
            collapse();
            return true;
        }
        return false;
    }

    public void setSearchString(String text) {
        search.setText(text);
        search.setSelection(search.length());
    }

    public String getSearchText() {
        return search.getText().toString();
    }

    public void clearText() {
        search.setText("");
    }

    /**
     * Clears the text and the hints.
     */
    public void clearSearch() {
        clearText();
        searchables.clear();
        adapter.notifyDataSetChanged();
        collapse();
        if (listener != null) listener.onSearchCleared();
    }

    public void search(String text) {
        if (listener != null) listener.onSearchSubmitted(text);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
    }

    public void setSearchListener(SearchListener listener) {
        this.listener = listener;
    }

    public SearchListener getListener() {
        return listener;
    }

    public void setSearchables(ArrayList<ProductSearchResult> searchables) {
        this.searchables.clear();
        this.searchables.addAll(searchables);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the hints that setSearchables gave.
     */
    public void refreshResults() {
        adapter.notifyDataSetChanged();
        showSuggestions();
    }

    public void showSuggestions() {
        results.setVisibility(searchables.isEmpty() ? GONE : VISIBLE);
    }

    public void setLoading(boolean loading) {
        progress.setVisibility(loading ? VISIBLE : GONE);
    }

    /**
     * Takes the spoken text of a voice input and searches it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == VOICE_RECOGNITION_CODE && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && !matches.isEmpty()) {
                setSearchString(matches.get(0));
                search(matches.get(0));
            }
        }
    }
}
