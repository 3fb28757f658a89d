package com.ixritia.android.ads;

import android.graphics.Bitmap;

/**
 * One decoded GIF frame and its delay in milliseconds.
 */
public class GifFrame
{
    public Bitmap bitmap;
    public int    delay;

    public GifFrame(Bitmap bitmap, int delay)
    {
        this.bitmap = bitmap;
        this.delay = delay;
    }
}
