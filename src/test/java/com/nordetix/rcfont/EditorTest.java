/*
 * Runs the Font1 editor end to end: category list, template grid, EditActivity, stickers, the
 * style panels, materials, and the font and material stores. Each screen is built by Robolectric
 * from the Intent that the previous screen recorded. Results go back through receiveResult as the
 * system would deliver them. Loads that arrive asynchronously from the server are awaited with
 * waitFor. The helpers at the end find the sticker layer, the background view, and the fragments
 * shown in the bottom panel and its style area. Those lookups idle the main looper first so that
 * pending fragment transactions have run.
 */
package com.nordetix.rcfont;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordetix.layoutlib.activitys.CategoryActivityLayoutLib;
import com.nordetix.layoutlib.activitys.DownloadActivityForFontLayoutLib;
import com.nordetix.layoutlib.TemplateLibraryTest;
import com.nordetix.layoutlib.activitys.MainActivityLayoutLib;
import com.nordetix.rcfont.Util.RcFontUtil;
import com.nordetix.rcfont.activity.EditActivity;
import com.nordetix.rcfont.activity.FontDownLoadActivity;
import com.nordetix.rcfont.activity.MaterialDownLoadActivity;
import com.nordetix.rcfont.activity.MaterialPreviewActivity;
import com.nordetix.rcfont.activity.TextEditActivity;
import com.nordetix.rcfont.db.FontDatabase;
import com.nordetix.rcfont.fragment.EditFontStyleFragment;
import com.nordetix.rcfont.fragment.EditGravityFragment;
import com.nordetix.rcfont.fragment.Font1EditMenuFragment;
import com.nordetix.rcfont.fragment.MaterialFragment;
import com.nordetix.rcfont.fragment.SwitchFontFragment;
import com.nordetix.rcfont.fragment.TextColorPickFragment;
import com.nordetix.rcfont.widget.ColorPadView;
import com.nordetix.rcfont.widget.FullImageBackgroundView;
import com.nordetix.rcfont.widget.TouchParentLayout;
import com.nordetix.rcfont.widget.watermark.TextWatermarkWrapperInterface;
import com.nordetix.rcfont.widget.watermark.WatermarkWrapperInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditorTest extends FontTestBase {

    @Test
    public void font1sCategoriesListItsTemplatesFromTheServerAndOpenTheFontDownloadScreen() throws Exception {
        CategoryActivityLayoutLib categories = Robolectric.buildActivity(CategoryActivityLayoutLib.class).setup().get();
        // The category screen is titled after the Font1 feature.
        assertEquals("Font1", ((Toolbar) categories.findViewById(R.id.tb_toolbar)).getTitle().toString());
        ((ListView) categories.findViewById(R.id.lv_pip_list)).performItemClick(null, 2, 2);
        Intent tabsIntent = shadowOf(categories).getNextStartedActivity();
        assertEquals(201, tabsIntent.getIntExtra("requesttype", 0));

        MainActivityLayoutLib tabs = Robolectric.buildActivity(MainActivityLayoutLib.class, tabsIntent).setup().get();
        // The third tab of the template screen is titled "Photo".
        assertEquals("Photo", ((TabLayout) tabs.findViewById(R.id.tl_main_tablayout)).getTabAt(2).getText().toString());
        final RecyclerView grid = (RecyclerView) tabs.findViewById(R.id.id_main_filter_grid);
        // The template list for type 201 arrives from the server asynchronously and holds two
        // entries.
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        // A RecyclerView creates view holders only once it is measured and laid out. Without this,
        // findViewHolderForAdapterPosition returns null.
        layOut(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Font templates open the font variant of the download screen.
        assertEquals(DownloadActivityForFontLayoutLib.class.getName(),
                shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theEditorOpensTheTemplateWithItsBackgroundAndTextsInTheirFontsColoursAndPlaces() throws Exception {
        // enterTemplate(appId, type) yields the Intent with which the editor is entered.
        Intent intent = enterTemplate(108, 201);
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        TouchParentLayout stickers = stickers(editor);
        // The template's files sit in zipSaveRoot/dirName.
        String folder = intent.getStringExtra("zipSaveRoot") + "/" + intent.getStringExtra("dirName");
        assertEquals(folder + "/image.png", background(editor).getImagePath());

        assertEquals(2, stickers.getChildCount());
        TextView title = text(stickers, 0);
        assertEquals("YOU ARE\nINVITED", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        // assertSame holds only if loadTypeFaceByName returns the instance that the editor already
        // got for the same name and path.
        assertSame(RcFontUtil.loadTypeFaceByName(app, "Headline.ttf", folder + "/Headline.ttf"), title.getTypeface());
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) stickers.getChildAt(0).getLayoutParams();
        // Places are in units of a 170-wide design. A left of 10 units on a 1080 px layer is 10 *
        // 1080 / 170 = 63 px after integer division. The top of 20 units is scaled by the layer's
        // height over 170 in this template.
        assertEquals(10 * stickers.getWidth() / 170, place.leftMargin);
        assertEquals(20 * stickers.getHeight() / 170, place.topMargin);
        // The second text is left aligned.
        assertEquals(Gravity.LEFT, text(stickers, 1).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void theTemplatesImageStickerTakesItsSizeAndAPickedPhotoReplacesTheBackground() throws Exception {
        useFeature(2);
        // The controller is kept because this editor is later saved and destroyed.
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, enterTemplate(109, 301)).setup();
        idle();
        EditActivity editor = controller.get();
        TouchParentLayout stickers = stickers(editor);
        // This template has two texts and one image sticker, at index 2.
        assertEquals(3, stickers.getChildCount());
        // The 32 px sticker.png is 30 x 30 units of the 170 x 227 design.
        View image = ((WatermarkWrapperInterface) stickers.getChildAt(2)).getWatermarkView();
        // This template's design is 170 x 227, so the width is scaled by 170 and the height by
        // 227. On a 1080 px wide layer, 30 units give 30 * 1080 / 170 = 190 px.
        assertEquals(30 * stickers.getWidth() / 170, image.getMeasuredWidth());
        assertEquals(30 * stickers.getHeight() / 227, image.getMeasuredHeight());
        // An 8 x 8 JPEG that acts as the picked photo.
        File photo = new File(app.getExternalFilesDir(null), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        editor.findViewById(R.id.ll_photo).performClick();
        Intent album = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        shadowOf(editor).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The picked file's path becomes the background's image path.
        assertEquals(photo.getPath(), background(editor).getImagePath());

        // A photo taken while the system recreated the editor becomes the background too.
        Robolectric.setupContentProvider(TemplateLibraryTest.MediaStoreStandIn.class, MediaStore.AUTHORITY);
        editor.findViewById(R.id.ll_camera).performClick();
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The camera Intent names the output file in EXTRA_OUTPUT, and the test writes the photo
        // there before answering.
        String shot = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        Files.copy(photo.toPath(), new File(shot).toPath(), StandardCopyOption.REPLACE_EXISTING);
        Bundle state = new Bundle();
        // Saves the state and destroys the editor while the camera is open, as when the system
        // reclaims it.
        controller.pause().stop().saveInstanceState(state).destroy();
        // The new instance is created from the saved state. The camera result is delivered after
        // postCreate and before resume, which is where the framework delivers results.
        ActivityController<EditActivity> again = Robolectric.buildActivity(EditActivity.class, editor.getIntent())
                .create(state).start().restoreInstanceState(state).postCreate(state);
        shadowOf(again.get()).receiveResult(camera, Activity.RESULT_OK, null);
        again.resume().visible();
        idle();
        assertEquals(shot, background(again.get()).getImagePath());
        // The background image loads asynchronously, so the test polls the drawing's description
        // until a bitmap of these sizes is drawn.
        waitFor(() -> drawn(background(again.get())).contains("Bitmap (6 x 8) at"));
    }

    @Test
    public void aNewTextComesBackFromTheTextScreenAsAStickerAndAnEmptyOneAddsNothing() throws Exception {
        EditActivity editor = open(108, 202);
        // The text button shows Font1EditMenuFragment, whose list loads three rows. Row 1 opens
        // the text screen, and row 0 opens the font store, as a later test shows.
        editor.findViewById(R.id.btn_pop_text).performClick();
        final AdapterView<?> fonts = (AdapterView<?>) panel(editor, Font1EditMenuFragment.class).getView().findViewById(R.id.lv_rc_text);
        waitFor(() -> fonts.getAdapter().getCount() == 3);
        fonts.performItemClick(null, 1, 1);
        Intent textScreen = shadowOf(editor).getNextStartedActivityForResult().intent;

        TextEditActivity typing = Robolectric.buildActivity(TextEditActivity.class, textScreen).setup().get();
        ((EditText) typing.findViewById(R.id.magic_text)).setText("Hi");
        ((RadioGroup) typing.findViewById(R.id.bottom_tools_layout)).check(R.id.btn_edit_color);
        idle();
        ColorPadView pad = (ColorPadView) typing.findViewById(R.id.color_picker_grid_panel);
        // The pad is laid out by hand at 130 x 50, so the touch and getColor below refer to the
        // same spot.
        pad.layout(0, 0, 130, 50);
        // A lone ACTION_UP at (45, 25) picks that colour.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 45, 25, 0));
        typing.findViewById(R.id.ib_text_confirm).performClick();
        // Confirming with text set finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(typing).getResultCode());
        shadowOf(editor).receiveResult(textScreen, Activity.RESULT_OK, shadowOf(typing).getResultIntent());

        TouchParentLayout stickers = stickers(editor);
        assertEquals(3, stickers.getChildCount());
        TextView added = text(stickers, 2);
        assertEquals("Hi", added.getText().toString());
        // The new sticker's colour is the pad's colour at the touched point.
        assertEquals(pad.getColor(45, 25), added.getCurrentTextColor());
        assertEquals(Gravity.LEFT, added.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        // The font comes from the sticker info that the editor put into the text screen's Intent.
        TextEditActivity.TextStickerInfo info = (TextEditActivity.TextStickerInfo) textScreen.getSerializableExtra("text_sticker_info");
        assertSame(RcFontUtil.loadTypeFaceByName(app, info.fontName, info.fontPath), added.getTypeface());
        // The font file also exists on disk.
        assertTrue(new File(info.fontPath).isFile());

        // A text screen started with no extras and confirmed with no text finishes with
        // RESULT_CANCELED, so the editor gets nothing to add.
        TextEditActivity empty = Robolectric.buildActivity(TextEditActivity.class, new Intent(app, TextEditActivity.class)).setup().get();
        empty.findViewById(R.id.ib_text_confirm).performClick();
        assertTrue(empty.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(empty).getResultCode());
    }

    @Test
    public void aStickerIsMovedScaledRotatedEditedAndDeleted() throws Exception {
        EditActivity editor = open(108, 203);
        TouchParentLayout stickers = stickers(editor);
        WatermarkWrapperInterface sticker = (WatermarkWrapperInterface) stickers.getChildAt(0);
        View wrapper = sticker.getWrapperView();
        Rect bound = sticker.getLineBound();
        // The line bound is in the wrapper's coordinates, so adding the wrapper's left and top
        // gives its centre in the layer.
        float x = wrapper.getLeft() + bound.centerX();
        float y = wrapper.getTop() + bound.centerY();

        // drag moves by (200, 100). The wrapper's translation should follow, within 1 px.
        drag(stickers, x, y, 200, 100);
        assertEquals(200, wrapper.getTranslationX(), 1);
        assertEquals(100, wrapper.getTranslationY(), 1);
        // Selecting the sticker shows its controls and the style panel.
        assertTrue(sticker.isDecorViewVisible());
        assertNotNull(panel(editor, EditFontStyleFragment.class));

        // The rotate control is dragged a quarter turn around the centre and twice as far out.
        View rotate = sticker.getRotateView();
        // getX includes the translation from the drag, so these are the layer coordinates of the
        // control's and the wrapper's centres.
        float rx = wrapper.getX() + rotate.getLeft() + rotate.getWidth() / 2f;
        float ry = wrapper.getY() + rotate.getTop() + rotate.getHeight() / 2f;
        float cx = wrapper.getX() + wrapper.getWidth() / 2f;
        float cy = wrapper.getY() + wrapper.getHeight() / 2f;
        // The control's offset from the centre (dx, dy) turned a quarter gives (-dy, dx), and it
        // is doubled. With the centre at (500, 500) and the control at (600, 550), the target is
        // (400, 700), so the drag is (-200, 150).
        drag(stickers, rx, ry, cx - 2 * (ry - cy) - rx, cy + 2 * (rx - cx) - ry);
        // Either sign of a quarter turn is accepted.
        assertEquals(90, Math.abs(wrapper.getRotation()), 1);
        // The distance from the centre is doubled. The bound of 1.5 rather than 2 leaves room for
        // how the scale is measured.
        assertTrue(wrapper.getScaleX() > 1.5f);

        // The edit button reopens the text screen with the sticker's current text, "WWW".
        panel(editor, EditFontStyleFragment.class).getView().findViewById(R.id.btn_edit_text).performClick();
        Intent textScreen = shadowOf(editor).getNextStartedActivityForResult().intent;
        TextEditActivity typing = Robolectric.buildActivity(TextEditActivity.class, textScreen).setup().get();
        EditText field = (EditText) typing.findViewById(R.id.magic_text);
        assertEquals("WWW", field.getText().toString());
        field.setText("WEB");
        typing.findViewById(R.id.ib_text_confirm).performClick();
        shadowOf(editor).receiveResult(textScreen, Activity.RESULT_OK, shadowOf(typing).getResultIntent());
        assertEquals("WEB", ((TextWatermarkWrapperInterface) sticker).getText());

        // Deleting removes the wrapper from the layer, leaving the other template text.
        sticker.getDeleteView().performClick();
        assertEquals(1, stickers.getChildCount());
        assertNull(wrapper.getParent());
    }

    @Test
    public void theStylePanelChangesTheSelectedTextsFontColourAndGravity() throws Exception {
        EditActivity editor = open(108, 204);
        TouchParentLayout stickers = stickers(editor);
        View wrapper = stickers.getChildAt(0);
        Rect bound = ((WatermarkWrapperInterface) wrapper).getLineBound();
        // A drag with zero offset acts as a tap that selects the sticker.
        drag(stickers, wrapper.getLeft() + bound.centerX(), wrapper.getTop() + bound.centerY(), 0, 0);
        Fragment style = panel(editor, EditFontStyleFragment.class);
        TextView text = text(stickers, 0);

        // The font list is a child fragment of the style panel and loads three fonts.
        final AdapterView<?> fonts = (AdapterView<?>) child(style, SwitchFontFragment.class).getView().findViewById(R.id.lv_switch_font);
        waitFor(() -> fonts.getAdapter().getCount() == 3);
        // Unlike the menu clicks, the row view passed here is one the adapter built.
        fonts.performItemClick(fonts.getAdapter().getView(2, null, fonts), 2, 2);
        // The selected font's file lives under font_mono in the unzip directory.
        String mono = Constants.TEXT_UNZIP_DIR + "/font_mono/Mono.ttf";
        assertSame(RcFontUtil.loadTypeFaceByName(app, "Mono.ttf", mono), text.getTypeface());

        // Switching tabs commits a child fragment, so the looper is idled before the pad is looked
        // up.
        style.getView().findViewById(R.id.btn_edit_color).performClick();
        idle();
        ColorPadView pad = (ColorPadView) child(style, TextColorPickFragment.class).getView().findViewById(R.id.color_picker_grid_panel);
        pad.layout(0, 0, 130, 50);
        // The pad is laid out at 130 x 50 again, and (95, 5) picks the colour there.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 95, 5, 0));
        assertEquals(pad.getColor(95, 5), text.getCurrentTextColor());
        // A restyled template text still wraps as it did when the template was opened.
        assertFalse(text.isSingleLine());
        // Integer.MAX_VALUE means no limit on the number of lines.
        assertEquals(Integer.MAX_VALUE, text.getMaxLines());

        // The gravity tab is a child fragment too, so the looper is idled before its view is
        // looked up.
        style.getView().findViewById(R.id.btn_text_gravity).performClick();
        idle();
        View right = child(style, EditGravityFragment.class).getView().findViewById(R.id.iv_gravity_right);
        right.performClick();
        assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void theMaterialPanelChangesTheBackground() throws Exception {
        EditActivity editor = open(108, 205);
        final FullImageBackgroundView background = background(editor);
        // Waits until the template's 64 x 64 image has been drawn, so the change below is visible.
        waitFor(() -> drawn(background).contains("Bitmap (64 x 64)"));
        editor.findViewById(R.id.btn_pop_img).performClick();
        final AdapterView<?> materials = (AdapterView<?>) panel(editor, MaterialFragment.class).getView().findViewById(R.id.lv_switch_material);
        waitFor(() -> materials.getAdapter().getCount() == 3);
        // Picking the third material replaces the image file with a BitmapDrawable background and
        // clears the image path.
        materials.performItemClick(materials.getAdapter().getView(2, null, materials), 2, 2);
        assertNull(background.getImagePath());
        assertTrue(background.getBackground() instanceof BitmapDrawable);
        assertFalse(drawn(background).contains("Bitmap (64 x 64)"));
    }

    @Test
    public void theFontStoreDownloadsAFontThatTheFontListThenShows() throws Exception {
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, enterTemplate(108, 201)).setup();
        EditActivity editor = controller.get();
        editor.findViewById(R.id.btn_pop_text).performClick();
        AdapterView<?> fonts = (AdapterView<?>) panel(editor, Font1EditMenuFragment.class).getView().findViewById(R.id.lv_rc_text);
        // Row 0 of the text menu opens the font store with startActivity, not for a result.
        fonts.performItemClick(null, 0, 0);
        Intent storeIntent = shadowOf(editor).getNextStartedActivity();

        FontDownLoadActivity store = Robolectric.buildActivity(FontDownLoadActivity.class, storeIntent).setup().get();
        final RecyclerView grid = (RecyclerView) store.findViewById(R.id.rv_store);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        layOut(grid);
        // Tapping the second store entry downloads it. The database then holds one font, and its
        // config file is stored under id 902.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> FontDatabase.getInstance(app).getFontList(true).size() == 1);
        assertTrue(new File(FontDatabase.getInstance(app).getFontById(902).getConfigPath()).isFile());

        // The editor is paused and resumed as on return from the store. The text menu then lists
        // four rows instead of three.
        controller.pause().stop().restart().start().resume();
        final AdapterView<?> refreshed = (AdapterView<?>) panel(editor, Font1EditMenuFragment.class).getView().findViewById(R.id.lv_rc_text);
        waitFor(() -> refreshed.getAdapter().getCount() == 4);
    }

    @Test
    public void theMaterialStoreDownloadsAMaterialThatTheMaterialPanelThenShows() throws Exception {
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, enterTemplate(108, 202)).setup();
        EditActivity editor = controller.get();
        editor.findViewById(R.id.btn_pop_img).performClick();
        AdapterView<?> materials = (AdapterView<?>) panel(editor, MaterialFragment.class).getView().findViewById(R.id.lv_switch_material);
        // Row 0 of the material panel opens the material store.
        materials.performItemClick(materials.getAdapter().getView(0, null, materials), 0, 0);

        MaterialDownLoadActivity store = Robolectric.buildActivity(MaterialDownLoadActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        final RecyclerView grid = (RecyclerView) store.findViewById(R.id.rv_store);
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        layOut(grid);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The store opens the preview for a result, so the preview's answer must be handed back to
        // it.
        Intent previewIntent = shadowOf(store).getNextStartedActivityForResult().intent;
        MaterialPreviewActivity preview = Robolectric.buildActivity(MaterialPreviewActivity.class, previewIntent).setup().get();
        final View download = preview.findViewById(R.id.cpb_circularButton);
        download.performClick();
        // The download button is hidden once the download has finished.
        waitFor(() -> download.getVisibility() == View.GONE);
        // The downloaded material is stored as 1.jpg in the material directory.
        File image = new File(Constants.MATERIAL_PATH, "1.jpg");
        assertTrue(image.length() > 0);
        // Pressing back sets the preview's result, which then goes to the store.
        preview.onBackPressed();
        shadowOf(store).receiveResult(previewIntent, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        // The store is laid out again, so its rows rebind and show the item as downloaded.
        layOut(grid);
        assertEquals(View.GONE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_undownLoad).getVisibility());

        controller.pause().stop().restart().start().resume();
        final AdapterView<?> refreshed = (AdapterView<?>) panel(editor, MaterialFragment.class).getView().findViewById(R.id.lv_switch_material);
        // After the editor is resumed the material panel has four rows. The fourth is the
        // downloaded material, and picking it makes that file the background image.
        waitFor(() -> refreshed.getAdapter().getCount() == 4);
        refreshed.performItemClick(refreshed.getAdapter().getView(3, null, refreshed), 3, 3);
        assertEquals(image.getPath(), background(editor).getImagePath());
    }

    /**
     * Opens the editor on a template and runs the work it posted.
     */
    private EditActivity open(int appId, int type) throws Exception {
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, enterTemplate(appId, type)).setup().get();
        idle();
        return editor;
    }

    /** What the view draws, as the legacy graphics mode describes it (the template image is 64 x 64). */
    private static String drawn(View view) {
        // The 10 x 10 size does not matter: only the description of what was drawn is read.
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return shadowOf(bitmap).getDescription();
    }

    private static void layOut(View view) {
        // Exact 1080 x 1920 specs, so the grid lays out its first holders at a fixed size.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TouchParentLayout stickers(EditActivity editor) {
        return (TouchParentLayout) editor.findViewById(R.id.tpl_edit_stickers);
    }

    private static FullImageBackgroundView background(EditActivity editor) {
        return (FullImageBackgroundView) editor.findViewById(R.id.fibv_edit_background);
    }

    private static TextView text(TouchParentLayout stickers, int index) {
        return ((TextWatermarkWrapperInterface) stickers.getChildAt(index)).getTextViews()[0];
    }

    private static <T extends Fragment> T panel(EditActivity editor, Class<T> type) {
        idle();
        // The editor shows one bottom panel at a time in fl_edit_menu. The cast fails if another
        // panel type is shown.
        return type.cast(editor.getSupportFragmentManager().findFragmentById(R.id.fl_edit_menu));
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        idle();
        // The style panel's tabs replace the fragment in fm_style_content. The cast checks which
        // tab is shown.
        return type.cast(parent.getChildFragmentManager().findFragmentById(R.id.fm_style_content));
    }
}
