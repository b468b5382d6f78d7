/*
 * Follows the category list into the double-exposure editor by each route: the default library
 * configuration, the Dp3 configuration and the DIY screen. Each case checks which version the
 * click records, which panels the editor opens with and the composited pixel at the layout,
 * compared against a photo colour and a template colour with assertOver. The template colour is
 * read from the underlay file named in the editor's intent, so the expected stacking does not
 * depend on which template was picked.
 */
package com.nordetix.doubleexposurelib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.nordetix.doubleexposurelib.data.DoubleExposurePrefs;
import com.nordetix.doubleexposurelib.ui.DiyExposureTemplateActivity;
import com.nordetix.doubleexposurelib.ui.DoubleExposureActivity;
import com.nordetix.doubleexposurelib.ui.layout.Dp3CategoryImpl;
import com.nordetix.doubleexposurelib.ui.layout.Dp3MainImpl;
import com.nordetix.doubleexposurelib.ui.widget.DoubleExposureLayout;
import com.nordetix.layoutlib.activitys.CategoryActivityLayoutLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoubleExposureChainTest extends DoubleExposureTestBase {

    @Test
    public void blendOpensTheEditorWithTheTemplateUnderThePhotoAndTheAlphaPanelOpen() throws Exception {
        Intent intent = throughTheLibrary(0, photo());
        // With the default configuration the click records version 101.
        assertEquals(101, DoubleExposurePrefs.getClickVersion(app));
        // The underlay's first pixel gives the template colour expected beneath the photo.
        int template = BitmapFactory.decodeFile(intent.getStringExtra(DoubleExposureActivity.EXTRA_EXPOSURE_UNDERLAY_PATH)).getPixel(0, 0);

        DoubleExposureActivity editor = Robolectric.buildActivity(DoubleExposureActivity.class, intent).setup().get();
        DoubleExposureLayout layout = (DoubleExposureLayout) editor.findViewById(R.id.double_exposure_layout);
        assertEquals(View.GONE, editor.findViewById(R.id.dp_menu_layout).getVisibility());
        // Version 101 opens with the overlay at 50%, so the layout shows the photo over the
        // template at half opacity.
        assertEquals(50, ((SeekBar) editor.findViewById(R.id.overlay_alpha_seekbar)).getProgress());
        assertOver(PHOTO_COLOR, 50, template, pixel(layout));
    }

    @Test
    public void mixOpensTheEditorWithTheLayersSwappedAndTheBlendListOpen() throws Exception {
        // Switches the library to the Dp3 category and main implementations before the click, so
        // the click records 103.
        configure(Dp3CategoryImpl.class, Dp3MainImpl.class);
        Intent intent = throughTheLibrary(0, photo());
        assertEquals(103, DoubleExposurePrefs.getClickVersion(app));
        int template = BitmapFactory.decodeFile(intent.getStringExtra(DoubleExposureActivity.EXTRA_EXPOSURE_UNDERLAY_PATH)).getPixel(0, 0);

        DoubleExposureActivity editor = Robolectric.buildActivity(DoubleExposureActivity.class, intent).setup().get();
        assertEquals(View.GONE, editor.findViewById(R.id.alpha_adjust).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.cut_overlay).getVisibility());
        // Version 103 hides the alpha and cut tools and opens a blend list of four entries.
        assertEquals(4, ((RecyclerView) editor.findViewById(R.id.blend_filter_list)).getAdapter().getItemCount());
        // The layers are swapped here: the template lies over the photo at 50%.
        assertOver(template, 50, PHOTO_COLOR, pixel(editor.findViewById(R.id.double_exposure_layout)));
    }

    @Test
    public void diyOpensItsScreenAndTwoPickedPhotosOpenTheEditor() throws Exception {
        CategoryActivityLayoutLib category = Robolectric.buildActivity(CategoryActivityLayoutLib.class).setup().get();
        ((ListView) category.findViewById(com.nordetix.layoutlib.R.id.lv_pip_list)).performItemClick(null, 4, 0);
        Intent next = shadowOf(category).getNextStartedActivity();
        assertEquals(DiyExposureTemplateActivity.class.getName(), next.getComponent().getClassName());

        DiyExposureTemplateActivity diy = Robolectric.buildActivity(DiyExposureTemplateActivity.class, next).setup().get();
        File underlay = image(new File(app.getExternalCacheDir(), "under.png"), TEMPLATE_COLOR);
        pick(diy, R.id.diy_underlay, underlay);
        // Next stays disabled until both the underlay and the overlay have been picked.
        assertTrue(!diy.findViewById(R.id.diy_next).isEnabled());
        pick(diy, R.id.diy_overlay, photo());
        diy.findViewById(R.id.diy_next).performClick();

        DoubleExposureActivity editor = Robolectric.buildActivity(DoubleExposureActivity.class,
                shadowOf(diy).getNextStartedActivity()).setup().get();
        assertOver(PHOTO_COLOR, 50, TEMPLATE_COLOR, pixel(editor.findViewById(R.id.double_exposure_layout)));
    }

    /**
     * Clicks a slot, takes the album intent it starts and answers it with RESULT_OK and a file Uri
     * for the photo.
     */
    private static void pick(Activity activity, int slot, File photo) {
        activity.findViewById(slot).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }
}
