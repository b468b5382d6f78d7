/*
 * Supplies only the shared PIPAllImplTheme style through PhotoShowInterface.
 */
package com.nordetix.bestfont.pipConfigUtil;

import com.finnalwin.bestfont.R;
import com.nordetix.layoutlib.libinterface.PhotoShowInterface;

public class PIPPhotoShowImpl implements PhotoShowInterface {


    @Override
    public int getTheme() {
        return R.style.PIPAllImplTheme;
    }
}
