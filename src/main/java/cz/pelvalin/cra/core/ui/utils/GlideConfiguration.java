/*
 * Glide module that keeps the default components and changes only the preferred bitmap decode
 * format.
 */
package cz.pelvalin.cra.core.ui.utils;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

/**
 * Configuration class for Glide library.
 */
public class GlideConfiguration implements GlideModule {

    @Override
    public void registerComponents(Context context, Glide glide) {
        // nothing to do here
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // RGB_565 takes two bytes per pixel against four for ARGB_8888 and has no alpha channel.
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }
}
