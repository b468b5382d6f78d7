/*
 * Shows three alignment choices (left, center, right), each an icon paired with a label, and
 * reports the chosen one to the host activity through GravityCallback as an android.view.Gravity
 * constant. A click marks the choice locally before notifying the host, while updateSelectGravity
 * lets outside code set the marked choice from a gravity value without firing the callback.
 */
package com.nordetix.rcfont.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordetix.rcfont.R;

/**
 * 编辑对齐方式
 */

public class EditGravityFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only if the host activity implements GravityCallback; otherwise clicks change the
     * highlight but report nothing.
     */
    private GravityCallback mCallback;
    private ImageView mLeft;
    private ImageView mCenter;
    private ImageView mRight;
    private TextView mTextLeft;
    private TextView mTextCenter;
    private TextView mTextRight;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof GravityCallback) {
            this.mCallback = (GravityCallback) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_edit_gravity_info, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        this.mLeft = (ImageView) view.findViewById(R.id.iv_gravity_left);
        this.mCenter = (ImageView) view.findViewById(R.id.iv_gravity_center);
        this.mRight = (ImageView) view.findViewById(R.id.iv_gravity_right);
        this.mLeft.setOnClickListener(this);
        this.mCenter.setOnClickListener(this);
        this.mRight.setOnClickListener(this);
        this.mTextLeft = (TextView) view.findViewById(R.id.tv_left);
        this.mTextCenter = (TextView) view.findViewById(R.id.tv_center);
        this.mTextRight = (TextView) view.findViewById(R.id.tv_right);
    }

    public void updateSelectGravity(int selectGravity) {
        // Compares against the values of Gravity.LEFT (3), Gravity.CENTER (17) and Gravity.RIGHT
        // (5), the same constants onClick sends; any other value, such as 0, clears all three.
        updateSelectedStatus(selectGravity == 3, selectGravity == 17, selectGravity == 5);
    }

    /**
     * Icon and label of each option share one selected state. The views are null until
     * onCreateView has run, so the mLeft check turns early calls into a no-op.
     */
    private void updateSelectedStatus(boolean leftSelect, boolean centerSelect, boolean rightSelect) {
        try {
            if (this.mLeft != null) {
                this.mLeft.setSelected(leftSelect);
                this.mTextLeft.setSelected(leftSelect);
                this.mCenter.setSelected(centerSelect);
                this.mTextCenter.setSelected(centerSelect);
                this.mRight.setSelected(rightSelect);
                this.mTextRight.setSelected(rightSelect);
            }
        } catch (NullPointerException e) {

        }
    }

    @Override
    public void onClick(View v) {

        // Ids not wired in initView fall through with no effect.
        int id = v.getId();
        if (id == R.id.iv_gravity_left) {
            updateSelectedStatus(true, false, false);
            if (mCallback != null) {
                mCallback.onGravitySelect(Gravity.LEFT);
            }
        } else if (id == R.id.iv_gravity_center) {
            updateSelectedStatus(false, true, false);
            if (mCallback != null) {
                mCallback.onGravitySelect(Gravity.CENTER);
            }
        } else if (id == R.id.iv_gravity_right) {
            updateSelectedStatus(false, false, true);
            if (mCallback != null) {
                mCallback.onGravitySelect(Gravity.RIGHT);
            }
        }
    }


    public interface GravityCallback {
        void onGravitySelect(int gravity);
    }

}
