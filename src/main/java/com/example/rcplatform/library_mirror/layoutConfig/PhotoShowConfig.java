/*
 * Gives the layout library's photo display the same StandardTheme resource that the other config
 * classes return.
 */
package com.example.rcplatform.library_mirror.layoutConfig;

import com.example.rcplatform.library_mirror.R;
import com.nordetix.layoutlib.libinterface.PhotoShowInterface;

public class PhotoShowConfig implements PhotoShowInterface {
    @Override
    public int getTheme() {
        return R.style.StandardTheme;
    }
}
