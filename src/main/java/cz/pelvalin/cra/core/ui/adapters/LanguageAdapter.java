/*
 * Declares an ArrayAdapter of Language whose only constructor is protected and passes a null
 * context and zero layout to the superclass. Its getCount and getView both throw
 * IllegalStateException.
 */
package cz.pelvalin.cra.core.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import cz.pelvalin.cra.core.models.Language;

public class LanguageAdapter extends ArrayAdapter<Language> {
    @Override
    public int getCount() {
        throw new IllegalStateException("Not implemented");
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        throw new IllegalStateException("Not implemented");
    }

    /**
     * Protected, so only subclasses and classes in this package can create an instance.
     */
    protected LanguageAdapter() {
        super(null, 0);
    }
}
