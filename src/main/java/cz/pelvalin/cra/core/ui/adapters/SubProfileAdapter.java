/*
 * Shows subprofiles as rows with a nickname, a radio button and a divider, and tracks one selected
 * subprofile. setSubProfiles stores the array and picks the starting selection: first the entry
 * cached in PrefUtils, then the first master, then the first element. getView draws each row, and
 * a click on a row replaces the selection and refreshes every row, so only one radio button is
 * checked. getSelectedSubProfile reads the current choice back.
 */
package cz.pelvalin.cra.core.ui.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.pelvalin.cra.core.R;
import cz.pelvalin.cra.core.models.user.SubProfileData;
import cz.pelvalin.cra.core.utils.PrefUtils;

public class SubProfileAdapter extends ArrayAdapter<SubProfileData> {
    @Nullable
    private SubProfileData selectedSubProfile = null;
    /**
     * Backs the rows in place of the ArrayAdapter's own item list, which is never filled. getCount
     * and getView read only this array.
     */
    private SubProfileData[] subProfiles;
    private LayoutInflater inflater;

    public SubProfileAdapter(@NonNull Context context) {
        super(context, R.layout.subprofile_layout);

        inflater = LayoutInflater.from(context);
    }


    /**
     * Chooses the initial subprofile marked as selected
     *
     * @param subProfiles Array of all subprofiles available
     */
    private void selectInitialSubProfile(@Nullable SubProfileData[] subProfiles) {
        // With nothing to choose from, the selection is cleared. This also keeps subProfiles[0]
        // below from indexing an empty array.
        if (subProfiles == null || subProfiles.length == 0) {
            selectedSubProfile = null;
            return;
        }

        SubProfileData modifier = PrefUtils.getSubProfile();
        // A cached entry with a null or empty id skips matching and falls through to the master
        // search.
        if (modifier != null && modifier.getSubProfileId() != null && !modifier.getSubProfileId().isEmpty()) {
            for (int i = 0; i < subProfiles.length; i++) {
                if (subProfiles[i] != null && modifier.getSubProfileId().equals(subProfiles[i].getSubProfileId())) {
                    selectedSubProfile = subProfiles[i];
                    return;
                }
            }
        }

        //Selected profile was cached and was not found - select the master one, otherwise select first available
        for (int i = 0; i < subProfiles.length; i++) {
            if (subProfiles[i] != null && subProfiles[i].isMaster()) {
                selectedSubProfile = subProfiles[i];
                return;
            }
        }
        // Reached when nothing matched and no element is master. For example, cached id "b" with
        // an array holding "a" and "c", neither of them master, selects "a".
        selectedSubProfile = subProfiles[0];
    }


    public SubProfileData getSelectedSubProfile() {
        return selectedSubProfile;
    }


    /**
     * Initialize the adapter with subprofiles and the selected subprofile
     *
     * @param subProfiles List of subprofiles
     */
    public void setSubProfiles(SubProfileData[] subProfiles) {
        this.subProfiles = subProfiles;

        //Select the selectedSubProfile
        selectInitialSubProfile(subProfiles);
    }


    @Override
    public int getCount() {
        return subProfiles == null ? 0 : subProfiles.length;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.subprofile_layout, parent, false);
        }

        // A new holder binds the views on every call, recycled views included, because the holder
        // is never stored on the view.
        SubProfileViewHolder holder = new SubProfileViewHolder(convertView);
        holder.nickName.setText(subProfiles[position].getNickName());
        //Last component should not display divider
        holder.divider.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        holder.activeRadioButton.setChecked(selectedSubProfile == subProfiles[position]);

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each listener captures its own row position. A click stores that element, and
                // notifyDataSetChanged rebinds the rows so the previously checked radio button
                // clears.
                selectedSubProfile = subProfiles[position];
                SubProfileAdapter.this.notifyDataSetChanged();
            }
        });

        return convertView;
    }


    class SubProfileViewHolder {
        public View rootView;

        @BindView(R.id.nickName_textView) public TextView nickName;
        @BindView(R.id.subProfile_radioButton) public RadioButton activeRadioButton;
        @BindView(R.id.subProfile_divider) public View divider;

        public SubProfileViewHolder(@NonNull View rootView) {
            this.rootView = rootView;
            ButterKnife.bind(this, rootView);
        }
    }
}
