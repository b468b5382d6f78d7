/*
 * Supplies the layout library with its category data and theme: getCategoryList hands over four
 * categories, each pairing a drawable, a title, a numeric type id and one shared background color,
 * while onTypeSelected returns false for every selection.
 */
package com.example.rcplatform.library_mirror.layoutConfig;

import android.content.Context;

import com.example.rcplatform.library_mirror.R;
import com.nordetix.layoutlib.bean.PipType;
import com.nordetix.layoutlib.libinterface.CategoryInterface;

import java.util.ArrayList;
import java.util.List;

public class CategoryConfig implements CategoryInterface {

    /**
     * The four ids are distinct values from 10 to 13, assigned out of list order.
     */
    private final int briefType = 13;
    private final int happyType = 12;
    private final int creativeType = 11;
    private final int fashionType = 10;


    /**
     * Builds a new list on every call, in the order Fashion (10), Brief (13), Creative (11), Happy
     * (12), so a caller that edits the returned list does not change later results.
     */
    private ArrayList<PipType> buildCategoryList() {
        ArrayList<PipType> list = new ArrayList<>();
        list.add(new PipType(R.drawable.mg_fashion, "Fashion", fashionType, R.color.categorybg));
        list.add(new PipType(R.drawable.mg_brief, "Brief", briefType, R.color.categorybg));
        list.add(new PipType(R.drawable.mg_creative, "Creative", creativeType, R.color.categorybg));
        list.add(new PipType(R.drawable.mg_happy, "Happy", happyType, R.color.categorybg));
        return list;
    }


    @Override
    public List<PipType> getCategoryList() {
        return buildCategoryList();
    }

    /**
     * 卡片类型选择跳转
     *
     * @param pipType PIPType对象
     */
    @Override
    public boolean onTypeSelected(Context context, PipType pipType) {
        return false;
    }


    /**
     * 主题ID
     */
    @Override
    public int getTheme() {
        return R.style.StandardTheme;
    }


}
