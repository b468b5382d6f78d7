/*
 * Home screen with a toolbar, a left navigation drawer, a native ad and six feature buttons. The
 * PIP, font and double-exposure buttons each pass LAYOUT.init a LayoutConfig naming category,
 * main, download and photo-show classes, then start CategoryActivityLayoutLib; the mirror button
 * goes through LayoutLauncher instead. Back press shows an exit ad dialog when it is ready, and
 * the dialog's exit click finishes the activity; the dialog is released in onDestroy. On first
 * creation a splash runs for a result, and its return triggers the home interstitial.
 */
package com.nordetix.bestfont;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.example.rcplatform.library_mirror.layoutConfig.LayoutLauncher;
import com.finnalwin.bestfont.R;
import com.google.android.gms.ads.NativeExpressAdView;
import com.nordetix.adnew.newAd.RcAdNew;
import com.nordetix.adnew.newAd.RcNativeAd1;
import com.nordetix.adnew.widget.RCExitAdDialogNew;
import com.nordetix.bestfont.Utils.BestFontEventUtil;
import com.nordetix.bestfont.pipConfigUtil.PIPCategoryImpl;
import com.nordetix.bestfont.pipConfigUtil.PIPDownloadImpl;
import com.nordetix.bestfont.pipConfigUtil.PIPMianImpl;
import com.nordetix.bestfont.pipConfigUtil.PIPPhotoShowImpl;
import com.nordetix.doubleexposurelib.ui.layout.Dp1CategoryImpl;
import com.nordetix.doubleexposurelib.ui.layout.Dp1MainImpl;
import com.nordetix.doubleexposurelib.ui.layout.Dp3CategoryImpl;
import com.nordetix.doubleexposurelib.ui.layout.Dp3MainImpl;
import com.nordetix.doubleexposurelib.ui.layout.DpDownloadImpl;
import com.nordetix.layoutlib.LAYOUT;
import com.nordetix.layoutlib.activitys.CategoryActivityLayoutLib;
import com.nordetix.layoutlib.manager.LayoutConfig;
import com.nordetix.rcfont.configUtil.DownloadIm;
import com.nordetix.rcfont.configUtil.Font1CategoryIm;
import com.nordetix.rcfont.configUtil.Font1MianIm;
import com.nordetix.rcfont.configUtil.Font2CategoryIm;
import com.nordetix.rcfont.configUtil.Font2MianIm;
import com.nordetix.rcfont.configUtil.PhotoShowIm;

public class BestFontMainActivity extends AppCompatActivity implements View.OnClickListener {
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mMenuToggle;
    /**
     * Matches the splash's return in onActivityResult. It is the only request code this activity
     * uses.
     */
    private static final int REQUEST_CODE_SPLASH = 1000;

    /**
     * Facebook native ad container from bestfont_main. It is handed to RcNativeAd1 together with
     * the AdMob view.
     */
    private LinearLayout facebookNativeAdContainer;
    private RcNativeAd1 rcNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both calls run before super.onCreate. On first creation only, the splash is started for a
        // result, and its return shows the home interstitial in onActivityResult. The interstitial
        // is set up before that return can arrive.
        if (savedInstanceState == null) {
            startSplash();
        }
        initHomeFullScreenAd();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bestfont_main);
        // Clears the window background so nothing is drawn beneath the content view.
        getWindow().setBackgroundDrawable(null);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        // With an empty title and title display enabled, the toolbar shows no text. The up button
        // enabled below is turned into a drawer opener in onOptionsItemSelected.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupMenu();
        initView();

        // Ads are set up last because they look up views that exist only after setContentView.
        initAd();
    }

    private void initHomeFullScreenAd() {
        // RcAdNew is reached again through getInstance in onActivityResult, where the interstitial
        // set up here is shown.
        RcAdNew.getInstance(this).initHomeInterstitial(false,false);
    }

    private void startSplash() {
        Intent intent1 = new Intent(this, SplashActivity.class);
        // Started for a result so that onActivityResult receives REQUEST_CODE_SPLASH when the
        // splash finishes.
        startActivityForResult(intent1, REQUEST_CODE_SPLASH);
    }

    private void initAd() {
        initNativeAd();
        initExitNativeAd();
    }


    /**
     * Both ad views come from the inflated layout. They are passed with the two placement IDs
     * before loading begins.
     */
    private void initNativeAd() {
        facebookNativeAdContainer = (LinearLayout) findViewById(R.id.facebook_ad_container);
        NativeExpressAdView adMobAdView = (NativeExpressAdView) findViewById(R.id.adView);


        rcNativeAd = new RcNativeAd1(this,
                "YOUR_FACEBOOK_PLACEMENT_ID",
                "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                facebookNativeAdContainer,
                adMobAdView);

        rcNativeAd.loadNativeExpressAd();
    }

    private RCExitAdDialogNew mExitDialogNew;

    private void initExitNativeAd() {
        // If building the dialog throws, the trace is printed and mExitDialogNew stays null.
        // onBackPressed then simply finishes.
        try {
            mExitDialogNew = new RCExitAdDialogNew(this, RCExitAdDialogNew.STYLE_UNFULLSCREEN);
            mExitDialogNew.setExitClickListener(new RCExitAdDialogNew.ExitNewClickListener() {
                @Override
                public void onClick(RCExitAdDialogNew dialog) {
                    // Exiting from the dialog closes the whole home activity, not just the dialog.
                    BestFontMainActivity.this.finish();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Covers both a dialog that failed to build and one whose ad is not ready. In either case
        // back finishes immediately.
        if(mExitDialogNew!=null&&mExitDialogNew.isReadyToShow()){
            mExitDialogNew.show();
        }else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when construction failed in initExitNativeAd.
        if(mExitDialogNew!=null){
            mExitDialogNew.release();
        }
    }

    private void setupMenu() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.sliding_main);
        // The toggle is only registered as the drawer listener. The drawer is opened from the
        // toolbar by onOptionsItemSelected, not through the toggle.
        mMenuToggle = new ActionBarDrawerToggle(
                this,
                mDrawerLayout,
                0, 0);
        mDrawerLayout.setDrawerListener(mMenuToggle);
    }

    private void initView() {
        findViewById(R.id.btn_font1).setOnClickListener(this);
        findViewById(R.id.btn_font2).setOnClickListener(this);
        findViewById(R.id.btn_mirror).setOnClickListener(this);
        findViewById(R.id.btn_dp1).setOnClickListener(this);
        findViewById(R.id.btn_dp3).setOnClickListener(this);
        findViewById(R.id.btn_pip).setOnClickListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the home/up item is handled. Every item, home included, still goes to super, whose
        // result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                mDrawerLayout.openDrawer(Gravity.LEFT);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Ids other than the six buttons fall through and do nothing.
        int i = v.getId();
        if (i == R.id.btn_pip) {
            // The analytics name logged here can differ from the config's eventName. For example,
            // Font2 logs "Font2_BestFont" but configures "Font2", and Blend and Mix both configure
            // "DoubleExposure".
            BestFontEventUtil.LegoHome.eventClick(this, "PIP");
            LAYOUT.init(this, new LayoutConfig.Builder(this)
                    .categoryClassName(PIPCategoryImpl.class.getName())
                    .mianClassName(PIPMianImpl.class.getName())
                    .downloadClassName(PIPDownloadImpl.class.getName())
                    .photoShowClassName(PIPPhotoShowImpl.class.getName())
                    .eventName("PIP")
                    .downloadPageType(0)
                    .build());
            startActivity(new Intent(this, CategoryActivityLayoutLib.class));
        } else if (i == R.id.btn_font1) {
            BestFontEventUtil.LegoHome.eventClick(this, "Font1");
            // Font1 and Font2 share DownloadIm and PhotoShowIm and use downloadPageType 2. They
            // differ only in their category and main classes.
            LAYOUT.init(this, new LayoutConfig.Builder(this)
                    .categoryClassName(Font1CategoryIm.class.getName())
                    .mianClassName(Font1MianIm.class.getName())
                    .downloadClassName(DownloadIm.class.getName())
                    .photoShowClassName(PhotoShowIm.class.getName())
                    .eventName("Font1")
                    .downloadPageType(2)
                    .build());
            startActivity(new Intent(this, CategoryActivityLayoutLib.class));
        } else if (i == R.id.btn_font2) {
            BestFontEventUtil.LegoHome.eventClick(this, "Font2_BestFont");
            LAYOUT.init(this, new LayoutConfig.Builder(this)
                    .categoryClassName(Font2CategoryIm.class.getName())
                    .mianClassName(Font2MianIm.class.getName())
                    .downloadClassName(DownloadIm.class.getName())
                    .photoShowClassName(PhotoShowIm.class.getName())
                    .eventName("Font2")
                    .downloadPageType(2)
                    .build());
            startActivity(new Intent(this, CategoryActivityLayoutLib.class));
        } else if (i == R.id.btn_mirror) {
            BestFontEventUtil.LegoHome.eventClick(this, "Mirror");
                // The mirror feature does not call LAYOUT.init, so it leaves the layout
                // configuration untouched.
                LayoutLauncher.getInstance().launch(this);
        } else if (i == R.id.btn_dp1) {
            BestFontEventUtil.LegoHome.eventClick(this, "Blend");
            // Dp1 and Dp3 share DpDownloadImpl and reuse the font module's PhotoShowIm. They
            // differ in their category and main classes.
            LAYOUT.init(this, new LayoutConfig.Builder(this)
                    .categoryClassName(Dp1CategoryImpl.class.getName())
                    .mianClassName(Dp1MainImpl.class.getName())
                    .downloadClassName(DpDownloadImpl.class.getName())
                    .photoShowClassName(PhotoShowIm.class.getName())
                    .eventName("DoubleExposure")
                    .downloadPageType(0)
                    .build());
            startActivity(new Intent(this, CategoryActivityLayoutLib.class));
        } else if (i == R.id.btn_dp3) {
            BestFontEventUtil.LegoHome.eventClick(this, "Mix");
            LAYOUT.init(this, new LayoutConfig.Builder(this)
                    .categoryClassName(Dp3CategoryImpl.class.getName())
                    .mianClassName(Dp3MainImpl.class.getName())
                    .downloadClassName(DpDownloadImpl.class.getName())
                    .photoShowClassName(PhotoShowIm.class.getName())
                    .eventName("DoubleExposure")
                    .downloadPageType(0)
                    .build());
            startActivity(new Intent(this, CategoryActivityLayoutLib.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so the interstitial is requested whether the splash completed
        // or was cancelled.
        if (requestCode == REQUEST_CODE_SPLASH) {
            RcAdNew.getInstance(this).showHomeInterstitial();
        }
    }
}
