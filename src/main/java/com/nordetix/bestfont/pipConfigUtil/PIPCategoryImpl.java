/*
 * Supplies the picture-in-picture layout library with its category list and theme. getCategoryList
 * builds a new list of six PipType entries on each call. Each entry pairs an icon, a label and a
 * numeric type id, with a last argument of 0. onTypeSelected returns false for every type.
 */
package com.nordetix.bestfont.pipConfigUtil;

import android.content.Context;

import com.finnalwin.bestfont.R;
import com.nordetix.layoutlib.bean.PipType;
import com.nordetix.layoutlib.libinterface.CategoryInterface;

import java.util.ArrayList;
import java.util.List;

public class PIPCategoryImpl implements CategoryInterface {

    /**
     * These are the type ids given to the PipType entries. The order of the list.add calls, not
     * these values, sets the order of the returned list.
     */
    private final int THANKSGIVING = 8;

    private final int HALLOWEEN =7;


    private final int MAGAZINE =6;


    private final int GLASS =5;


    private final int SCENE =4;

    private final int SHAPE = 3;

    private final int LOVE = 2;


    private ArrayList<PipType> getList(){

        ArrayList<PipType> list = new ArrayList<>();
        list.add(new PipType(R.mipmap.pip_type_halloween, "THANKSGIVING", THANKSGIVING,0));
        list.add(new PipType(R.mipmap.pip_type_magazine, "MAGAZINE", MAGAZINE,0));
        list.add(new PipType(R.mipmap.pip_type_glass, "GLASS", GLASS,0));
        list.add(new PipType(R.mipmap.pip_type_scenes, "SCENE", SCENE,0));
        list.add(new PipType(R.mipmap.pip_type_shape, "SHAPE", SHAPE,0));
        list.add(new PipType(R.mipmap.pip_type_love, "LOVE", LOVE,0));
        return list;
    }


    @Override
    public List<PipType> getCategoryList() {
        return getList();
    }

    @Override
    public boolean onTypeSelected(Context context, PipType pipType) {
        return false;
    }

    @Override
    public int getTheme() {
        return R.style.PIPAllImplTheme;
    }
}
