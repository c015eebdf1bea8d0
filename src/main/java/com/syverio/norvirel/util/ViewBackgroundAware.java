/*
 * Lets Universal Image Loader display into any view by setting its background instead of an
 * ImageView's image. That way a whole layout, such as a poster background, can take a loaded
 * image.
 */
package com.syverio.norvirel.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.nostra13.universalimageloader.core.imageaware.ViewAware;

/**
 * Shows a loaded image as the view's background.
 */
public class ViewBackgroundAware extends ViewAware {

    public ViewBackgroundAware(View view) {
        super(view);
    }

    @Override
    protected void setImageDrawableInto(Drawable drawable, View view) {
        view.setBackground(drawable);
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
        // Wrapping the bitmap with the view's resources makes it scale for the display density.
        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
    }
}
