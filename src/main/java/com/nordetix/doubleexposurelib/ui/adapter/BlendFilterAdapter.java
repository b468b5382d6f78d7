/*
 * Binds a list of double-exposure filter beans to rows that show each filter's preview image and
 * name, and marks at most one row as selected. Each row's icon carries its adapter position as a
 * tag and shares one click listener supplied by the owner. That listener reads the tag, then calls
 * setSelectedPosition to move the mark and getBlendFilterBean to fetch the chosen bean.
 */
package com.nordetix.doubleexposurelib.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.doubleexposurelib.R;
import com.nordetix.doubleexposurelib.data.filter.DoubleExposureFilterBean;

import java.util.List;

public class BlendFilterAdapter extends RecyclerView.Adapter<BlendFilterAdapter.BlendFilterViewHolder> {
    private List<DoubleExposureFilterBean> mBlendFilterBeanList;
    private View.OnClickListener mFilterOnClickListener;
    /**
     * -1 matches no position, so no row shows the selection mark until setSelectedPosition is
     * called.
     */
    private int mSelectedPosition = -1;

    public BlendFilterAdapter(View.OnClickListener fillterOnclickListener, List<DoubleExposureFilterBean> blendFilterBeans) {
        this.mFilterOnClickListener = fillterOnclickListener;
        this.mBlendFilterBeanList = blendFilterBeans;
    }

    @Override
    public BlendFilterAdapter.BlendFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_blend_filter, null);
        return new BlendFilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BlendFilterAdapter.BlendFilterViewHolder holder, int position) {
        DoubleExposureFilterBean blendFilterBean = mBlendFilterBeanList.get(position);
        boolean isSelected = mSelectedPosition == position;
        holder.mSelected.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        holder.mName.setText(blendFilterBean.getName());
        holder.mFilterIcon.setImageResource(blendFilterBean.getPreviewRes());
        // The tag is how the shared click listener tells which row was tapped; it is rewritten on
        // every bind, so a recycled view carries its current position.
        holder.mFilterIcon.setTag(position);
        holder.mFilterIcon.setOnClickListener(mFilterOnClickListener);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.mSelectedPosition = selectedPosition;
        // Rebinds every row rather than only the new one, so the previously selected row also
        // hides its mark.
        notifyDataSetChanged();

    }

    public DoubleExposureFilterBean getBlendFilterBean(int position) {
        return mBlendFilterBeanList.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return mBlendFilterBeanList == null ? 0 : mBlendFilterBeanList.size();
    }

    public static class BlendFilterViewHolder extends RecyclerView.ViewHolder {
        ImageView mFilterIcon;
        View mSelected;
        TextView mName;

        public BlendFilterViewHolder(View itemView) {
            super(itemView);
            mFilterIcon = (ImageView) itemView.findViewById(R.id.filter_icon);
            mSelected = itemView.findViewById(R.id.filter_selected);
            mName = (TextView) itemView.findViewById(R.id.filter_name);
        }
    }

}
