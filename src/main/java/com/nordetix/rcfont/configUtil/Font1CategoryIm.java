/*
 * Gives the layout library a fixed set of five categories and a theme style. The category list is
 * rebuilt on each request, and onTypeSelected answers false for every type.
 */
package com.nordetix.rcfont.configUtil;

import android.content.Context;

import com.nordetix.layoutlib.bean.PipType;
import com.nordetix.layoutlib.libinterface.CategoryInterface;
import com.nordetix.rcfont.R;

import java.util.ArrayList;
import java.util.List;

public class Font1CategoryIm implements CategoryInterface {

    /**
     * Entries come back in the order they are added, not sorted by the integer third argument
     * (205, 204, 201, 202, 203), and each passes 0 as its last argument.
     */
    private ArrayList<PipType> getList() {
        ArrayList<PipType> list = new ArrayList<PipType>();
        list.add(new PipType(R.mipmap.font1_home5,"Food",205,0));
        list.add(new PipType(R.mipmap.font1_home3,"Emotion",204,0));
        list.add(new PipType(R.mipmap.font1_home2,"Invitation",201,0));
        list.add(new PipType(R.mipmap.font1_home4,"Scenes",202,0));
        list.add(new PipType(R.mipmap.font1_home1,"Website",203,0));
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
        return R.style.CategoryImTheme_font1lib;
    }

}
