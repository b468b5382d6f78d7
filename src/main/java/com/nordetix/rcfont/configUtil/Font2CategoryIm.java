/*
 * Gives the layout library five fixed categories, each with a color resource as its fourth
 * argument, plus a theme style. Selecting any type returns false, and the list is rebuilt on each
 * request.
 */
package com.nordetix.rcfont.configUtil;

import android.content.Context;

import com.nordetix.layoutlib.bean.PipType;
import com.nordetix.layoutlib.libinterface.CategoryInterface;
import com.nordetix.rcfont.R;

import java.util.ArrayList;
import java.util.List;

public class Font2CategoryIm implements CategoryInterface{

    /**
     * The integers run from 301 to 305 but are added out of order (301, 304, 303, 305, 302), and
     * callers receive them in this insertion order.
     */
    private ArrayList<PipType> getList() {
        ArrayList<PipType> list = new ArrayList<PipType>();
        list.add(new PipType(R.mipmap.font_home1,"Chrismas",301,R.color.font_title_christmas));
        list.add(new PipType(R.mipmap.font_home2,"Nature",304,R.color.font_title_nature));
        list.add(new PipType(R.mipmap.font_home3,"Free Time",303,R.color.font_title_freetime));
        list.add(new PipType(R.mipmap.font_home4,"Slogan",305,R.color.font_title_slogan));
        list.add(new PipType(R.mipmap.font_home5,"Feeling",302,R.color.font_title_feeling));
        return list;
    }

    @Override
    public List<PipType> getCategoryList() {
        // Builds a fresh list on every call.
        return getList();
    }

    @Override
    public boolean onTypeSelected(Context context, PipType pipType) {
        return false;
    }

    @Override
    public int getTheme() {
        return R.style.CategoryImTheme_fontlib;
    }

}
