package com.nordetix.mirrorgrid.jigsaw.bean;

import android.graphics.Rect;

/**
 * Where a free image is first placed: the rect it is fitted into and its turn in degrees.
 */
public class FreeImageDst {
	private Rect dst;
	private float angle;

	public Rect getDst() {
		return dst;
	}

	public float getAngle() {
		return angle;
	}
}
