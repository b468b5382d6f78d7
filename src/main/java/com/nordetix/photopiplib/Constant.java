package com.nordetix.photopiplib;

import com.nordetix.layoutlib.ConstantLayoutLib;

/**
 * The library's folders and output width are the template library's own static fields, inherited:
 * the zip and photo folders the download screen uses and the save size its menu picks
 * (SPAWIDTH) are the ones this editor reads and writes.
 */
public class Constant extends ConstantLayoutLib {
}
