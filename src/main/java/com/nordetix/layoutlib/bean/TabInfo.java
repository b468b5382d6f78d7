package com.nordetix.layoutlib.bean;

import android.support.v4.app.Fragment;

/**
 * One tab of the template screen and the fragment that is showing it.
 */
public class TabInfo {
    private int id;
    private String title;
    private Class<? extends Fragment> fragmentClass;
    public Fragment fragment;

    public TabInfo(int id, String title, Class<? extends Fragment> fragmentClass) {
        this.id = id;
        this.title = title;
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
