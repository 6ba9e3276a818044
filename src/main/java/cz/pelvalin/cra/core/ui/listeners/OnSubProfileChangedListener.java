/*
 * Callback for sub-profile changes; its single argument is annotated non-null.
 */
package cz.pelvalin.cra.core.ui.listeners;

import android.support.annotation.NonNull;

import cz.pelvalin.cra.core.models.user.SubProfileData;

public interface OnSubProfileChangedListener {

    void onSubProfileChanged(@NonNull SubProfileData subProfile);
}
