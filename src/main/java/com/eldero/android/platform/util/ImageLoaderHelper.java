package com.eldero.android.platform.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.eldero.platform.R;

public class ImageLoaderHelper {

    private static d_2 imageLoader = d_2.a();

    /**
     * Display options for the static loader, with general_default_imagebg as the fallback and
     * RGB_565 decoding, which uses half the memory of ARGB_8888.
     */
    private static c_2 displayOptions = new c_2.a()
            .a(R.drawable.general_default_imagebg)
            .a(true)
            .b(true)
            .c(true)
            .a(new com.b.a.b.c.b(0)).a(com.b.a.b.a.d.IN_SAMPLE_INT)
            .a(Bitmap.Config.RGB_565)
            .a();

    /**
     * All calls share one loader instance and one set of options. The listener is passed through
     * unchanged.
     */
    public static void display(String url, ImageView imgview, com.b.a.b.f.c imageLoadingListener){
        imageLoader.a(url, imgview, displayOptions, imageLoadingListener);
    }
}
