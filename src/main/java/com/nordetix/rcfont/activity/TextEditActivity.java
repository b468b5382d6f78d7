/*
 * Edits the text of a sticker and lets the user change its color, then returns the resulting
 * TextStickerInfo to the caller. Initial settings come from an intent extra or, when none is
 * given, from values saved in SharedPreferences by TextPreference. A RadioGroup of bottom tabs
 * switches between typing, with the soft keyboard, and a color-picker fragment placed in the
 * content frame. The tab bar is lifted above whichever of these occupies the bottom. A global
 * layout listener measures the keyboard while no fragment is shown, and onSizeChanged uses the
 * content frame's height while one is. Confirming with non-empty text sets the result and saves
 * the style back to preferences.
 */
package com.nordetix.rcfont.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.nordetix.moreapp.util.RCAppUtils;
import com.nordetix.rcfont.R;
import com.nordetix.rcfont.fragment.TextBgColorPickFragment;
import com.nordetix.rcfont.fragment.TextColorPickFragment;
import com.nordetix.rcfont.widget.SizeChangeListenableFrameLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TextEditActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        TextBgColorPickFragment.OnTextBgColorPickedListener, TextColorPickFragment.OnTextColorPickedListener,
        SizeChangeListenableFrameLayout.OnSizeChangeListener {
    private static final String PARAM_KEY_TEXT_STICKER_INFO = "text_sticker_info";

    public static final String RESULT_KEY_TEXT_STICKER_INFO = "result_key_text_sticker_info";

    private final String TAG = "TextEditActivity";

    private InputMethodManager mInputMethodManager;

    /**
     * Holds the style being edited. initData must set it before initViews, because initEditText
     * reads its fields. The color callbacks and the confirm button keep it in step with the
     * EditText.
     */
    private TextStickerInfo mInfo;

    private View mRootView;
    private EditText mEditText;
    private RadioGroup mTabsEdit;
    /**
     * True while the keyboard-driven layout listener should move the tab bar. onSizeChanged turns
     * it off while a fragment fills the content frame.
     */
    private boolean mIsListeningLayoutChange = true;
    private int mNavigationBarHeight;

    public static final void startActivityForResult(Activity context, TextStickerInfo info, int requestCode) {
        Intent intent = new Intent(context, TextEditActivity.class);
        intent.putExtra(PARAM_KEY_TEXT_STICKER_INFO, info);
        context.startActivityForResult(intent, requestCode);
    }
    /**
     * Without an extra, initData falls back to the style saved in preferences.
     */
    public static final void startActivityForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, TextEditActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Holds left, center and right, filled in initData.
     */
    private List<Integer> mGravitys = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_sticker_fontlib);
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // The navigation bar height is read from the system's "navigation_bar_height" dimension,
        // only on API 21+ devices that hasSoftKeys reports as having on-screen keys. getIdentifier
        // returns 0 when the resource is absent, which the check below skips.
        if (Build.VERSION.SDK_INT >= 21 && hasSoftKeys()) {
            Resources resources = getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                mNavigationBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        }

        initData();

        initViews();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean hasSoftKeys() {
        Display d = getWindowManager().getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realWidth = realDisplayMetrics.widthPixels;
        int realHeight = realDisplayMetrics.heightPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayWidth = displayMetrics.widthPixels;
        int displayHeight = displayMetrics.heightPixels;
        return realWidth - displayWidth > 0 || realHeight - displayHeight > 0;
    }

    private void initViews() {
        mEditText = (EditText) findViewById(R.id.magic_text);
        initEditText();
        SizeChangeListenableFrameLayout contentFrame = (SizeChangeListenableFrameLayout) findViewById(R.id.content);
        contentFrame.setOnSizeChangeListener(this);
        mTabsEdit = (RadioGroup) findViewById(R.id.bottom_tools_layout);
        mRootView = findViewById(R.id.root);
        addGlobalOnLayoutListener();
        mTabsEdit.setOnCheckedChangeListener(this);
        // Checking the input tab fires onCheckedChanged immediately. So mEditText, the root view
        // and the listener must already be set up, and the keyboard is shown as soon as the screen
        // opens.
        mTabsEdit.check(R.id.btn_edit_text);
        View okBtn = findViewById(R.id.ib_text_confirm);
        okBtn.setOnClickListener(this);
        View cancelBtn = findViewById(R.id.ib_edit_cancel);
        cancelBtn.setOnClickListener(this);
    }

    private void initEditText() {
        mEditText.setHorizontallyScrolling(true);
        mEditText.setVerticalScrollBarEnabled(true);
        mEditText.setVerticalFadingEdgeEnabled(true);
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_input_text_size));
        mEditText.setMaxHeight(getResources().getDimensionPixelSize(R.dimen.text_input_max_height));
        // The field starts unfocusable and unclickable. onEditTextSelected enables focus only
        // while the input tab is selected.
        mEditText.setFocusableInTouchMode(false);
        mEditText.setClickable(false);
        mEditText.setTextColor(mInfo.textColor);
        mEditText.setBackgroundColor(mInfo.background);
        mEditText.setGravity(mInfo.gravity);
        if (!TextUtils.isEmpty(mInfo.text)) {
            mEditText.setText(mInfo.text);
        }
        if (!TextUtils.isEmpty(mInfo.fontPath)) {
            // A font file that cannot be loaded is caught, and the EditText keeps its default
            // typeface.
            try {
                Typeface face = Typeface.createFromFile(mInfo.fontPath);
                mEditText.setTypeface(face);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addGlobalOnLayoutListener() {
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
    }

    @SuppressLint("NewApi")
    private void removeGlobalOnLayoutListener() {
        // removeOnGlobalLayoutListener exists from API 16. Older devices use the earlier,
        // differently spelled method.
        if (Build.VERSION.SDK_INT >= 16) {
            mRootView.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
        } else {
            mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mIsListeningLayoutChange) {
                Rect r = new Rect();
                mRootView.getWindowVisibleDisplayFrame(r);
                int height = mRootView.getRootView().getHeight();
                // The keyboard height is the root height minus the visible frame and the status
                // bar. For example, a root of 1920, a visible frame from 63 to 1100 and a 63 px
                // status bar give 1920 - 1037 - 63 = 820. With the keyboard closed (frame 63 to
                // 1920) the result is 0.
                int differentHeight = (height - (r.bottom - r.top)-(RCAppUtils.getStatusBarHeight(getApplicationContext())));
                Log.e("GLOBAL", "height different is " + differentHeight + "....."+r.toString()+"..."+height);
                applyTabsWithHeight(differentHeight);
            }
        }
    };

    private void applyTabsWithHeight(int height) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mTabsEdit.getLayoutParams();
        // Layout params are reapplied only on a real change. setLayoutParams requests a new
        // layout, which fires the global layout listener again, so an unconditional set would
        // repeat on every pass.
        if (lp.bottomMargin != height) {
            lp.bottomMargin = height;
            mTabsEdit.setLayoutParams(lp);
        }
    }

    private void initData() {
        if(getIntent().hasExtra(PARAM_KEY_TEXT_STICKER_INFO)){
            mInfo = (TextStickerInfo) getIntent().getSerializableExtra(PARAM_KEY_TEXT_STICKER_INFO);
        }
        else{
            // Preferences do not store the text, so it stays null here unless
            // RCAppUtils.isBirthday() reports true. In that case the gravity is centered and
            // preset text is filled in; an exception from that check is only logged.
            mInfo = TextPreference.getTextStickerInfo(getApplicationContext());
            try {
                if(RCAppUtils.isBirthday()){
                    mInfo.gravity = Gravity.CENTER;
                    mInfo.text = "Happy Birthday \nTo Alex !!! :)";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        mGravitys.add(Gravity.LEFT);
        mGravitys.add(Gravity.CENTER);
        mGravitys.add(Gravity.RIGHT);
    }

    @Override
    public void onBackPressed() {
        // Finishes without setting a result, so the caller gets Activity.RESULT_CANCELED and the
        // saved preferences are unchanged.
        TextEditActivity.this.finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Selecting the gravity tab changes neither the content frame nor the keyboard.
        if (checkedId != R.id.btn_text_gravity) {
            changeTabContent(checkedId);
            if (checkedId == R.id.btn_edit_text) {
                showSoftInputKeyBoard();
            } else {
                hideSoftInputKeyBoard();
            }
        }

    }

    private void changeTabContent(int btnFontId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        boolean isInputTab = btnFontId == R.id.btn_edit_text;
        // The input tab removes whatever fragment is in the content frame. Other tabs replace it
        // only when createTextEditFragment returns one; otherwise the previous fragment stays.
        if (isInputTab) {
            Fragment oldFragment = getSupportFragmentManager().findFragmentById(R.id.content);
            if (oldFragment != null) {
                transaction.remove(oldFragment).commit();
            }
        } else {
            Fragment fragment = createTextEditFragment(btnFontId);
            if (fragment != null) {
                transaction.replace(R.id.content, fragment).commit();
            }
        }
        onEditTextSelected(isInputTab);
    }

    private void onEditTextSelected(boolean isInputTab) {
        mEditText.setFocusable(isInputTab);
        mEditText.setFocusableInTouchMode(isInputTab);
        mEditText.setCursorVisible(isInputTab);
        if (isInputTab) {
            // The cursor is put at the end of the current text before focus is requested. For
            // "abc" that is position 3.
            mEditText.setSelection(getCursorLocation());
            mEditText.requestFocus();
        }
    }

    private int getCursorLocation() {
        return mEditText.getText().length();
    }

    /**
     * Stores the sticker style in the private "sticker_text.pref" file. Each setter uses commit(),
     * which writes synchronously. Defaults when nothing is saved are: the default font name
     * string, a null font path, a transparent background, white text and left gravity.
     */
    public static class TextPreference {
        private static final String PREF_NAME = "sticker_text.pref";

        private static final String PREF_KEY_BG_COLOR = "bg_color";
        private static final String PREF_KEY_TEXT_COLOR = "text_color";
        private static final String PREF_KEY_GRAVITY = "gravity";

        private static final String PREF_KEY_FONT_NAME = "font_name";
        private static final String PREF_KEY_FONT_PATH = "font_path";

        private static final SharedPreferences getPref(Context context) {
            return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }

        public static String getFontName(Context context) {
            return getPref(context).getString(PREF_KEY_FONT_NAME, context.getResources().getString(R.string.font_default_name));
        }

        public static String getFontPath(Context context) {
            return getPref(context).getString(PREF_KEY_FONT_PATH, null);
        }

        public static int getBackground(Context context) {
            return getPref(context).getInt(PREF_KEY_BG_COLOR, Color.TRANSPARENT);
        }

        public static int getTextColor(Context context) {
            return getPref(context).getInt(PREF_KEY_TEXT_COLOR, Color.WHITE);
        }
        public static int getGravity(Context context) {
            return getPref(context).getInt(PREF_KEY_GRAVITY, Gravity.LEFT);
        }
        public static void setBackground(Context context, int bg) {
            getPref(context).edit().putInt(PREF_KEY_BG_COLOR, bg).commit();
        }

        public static void setTextColor(Context context, int color) {
            getPref(context).edit().putInt(PREF_KEY_TEXT_COLOR, color).commit();
        }
        /**
         * <p>Description: 设置gravity属性，默认Gravity.LEFT
         * @param context
         * @param gravity
         */
        public static void setGravity(Context context, int gravity) {
            getPref(context).edit().putInt(PREF_KEY_GRAVITY, gravity).commit();
        }
        public static void setFontName(Context context, String fontName) {
            getPref(context).edit().putString(PREF_KEY_FONT_NAME, fontName).commit();
        }

        public static void setFontPath(Context context, String fontPath) {
            getPref(context).edit().putString(PREF_KEY_FONT_PATH, fontPath).commit();
        }

        /**
         * Five separate commits are made. Text, position, size and dimensions are not saved, so a
         * later getTextStickerInfo leaves them at their defaults.
         */
        public static void setTextStickerInfo(Context ctx,TextStickerInfo info){
            setBackground(ctx, info.background);
            setTextColor(ctx, info.textColor);
            setGravity(ctx, info.gravity);
            setFontName(ctx, info.fontName);
            setFontPath(ctx, info.fontPath);
        }

        public static TextStickerInfo getTextStickerInfo(Context ctx){
            TextStickerInfo info = new TextStickerInfo();
            info.background = getBackground(ctx);
            info.textColor = getTextColor(ctx);
            info.gravity = getGravity(ctx);
            info.fontName = getFontName(ctx);
            info.fontPath = getFontPath(ctx);
            return info;
        }
    }

    /**
     * Serializable so it can travel in intent extras both ways. gravity is boxed and must not be
     * null, because initEditText and setTextStickerInfo unbox it.
     */
    public static class TextStickerInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public int background;
        public int textColor;
        public Integer gravity = Gravity.LEFT;
        public String fontName;
        public String fontPath;
        public String text;
        public float initX = -1;
        public float initY = -1;
        public double fontSize;
        public int textW;
        public int textH;



        @Override
        public String toString() {

            return "textColor="+textColor+"....background="+background+"....."+"fontName="+fontName+"....."+"text="+text+
                    "....."+"fontPath="+fontPath+"...."+"gravity"+gravity;
        }
    }

    /**
     * Only the color tab gets a fragment, seeded with the current text color. Any other id gives
     * null.
     */
    private Fragment createTextEditFragment(int btnFontId) {
        Fragment fragment = null;
        if (btnFontId == R.id.btn_edit_color) {
            fragment = TextColorPickFragment.newInstance(mInfo.textColor);
        }
        return fragment;
    }

    public void showSoftInputKeyBoard() {
        // 强制打开键盘
        mInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void hideSoftInputKeyBoard() {
        mInputMethodManager.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeGlobalOnLayoutListener();
        System.gc();
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        // A height of 0 means the content frame is empty. The tab bar drops to the bottom and the
        // keyboard listener is attached again. Otherwise, the listener is removed and the bar is
        // lifted by the frame's height.
        if (height == 0) {
            applyTabsWithHeight(0);
            mIsListeningLayoutChange = true;
            addGlobalOnLayoutListener();
        } else {
            mIsListeningLayoutChange = false;
            removeGlobalOnLayoutListener();
            applyTabsWithHeight(height);
        }
    }

    @Override
    public void onTextBgColorPicked(int color) {
        // Both the view and mInfo are updated, so a confirm returns the color the user picked.
        mEditText.setBackgroundColor(color);
        mInfo.background = color;
    }

    @Override
    public void onTextColorPicked(int color) {
        mEditText.setTextColor(color);
        mInfo.textColor = color;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.ib_text_confirm) {
          String text = mEditText.getText().toString();
          // Empty text sets no result, so the caller gets Activity.RESULT_CANCELED and preferences
          // are not saved. In both cases the keyboard is hidden and the activity closes.
          if(!TextUtils.isEmpty(text)){
              mInfo.text = text;
              Intent data = new Intent();
              data.putExtra(RESULT_KEY_TEXT_STICKER_INFO, mInfo);
              setResult(RESULT_OK, data);
              TextPreference.setTextStickerInfo(getApplicationContext(), mInfo);
          }
            hideSoftInputKeyBoard();
            finish();
        } else if(v.getId() == R.id.ib_edit_cancel){
            hideSoftInputKeyBoard();
            finish();
        }
    }

}
