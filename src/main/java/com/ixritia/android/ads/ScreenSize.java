/*
 * Reports the whole display's width and height in pixels, read from the system resources rather
 * than from an app context.
 */
package com.ixritia.android.ads;

import android.content.res.Resources;

/**
 * The display's size in pixels.
 */
public class ScreenSize
{
    public static int getWidth()
    {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getHeight()
    {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
