/*
 * Shows a horizontal list of blend filters and reports the filter the user taps to the hosting
 * context. initView builds the list from the filter manager's beans and, for version 103, appends
 * darken and hard-light entries. A click reads the row position from the tapped view's tag, moves
 * the adapter's selection mark there and passes the matching bean to the listener. onAttach takes
 * the listener from the context only when the context implements BlendFilterListListener.
 */
package com.nordetix.doubleexposurelib.ui.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nordetix.doubleexposurelib.R;
import com.nordetix.doubleexposurelib.data.filter.DoubleExposureFilterBean;
import com.nordetix.doubleexposurelib.data.filter.DoubleExposureFilterManager;
import com.nordetix.doubleexposurelib.ui.adapter.BlendFilterAdapter;
import com.nordetix.doubleexposurelib.utils.DoubleExposureUtils;
import com.nordetix.filter.opengl.filter.DarkenBlendFilter;
import com.nordetix.filter.opengl.filter.HardLightBlendFilter;

import java.util.ArrayList;
import java.util.List;

public class BlendFilterListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Stays null when the host does not implement the interface; clicks are then ignored entirely,
     * including the selection mark.
     */
    private BlendFilterListListener mBlendFilterListListener;

    RecyclerView mBlendFilterList;

    private BlendFilterAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BlendFilterListListener) {
            mBlendFilterListListener = ((BlendFilterListListener) context);
        }
    }


    @Override
    public int getCustomLayoutId() {
        return R.layout.dp_fragment_blend_filter_list;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        mBlendFilterList = (RecyclerView) v.findViewById(R.id.blend_filter_list);
        // Copying into a new list lets the version-specific entries be appended without adding
        // them to the manager's own list.
        List<DoubleExposureFilterBean> doubleExposureFilterList = new ArrayList<>();
        doubleExposureFilterList.addAll(DoubleExposureFilterManager.getInstance().getDoubleExposureFilterBeanList());
        // Only version 103 adds entries; any other value keeps just the manager's filters.
        switch (DoubleExposureUtils.getDpVersion(mContext)) {
            case 103:
                doubleExposureFilterList.add(new DoubleExposureFilterBean(DarkenBlendFilter.class, R.drawable.ic_filter_blend_darken, R.string.dp_filter_darken));
                doubleExposureFilterList.add(new DoubleExposureFilterBean(HardLightBlendFilter.class, R.drawable.ic_filter_blend_hardlight, R.string.dp_filter_hard_light));
                break;
        }
        mAdapter = new BlendFilterAdapter(this, doubleExposureFilterList);
        mBlendFilterList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mBlendFilterList.setAdapter(mAdapter);


    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Only Integer tags, as set by the adapter on each icon, are treated as row positions.
        if (tag != null && tag instanceof Integer) {
            if (mBlendFilterListListener != null) {
                int position = (int) tag;
                // The mark moves before the bean is looked up, and both use the same position.
                mAdapter.setSelectedPosition(position);

                DoubleExposureFilterBean doubleExposureFilterBean = mAdapter.getBlendFilterBean(position);


                mBlendFilterListListener.onBlendFilterBeanSelected(doubleExposureFilterBean);
            }
        }
    }


    /**
     * Implemented by the hosting context to receive the bean of each tapped filter.
     */
    public interface BlendFilterListListener {
        void onBlendFilterBeanSelected(DoubleExposureFilterBean blendFilterBean);
    }
}
