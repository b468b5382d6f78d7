package com.nordetix.moreapp.util;

/**
 * The image helpers under the name the mirror grid and the font editor use; the library's
 * RCImageUtils does the work.
 */
public class RCImageUtils extends com.nordetix.layoutlib.utils.RCImageUtils {
}
