/*
 * Stand-in for the youth Banner library's ImageLoader (the library can't be had here): fills one page's ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
