/*
 * Base fragment whose view comes from xUtils injection, which inflates the subclass's declared
 * layout and binds its annotated fields. Each view creation logs the class name under the same tag
 * as BaseActivity.
 */
package com.eldero.android.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * 缩减代码后的Fragment工具类
 */

public abstract class BaseFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("HC_Activity", ">>>>>FragmentName>>>>>" + this.getClass().getName());
        return x.view().inject(this, inflater, container);
    }
}
