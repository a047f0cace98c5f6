package com.eldero.android.platform.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PhotoFiles {

    public static File getFileFromUri(Activity act, Uri uri) {
        // A file:// Uri is the file itself. Otherwise the projection asks only for the DATA column;
        // no cursor, no DATA column or no row (or no path in it) gives null: no file.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        Cursor cursor = act.managedQuery(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        int index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        if (index < 0 || !cursor.moveToFirst() || cursor.getString(index) == null) {
            return null;
        }
        // A "/./" in the stored path becomes "/"; hidden segments such as "/.thumbs" stay.
        return new File(cursor.getString(index).replace("/./", "/"));
    }

    /**
     * Returns a timestamp-named .jpg path without creating the file. Two calls within the same
     * second get the same name.
     */
    public static File createImageFile(Context mContext) {
        File image = null;
        String state = Environment.getExternalStorageState();
        String imageFileName;
        // With external storage mounted, the image goes under Pictures/jmportal. Otherwise it goes
        // into the app's private cache directory.
        if (state.equals(Environment.MEDIA_MOUNTED)) { // SD卡是否存在
            // 获取SD卡路径
            File path = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "jmportal");
            if (!path.exists()) {
                // 若不存在，创建目录
                path.mkdirs();
            }
            // The second-resolution pattern gives names like 20240101_093005.jpg.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
            imageFileName = sdf.format(new Date());
            image = new File(path, imageFileName + ".jpg");
        } else {
            File cacheDir = mContext.getCacheDir();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
            imageFileName = sdf.format(new Date());
            image = new File(cacheDir, imageFileName + ".jpg");
        }
        return image;
    }


}
