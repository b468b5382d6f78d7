/*
 * Hosts three tabbed pages in a ViewPager, built from the main, download and photo fragment
 * classes and titled by the string array of the reflected MainInterface. init saves the requested
 * type in shared preferences and colours the toolbar, status bar and tabs from that interface's
 * theme. It then builds the TabInfo list, wires MyAdapter to the pager and tab bar, and checks
 * permissions. Entering the screen requests a home interstitial, and leaving through back or home
 * requests a back interstitial.
 */
package com.nordetix.layoutlib.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.nordetix.adnew.newAd.RcAdNew;
import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.R;
import com.nordetix.layoutlib.bean.TabInfo;
import com.nordetix.layoutlib.fragment.DownloadFragmentLayoutLib;
import com.nordetix.layoutlib.fragment.MainFragmentLayoutLib;
import com.nordetix.layoutlib.fragment.PhotoFragmentLayoutlib;
import com.nordetix.layoutlib.libinterface.MainInterface;
import com.nordetix.layoutlib.manager.PermissionsManager;
import com.nordetix.layoutlib.manager.ReflectManager;
import com.nordetix.layoutlib.manager.ThemeManager;
import com.nordetix.layoutlib.utils.SharePrefUtil;
import com.nordetix.layoutlib.utils.StatusBarUtils;

import java.util.ArrayList;

public class MainActivityLayoutLib extends BaseActivity{
    private Context context = this;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;

    /**
     * Fragment的索引值
     */
    public final static int FRAGMENT_ONE = 0;
    public final static int FRAGMENT_TWO = 1;
    public final static int FRAGMENT_THREE = 2;


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home is handled like back, so it also triggers the back interstitial in onBackPressed.
        if(itemId ==android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        RcAdNew.getInstance(this).initBackInterstitial(110);
        Log.e("smaato", "111RcAd.getInstance(BACKAD_SELECTED_CATEGORY_BACK)");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is handed over before super.onCreate, and the enter interstitial is requested
        // only after it returns.
        setParentContentView(R.layout.activity_main_layoutlib);
        super.onCreate(savedInstanceState);
        initEnterAd();
    }

    private void initEnterAd() {
        RcAdNew.getInstance(this).initHomeInterstitial();
        Log.e("smaato", "111RcAd.getInstance(Select Category Enter)");
    }

    @Override
    protected void findAllView() {
        toolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        viewPager = (ViewPager) findViewById(R.id.vp_main_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tl_main_tablayout);
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        // requesttype defaults to 0 when the extra is absent and is stored under the same key in
        // shared preferences.
        int requesttype = intent.getIntExtra("requesttype",0);
        intent.getIntExtra("TITLECOLOR",0);
        String titleName = intent.getStringExtra("TITLENAME");
        SharePrefUtil.setInt(this,"requesttype",requesttype);
        initToolBar(titleName);
        // Everything below needs the reflected interface; if it is null, the pager gets no adapter
        // and no permission check runs.
        Object object = ReflectManager.getObject(LAYOUT.getLayoutManager(this).getMianClassName());
        if(object != null){
            MainInterface mainInterface = (MainInterface) object;
            int idAttrId = ThemeManager.getThemeAttrId(this, mainInterface.getTheme(), R.attr.LayoutLib_toolbarBg);
            toolbar.setBackgroundColor(getResources().getColor(idAttrId));
            StatusBarUtils.setStatusBarColor(this,ThemeManager.getThemeAttrId(this,mainInterface.getTheme(),R.attr.LayoutLib_StatusBarBg));

            int themeAttrId1 = ThemeManager.getThemeAttrId(this, mainInterface.getTheme(), R.attr.LayoutLib_TabIndicatorColor);
            tabLayout.setSelectedTabIndicatorColor(getResources().getColor(themeAttrId1));

            int themeAttrId = ThemeManager.getThemeAttrId(this, mainInterface.getTheme(), R.attr.LayoutLib_TabLayoutColor);
            tabLayout.setBackgroundColor(getResources().getColor(themeAttrId));

            ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
            // Each entry is inserted at its own index, so list position equals tab position: 0, 1
            // and 2.
            tabs.add(FRAGMENT_ONE, new TabInfo(FRAGMENT_ONE, "", MainFragmentLayoutLib.class));
            tabs.add(FRAGMENT_TWO, new TabInfo(FRAGMENT_TWO, "", DownloadFragmentLayoutLib.class));
            tabs.add(FRAGMENT_THREE, new TabInfo(FRAGMENT_THREE, "", PhotoFragmentLayoutlib.class));


            // getTileArray must hold at least three titles, because getPageTitle indexes it by tab
            // position up to 2.
            MyAdapter adapter = new MyAdapter(getSupportFragmentManager(),tabs,mainInterface.getTileArray());
            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            new PermissionsManager(this).checkPermission();
        }
    }

    @Override
    protected void setListener() {

    }

    /**
     * Creates each page through its TabInfo and writes the live fragment back into that TabInfo.
     */
    public class MyAdapter extends FragmentStatePagerAdapter {

        ArrayList<TabInfo> tabs = null;
        String[] titles = null;

        public MyAdapter(FragmentManager fm, ArrayList<TabInfo> tabs, String[] titles) {
            super(fm);
            this.tabs = tabs;
            this.titles = titles;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null for a position past the end of the list.
            if (tabs != null && position < tabs.size()) {
                return tabs.get(position).createFragment();
            } else {
                return null;
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so pages are rebuilt instead of reused.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Zero when tabs is null or empty, which leaves the pager with no pages.
            int count = 0;
            if (tabs != null && tabs.size() > 0) {
                count = tabs.size();
            }
            return count;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The TabInfo is told first, then the state adapter removes the fragment and keeps its
            // saved state.
            tabs.get(position).destroyFragment();
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super may hand back a restored fragment instead of one from getItem; storing it in
            // TabInfo.fragment keeps that reference current.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            tabs.get(position).fragment = fragment;
            return fragment;
        }
    }
}
