/*
 * Shows images through the Universal Image Loader singleton with one shared option set, and passes
 * the caller's listener through for load events.
 */
package com.eldero.android.platform.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.eldero.platform.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageLoaderHelper {

    private static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Failed loads show the default background; images are cached in memory and on disk, rotated
     * per EXIF, downsampled by powers of two, decoded as RGB_565 without alpha, and drawn with a
     * zero corner radius.
     */
    private static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.general_default_imagebg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(0)).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public static void display(String url, ImageView imgview, SimpleImageLoadingListener imageLoadingListener){
        imageLoader.displayImage(url, imgview, displayOptions, imageLoadingListener);
    }
}
