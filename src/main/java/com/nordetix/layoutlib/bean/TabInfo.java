package com.nordetix.layoutlib.bean;

import android.support.v4.app.Fragment;

/**
 * One tab of the template screen and the fragment that is showing it.
 */
public class TabInfo {
    private Class<? extends Fragment> fragmentClass;
    public Fragment fragment;

    /** The id and title are not kept: the pager's titles come from the feature's tab names. */
    public TabInfo(int id, String title, Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public Fragment createFragment() {
        try {
            fragment = fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    public void destroyFragment() {
        fragment = null;
    }
}
