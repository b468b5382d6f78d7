/*
 * Bottom edit menu with album, camera and two pop-up buttons (image and text), each forwarding its
 * click to the host activity through EditMenuClickListener. When the view is built, the menu area
 * is resized to fill the screen height left under the action bar and a preview region 0.8 of the
 * screen width tall. Clicks are dropped when the host does not implement the listener.
 */
package com.nordetix.rcfont.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nordetix.rcfont.R;
import com.nordetix.rcfont.Util.DensityUtil;
import com.nordetix.rcfont.bean.EditMenuClickListener;

public class EditMenuFragment extends Fragment implements View.OnClickListener {
    private EditMenuClickListener mMenuClickListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only a host that implements EditMenuClickListener receives clicks; otherwise the
        // listener stays null.
        if (activity instanceof EditMenuClickListener) {
            this.mMenuClickListener = (EditMenuClickListener) activity;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_edit_menu, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.ll_photo).setOnClickListener(this);
        view.findViewById(R.id.ll_camera).setOnClickListener(this);
        view.findViewById(R.id.btn_pop_img).setOnClickListener(this);
        view.findViewById(R.id.btn_pop_text).setOnClickListener(this);
        RelativeLayout llMenu = (RelativeLayout) view.findViewById(R.id.ll_menu);
        int actionBarHeight = DensityUtil.getActionBarHeight(view.getContext());
        // Holds the preview height, 0.8 of the screen width truncated to int, not the screen
        // width.
        int screenWidth = (int) (DensityUtil.getScreenWidth(view.getContext()) * 0.8f);
        // Remaining height; e.g. on a 1080x1920 screen with a 168px action bar, 1920 - (168 + 864)
        // = 888px.
        int i = DensityUtil.getScreenHeight(view.getContext()) - (actionBarHeight + screenWidth);
        ViewGroup.LayoutParams layoutParams = llMenu.getLayoutParams();
        layoutParams.width = DensityUtil.getScreenWidth(view.getContext());
        layoutParams.height = i;
        llMenu.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; an id without a branch does nothing.
        int id = v.getId();
        if (id == R.id.ll_photo) {
            if (mMenuClickListener != null) {
                mMenuClickListener.onOpenAlbum();
            }
        } else if (id == R.id.ll_camera) {
            if (mMenuClickListener != null) {
                mMenuClickListener.onOpenCamera();
            }
        } else if (id == R.id.btn_pop_img) {
            if (mMenuClickListener != null) {
                mMenuClickListener.onPopImgMenu();
            }
        } else if (id == R.id.btn_pop_text) {
            if (mMenuClickListener != null) {
                mMenuClickListener.onPopTextMenu();
            }
        }

    }
}
