/*
 * Serializable base for one layout choice: it carries an id, how many images the layout takes, a
 * preview drawable, and a factory that builds a JigsawTemplate from image paths.
 * getDefaultJigsawDatas lists the built-in choices.
 */
package com.nordetix.mirrorgrid.jigsaw.bean;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.List;

public abstract class AbsJigsawData implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private int id;

	public AbsJigsawData(int id) {
		super();
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	public abstract int getImageCount();
	
	public abstract Drawable getPreviewDrawable(Context context);
	
	public abstract JigsawTemplate createJigsawTemplate(Context context, List<String> paths);
	
	/**
	 * Builds a fresh array on each call: the free layout with id -1, then two rect layouts. Their
	 * coordinate arrays hold four numbers per block within 1080, with one float per block: 16
	 * numbers with 4 floats, then 36 numbers with 9 floats.
	 */
	public static final AbsJigsawData[] getDefaultJigsawDatas() {
		return new AbsJigsawData[] { 
				/***********************Free 自由拼图*************************/
				new FreeJigsawData (-1), 
				
				/***********************Rect 矩形拼图*************************/
				new RectInnerJigsawData(
						0,
						new int[] { 0, 0, 360, 1080, 
								360, 0, 1080, 360, 
								360, 360, 1080, 720, 
								360, 720, 1080, 1080 }, 
								
								new float[] { 0.83f, 0.5F, 0.5F, 0.5F }),
				new RectInnerJigsawData(
						1,
						new int[] { 0, 0, 360, 360, 
								360, 0, 720, 360, 
								720, 0, 1080, 360, 
								0, 360, 360, 720, 
								360, 360, 720, 720, 
								720, 360, 1080, 720, 
								0, 720, 360, 1080, 
								360, 720, 720, 1080, 
								720, 720, 1080, 1080}, 
							new float[] { 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f, 0.5f })
				};
	}

}
