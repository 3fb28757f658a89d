package com.ixritia.android.ads;

import android.graphics.Bitmap;

/**
 * Scales a picture to fit the screen, keeping its aspect ratio.
 */
public class ImageScaler
{
    /** A new bitmap, as large as fits within screenWidth by screenHeight. **/
    public static Bitmap scale(Bitmap bitmap, int width, int height, int screenWidth, int screenHeight)
    {
        float ratio = Math.min((float) screenWidth / width, (float) screenHeight / height);
        int scaledWidth = Math.round(width * ratio);
        int scaledHeight = Math.round(height * ratio);
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
    }
}
