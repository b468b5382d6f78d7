/*
 * Supplies one set of template categories (City, Christmas, Nature, Sky and DIY) for the layout
 * library's category screen, along with its theme. Selecting any category records click version
 * 101 in preferences. Only the DIY entry is handled here: it opens the DIY template screen and
 * returns true, while every other category returns false.
 */
package com.nordetix.doubleexposurelib.ui.layout;

import android.content.Context;
import android.content.Intent;

import com.nordetix.doubleexposurelib.R;
import com.nordetix.doubleexposurelib.data.DoubleExposurePrefs;
import com.nordetix.doubleexposurelib.ui.DiyExposureTemplateActivity;
import com.nordetix.layoutlib.bean.PipType;
import com.nordetix.layoutlib.libinterface.CategoryInterface;

import java.util.ArrayList;
import java.util.List;

public class Dp1CategoryImpl implements CategoryInterface {
    /**
     * Request type of the DIY entry; it is negative, while the numbered categories run from 8 to
     * 19.
     */
    protected final int DIY = -520;
    protected final int CHRISTMAS = 8;
    protected final int CITY9 = 9;
    protected final int NATURE10 = 10;
    protected final int SKY = 11;
    protected final int ART = 12;
    protected final int CITY13 = 13;
    protected final int FLOWER = 14;
    protected final int NATURE15 = 15;
    protected final int BUILDING = 16;
    protected final int TREE = 17;
    protected final int SCENERY = 18;
    protected final int COLOR = 19;


    /**
     * Builds a fresh list on each call, in the order shown, with 0 as each entry's last argument.
     */
    private ArrayList<PipType> getList() {
        ArrayList<PipType> list = new ArrayList<>();
        list.add(new PipType(R.drawable.dp_category_city_9, "City", CITY9, 0));
        list.add(new PipType(R.drawable.dp_category_christmas, "Christmas", CHRISTMAS, 0));
        list.add(new PipType(R.drawable.dp_category_nature_10, "Nature", NATURE10, 0));
        list.add(new PipType(R.drawable.dp_category_sky, "Sky", SKY, 0));
        list.add(new PipType(R.drawable.dp_category_diy1, "DIY", DIY, 0));
        return list;
    }

    @Override
    public List<PipType> getCategoryList() {
        return getList();
    }

    @Override
    public boolean onTypeSelected(Context context, PipType pipType) {
        // Written before the type check, so every selection, DIY or not, records this version.
        DoubleExposurePrefs.setClickVersion(context, 101);
        switch (pipType.getRequestType()) {
            case DIY:
                onDiyClick(context);
                return true;
        }

        // Every category except DIY falls through to false.
        return false;
    }

    @Override
    public int getTheme() {
        return R.style.CategoryImTheme;
    }


    private void onDiyClick(Context context) {
        Intent intent = new Intent(context, DiyExposureTemplateActivity.class);
        context.startActivity(intent);
    }
}
