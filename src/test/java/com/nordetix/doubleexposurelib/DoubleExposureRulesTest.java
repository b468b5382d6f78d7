/*
 * Checks two rules of the double-exposure library: the blend list and opacity that version 102
 * opens with, and where the result save size comes from. The save size starts at 1440. After the
 * layout library's low-size setting, it follows the "savesize" preference that setRcImageSaveSize
 * writes, and the editor's layout takes that width.
 */
package com.nordetix.doubleexposurelib;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nordetix.doubleexposurelib.ui.DoubleExposureActivity;
import com.nordetix.doubleexposurelib.utils.DoubleExposureUtils;
import com.nordetix.layoutlib.utils.SaveSizeUtil;
import com.nordetix.layoutlib.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DoubleExposureRulesTest extends DoubleExposureTestBase {

    @Test
    public void version102OpensTheBaseBlendListWithTheOverlayOpaque() throws Exception {
        DoubleExposureActivity editor = openEditor(102);
        // Version 102 opens on the blend list with the menu hidden.
        assertEquals(View.GONE, editor.findViewById(R.id.dp_menu_layout).getVisibility());
        RecyclerView list = (RecyclerView) editor.findViewById(R.id.blend_filter_list);
        // The base list has two entries, with None first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("None", ((TextView) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.filter_name)).getText().toString());
        // The overlay starts fully opaque, so only the photo colour shows.
        assertEquals(PHOTO_COLOR, pixel(editor.findViewById(R.id.double_exposure_layout)));
    }

    @Test
    public void theSaveSizeIsTheLibrarysAndSizesTheEditor() throws Exception {
        // With no stored setting, the save size is 1440.
        assertEquals(1440, DoubleExposureUtils.getDoubleExposureResultSaveSize(app));
        SaveSizeUtil.setLowSize(app);
        // After setLowSize, the save size is whatever the "savesize" preference holds.
        assertEquals(SharePrefUtil.getInt(app, "savesize"), DoubleExposureUtils.getDoubleExposureResultSaveSize(app));
        DoubleExposureUtils.setRcImageSaveSize(app, 700);
        assertEquals(700, SharePrefUtil.getInt(app, "savesize"));
        // The editor opened afterwards lays its layout out 700 wide, matching the save size.
        assertEquals(700, openEditor(101).findViewById(R.id.double_exposure_layout).getWidth());
    }
}
