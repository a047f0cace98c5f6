/*
 * Caches findViewById results in a SparseArray stored as the parent view's tag, so the tag must
 * hold nothing else; a lookup that finds null caches null and is retried next time.
 */
package com.eldero.android.platform.util;

import android.util.SparseArray;
import android.view.View;

public class ViewUtils {

    public static <T extends View> T findViewCached(View view, int id) {
        SparseArray<View> cachedViews = (SparseArray<View>) view.getTag();
        if (cachedViews == null) {
            cachedViews = new SparseArray<View>();
            view.setTag(cachedViews);
        }

        View child = cachedViews.get(id);
        if (child == null) {
            child = view.findViewById(id);
            cachedViews.put(id, child);
        }
        return (T) child;
    }
}
