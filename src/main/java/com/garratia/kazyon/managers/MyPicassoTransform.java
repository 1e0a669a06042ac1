/*
 * Caps bitmap width at the device screen width.
 */
package com.garratia.kazyon.managers;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Scales an image wider than the screen down to the screen width, keeping its aspect ratio.
 */
public class MyPicassoTransform implements Transformation {

    private final int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    @Override
    public Bitmap transform(Bitmap source) {
        if (source.getWidth() <= screenWidth) {
            return source;
        }
        // Height keeps the aspect ratio and is multiplied as long to avoid int overflow: 2000x1500
        // on a 1080-pixel screen gives 1500*1080/2000 = 810.
        int height = (int) ((long) source.getHeight() * screenWidth / source.getWidth());
        Bitmap scaled = Bitmap.createScaledBitmap(source, screenWidth, height, true);
        // Picasso expects the source to be recycled when a different bitmap is returned.
        source.recycle();
        return scaled;
    }

    @Override
    public String key() {
        return "width" + screenWidth;
    }
}
