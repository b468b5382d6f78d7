package com.nordetix.doubleexposurelib.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates getCustomLayoutId and hands the view to initView; mContext is set on attach.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;

    public abstract int getCustomLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getCustomLayoutId(), container, false);
        initView(view);
        return view;
    }

    protected void initView(View v) {
    }
}
