/*
 * Binds images to ImageViews through xUtils with preset option sets; each display method picks one
 * set, and displaySized builds a fresh set for the requested size. Sizes are given in dp and
 * converted to pixels with DensityUtil.dip2px, so 400 dp becomes 800 px at a density of 2.
 */
package com.eldero.android.platform.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.eldero.platform.R;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ImageLoaderUtils {

    /**
     * Thumbnail decode size is 400×300 dp, center-cropped and RGB_565, with the default background
     * on failure; a radius of 0 dp keeps the corners square.
     */
    private static ImageOptions thumbnailOptions = new
            ImageOptions.Builder().setSize(DensityUtil.dip2px(400), DensityUtil.dip2px(300)).setRadius(DensityUtil.dip2px(0))
            .setFailureDrawableId(R.drawable.general_default_imagebg).setCrop(true)
            .setIgnoreGif(false)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Same as the thumbnail set but 900×300 dp, for banner images.
     */
    private static ImageOptions bannerOptions = new
            ImageOptions.Builder().setSize(DensityUtil.dip2px(900), DensityUtil.dip2px(300)).setRadius(DensityUtil.dip2px(0))
            .setFailureDrawableId(R.drawable.general_default_imagebg).setCrop(true)
            .setIgnoreGif(false)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * No size is set here, so the decode size is left to the library; otherwise this matches the
     * thumbnail set.
     */
    private static ImageOptions defaultOptions = new
            ImageOptions.Builder().setRadius(DensityUtil.dip2px(0))
            .setFailureDrawableId(R.drawable.general_default_imagebg).setCrop(true)
            .setIgnoreGif(false)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Like the default set, but setCircular crops the result to a circle.
     */
    private static ImageOptions circleOptions = new
            ImageOptions.Builder().setRadius(DensityUtil.dip2px(0))
            .setFailureDrawableId(R.drawable.general_default_imagebg).setCrop(true)
            .setIgnoreGif(false).setCircular(true)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setConfig(Bitmap.Config.RGB_565)
            .build();

    /**
     * Only the failure drawable, cropping and GIF handling are set; the scale type and bitmap
     * config fall to library defaults.
     */
    private static ImageOptions plainOptions = new
            ImageOptions.Builder()
            .setFailureDrawableId(R.drawable.general_default_imagebg).setCrop(true)
            .setIgnoreGif(false)
            .build();

    /**
     * An 800×300 dp variant of the thumbnail set.
     */
    private static ImageOptions listOptions = new
            ImageOptions.Builder().setSize(DensityUtil.dip2px(800), DensityUtil.dip2px(300)).setRadius(DensityUtil.dip2px(0))
            .setFailureDrawableId(R.drawable.general_default_imagebg).setCrop(true)
            .setIgnoreGif(false)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setConfig(Bitmap.Config.RGB_565)
            .build();


    public static void display(String path, ImageView img) {
        x.image().bind(img, path, thumbnailOptions);
    }

    public static void displayCircle(String path, ImageView img) {
        x.image().bind(img, path, circleOptions);
    }

    /**
     * Uses the circular option set, so the image is cropped to a circle, and reports success,
     * error, cancel and finish to the callback.
     */
    public static void displayWithCallback(String path, ImageView img, Callback.CommonCallback<Drawable> callback) {
        x.image().bind(img, path, circleOptions, callback);
    }

    /**
     * Width and height are dp values, so 100 by 50 at density 3 decodes at 300×150 px.
     */
    public static void displaySized(String path, ImageView img, float width, float height) {
        ImageOptions options = new
                ImageOptions.Builder().setSize(DensityUtil.dip2px(width), DensityUtil.dip2px(height)).setRadius(DensityUtil.dip2px(0)).setCrop(true)
                .setFailureDrawableId(R.drawable.general_default_imagebg)
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setConfig(Bitmap.Config.RGB_565)
                .build();
        x.image().bind(img, path, options);
    }
}
