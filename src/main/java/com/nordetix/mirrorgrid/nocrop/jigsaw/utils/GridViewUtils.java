/*
 * Splits a grid's width, less the gaps between columns, equally among the columns: width 310, gap
 * 5 and 3 columns give 100.
 */
package com.nordetix.mirrorgrid.nocrop.jigsaw.utils;

public class GridViewUtils {
	public static int getItemWidth( int gridViewWidth, int verticalSpace, int columnNumber ){
		int itemWidth = ( gridViewWidth - ( ( columnNumber - 1 ) * verticalSpace ) ) / columnNumber;
		return itemWidth;
	}
}
