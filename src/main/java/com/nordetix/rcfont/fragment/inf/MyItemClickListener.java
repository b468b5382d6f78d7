package com.nordetix.rcfont.fragment.inf;

import android.view.View;

/**
 * A click on a store cell, with its adapter position.
 */
public interface MyItemClickListener {
    void OnItemClick(View view, int position);
}
