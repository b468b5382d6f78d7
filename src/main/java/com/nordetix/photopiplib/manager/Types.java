package com.nordetix.photopiplib.manager;

/**
 * The operation names a template's draw data lists under "types"; the list's order is the draw
 * order.
 */
public class Types {
	// the template's background image (bgName) over the whole canvas
	public static final String OPERATETYPE1 = "background";
	// the photo inside each block's mask (blockDatas)
	public static final String OPERATETYPE2 = "block";
	// the cover image (coverName) over the whole canvas
	public static final String OPERATETYPE3 = "cover";
	// a blurred copy of the photo over the whole canvas
	public static final String OPERATETYPE4 = "blur";
}
