/*
 * Checks the app's rules under Robolectric, each from the fresh install the base class sets up:
 * how a template's JSON is read, how the font and material databases keep one row per id, how many
 * stickers the controller lets onto a picture and what tapping a sticker's edit control reports,
 * and how far a drag on the rotate control can scale a text or an image in the editor.
 */
package com.nordetix.rcfont;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nordetix.rcfont.activity.EditActivity;
import com.nordetix.rcfont.activity.TextEditActivity;
import com.nordetix.rcfont.bean.FontBean;
import com.nordetix.rcfont.bean.MaterialBean;
import com.nordetix.rcfont.bean.Template;
import com.nordetix.rcfont.db.FontDatabase;
import com.nordetix.rcfont.db.MaterialDatabase;
import com.nordetix.rcfont.widget.TouchParentLayout;
import com.nordetix.rcfont.widget.watermark.CustomeWatermarkController;
import com.nordetix.rcfont.widget.watermark.WatermarkWrapperGenerator;
import com.nordetix.rcfont.widget.watermark.WatermarkWrapperInterface;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends FontTestBase {

    @Test
    public void aTemplateReadsItsTextsAndTakesStickersOnlyWhenItSaysItHasThem() throws Exception {
        // The JSON says has_img_sticker is false yet still carries a small_arrays entry, writes
        // "!" inside the content and gives no rotation, so one parse covers three rules at once.
        Template template = Template.getTemplateInfo("{\"w\":170,\"h\":227,\"has_img_sticker\":false,"
                + "\"background\":\"image.png\",\"is_local\":false,\"text\":[{\"w\":150,\"h\":50,\"x_left\":10,"
                + "\"y_top\":20.5,\"font_name\":\"A.ttf\",\"text_color\":\"#FFFFFF\",\"content\":\"HAPPY!DAY\","
                + "\"font_size\":10,\"gravity\":17}],\"small_arrays\":[{\"small_w\":1,\"small_h\":1,\"x_left\":1,"
                + "\"y_top\":1,\"image_path\":\"s.png\"}]}");
        assertEquals(227, template.getH());
        Template.TextBean text = template.getText().get(0);
        // Each "!" in the stored content comes back as a line break.
        assertEquals("HAPPY\nDAY", text.getContent());
        assertEquals(20.5, text.getY_top(), 0);
        // A text with no rotation key reads as 0.
        assertEquals(0, text.getRoation());
        // The small_arrays entry is dropped because the template says it has no image stickers.
        assertTrue(template.getSmallArrays().isEmpty());
        try {
            // JSON with only the size and none of the other keys must fail with a JSONException
            // rather than give a half-filled template.
            Template.getTemplateInfo("{\"w\":170,\"h\":170}");
            // Reached only if that parse was accepted.
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void theFontDatabaseKeepsOneRowAFontWithItsFlagsAndTheShippedFontsOnce() {
        FontDatabase fonts = FontDatabase.getInstance(app);
        FontBean font = new FontBean();
        font.setId(7);
        font.setDownloadUrl("http://a/7.zip");
        // The first update inserts id 7 with its download flag left false.
        fonts.updateFont(font);
        assertFalse(fonts.getFontById(7).isDownload());
        // getFontList(true) lists only downloaded fonts, so the row just written is not in it.
        assertTrue(fonts.getFontList(true).isEmpty());
        font.setDownload(true);
        font.setDownloadUrl("http://b/7.zip");
        // A second update with the same id replaces the row: one downloaded font, carrying the
        // newer URL.
        fonts.updateFont(font);
        assertEquals(1, fonts.getFontList(true).size());
        assertEquals("http://b/7.zip", fonts.getFontById(7).getDownloadUrl());

        // initFont already ran in setUp; running it again must not add the shipped fonts a second
        // time, so there are still exactly two.
        com.nordetix.rcfont.Util.AppDataInitManager.getInstance(app).initFont(app);
        List<FontBean> shipped = fonts.getLocalFontList(true);
        assertEquals(2, shipped.size());
        // The first shipped font has id -1 and unzip name font_classic.
        assertEquals(-1, shipped.get(0).getId());
        assertEquals("font_classic", shipped.get(0).getUnZipName());
        // The second shipped font's config file was written to disk.
        assertTrue(new File(shipped.get(1).getConfigPath()).isFile());
    }

    @Test
    public void theMaterialDatabaseKeepsOneRowAMaterialAndListsTheDownloadedOnes() {
        MaterialDatabase materials = MaterialDatabase.getInstance(app);
        MaterialBean material = new MaterialBean();
        material.setId(3);
        material.setLocalPath("/m/3.jpg");
        // Stored with the download flag false, so the downloaded list stays empty.
        materials.updateMaterial(material);
        assertTrue(materials.getMaterialByIdList(true).isEmpty());
        material.setDownload(true);
        // Same id again, now downloaded: the row is updated in place, keeping its local path.
        materials.updateMaterial(material);
        List<MaterialBean> downloaded = materials.getMaterialByIdList(true);
        assertEquals(1, downloaded.size());
        assertEquals("/m/3.jpg", downloaded.get(0).getLocalPath());
        // No not-downloaded row is left behind after the update.
        assertTrue(materials.getMaterialByIdList(false).isEmpty());
    }

    @Test
    public void aPictureHoldsAtMost21StickersAndTheEditControlOpensItsSticker() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        TouchParentLayout layout = new TouchParentLayout(activity, null);
        activity.setContentView(layout);
        final List<WatermarkWrapperInterface> tapped = new ArrayList<WatermarkWrapperInterface>();
        // A dynamic proxy stands in for the listener and records the argument of each onTap call;
        // every other listener method is ignored.
        layout.setTargetTapListener((TouchParentLayout.WatermakEventListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{TouchParentLayout.WatermakEventListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onTap")) {
                        tapped.add((WatermarkWrapperInterface) args[0]);
                    }
                    return null;
                }));
        // The controller is a shared instance, so it is uninstalled at the end to keep its state
        // out of other tests.
        CustomeWatermarkController controller = CustomeWatermarkController.getInstance();
        controller.init(layout);
        WatermarkWrapperInterface editable = WatermarkWrapperGenerator.wrapView(activity, new ImageView(activity),
                WatermarkWrapperGenerator.Category.STICKER, 1, true, -1, -1, false);
        controller.addWatermark(editable);
        // With the image sticker, 26 stickers are offered, more than the limit; the layout's child
        // count must stop at SIZE_LIMIT.
        for (int i = 0; i < 25; i++) {
            TextEditActivity.TextStickerInfo info = new TextEditActivity.TextStickerInfo();
            info.text = "t" + i;
            controller.addWatermark(WatermarkWrapperGenerator.wrapTextView(activity,
                    WatermarkWrapperGenerator.createTextWatermark(activity, info), WatermarkWrapperGenerator.Category.TEXT, i, info));
        }
        assertEquals(CustomeWatermarkController.SIZE_LIMIT, layout.getChildCount());

        // Clicking the edit control must report exactly one tap, naming that same sticker.
        editable.getEditView().performClick();
        assertEquals(1, tapped.size());
        assertSame(editable, tapped.get(0));
        controller.uninstall();
    }

    @Test
    public void dragsScaleATextUpToFourTimesAndAnImageUpToFifteen() throws Exception {
        // The template from list 108, type 205, is downloaded and entered through the download
        // screen, and its Intent opens the editor.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, enterTemplate(108, 205)).setup().get();
        // Lets work posted while the editor laid out its stickers run before they are measured.
        shadowOf(Looper.getMainLooper()).idle();
        TouchParentLayout stickers = (TouchParentLayout) editor.findViewById(R.id.tpl_edit_stickers);
        // Child 0 is expected to be a text, capped at scale 4, and child 2 an image, capped at 15.
        assertEquals(4f, stretch(stickers, (WatermarkWrapperInterface) stickers.getChildAt(0)), 0);
        assertEquals(15f, stretch(stickers, (WatermarkWrapperInterface) stickers.getChildAt(2)), 0);
    }

    /** Selects the sticker, drags its rotate control 100 times as far from its centre; its scale. */
    private static float stretch(View layout, WatermarkWrapperInterface sticker) {
        View wrapper = sticker.getWrapperView();
        Rect bound = sticker.getLineBound();
        // A zero-length drag at the centre of the sticker's line bound acts as a tap that selects
        // it.
        drag(layout, wrapper.getLeft() + bound.centerX(), wrapper.getTop() + bound.centerY(), 0, 0);
        View rotate = sticker.getRotateView();
        // Centre of the rotate control in layout coordinates; getX includes any translation of the
        // wrapper.
        float rx = wrapper.getX() + rotate.getLeft() + rotate.getWidth() / 2f;
        float ry = wrapper.getY() + rotate.getTop() + rotate.getHeight() / 2f;
        float cx = wrapper.getX() + wrapper.getWidth() / 2f;
        float cy = wrapper.getY() + wrapper.getHeight() / 2f;
        // Moving by 99 times the offset from the centre ends the finger at 100 times the distance:
        // a control 30 px right of centre ends 3000 px away, far past any cap, so the scale
        // returned is the cap.
        drag(layout, rx, ry, 99 * (rx - cx), 99 * (ry - cy));
        return wrapper.getScaleX();
    }
}
