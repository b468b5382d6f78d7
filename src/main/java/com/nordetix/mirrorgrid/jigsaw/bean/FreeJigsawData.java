/*
 * Free-layout entry of the layout list: it reports an image count of nine and a fixed preview
 * drawable, and its createJigsawTemplate returns null.
 */
package com.nordetix.mirrorgrid.jigsaw.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.example.rcplatform.library_mirror.R;

import java.util.List;

public class FreeJigsawData extends AbsJigsawData {

	private static final long serialVersionUID = 1L;

	public FreeJigsawData(int id) {
		super(id);
	}
	
	@Override
	public int getImageCount() {
		return 9;
	}
	
	

	@Override
	public Drawable getPreviewDrawable(Context context) {
		// Loads a new drawable on each call, with no caching.
		return context.getResources().getDrawable(R.drawable.com_nordetix_jigsaw_ic_jigsaw_preview);
	}

	@Override
	public JigsawTemplate createJigsawTemplate(Context context,
			List<String> paths) {
		return null;
	}

}
