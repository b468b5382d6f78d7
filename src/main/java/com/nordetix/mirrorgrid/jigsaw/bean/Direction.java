package com.nordetix.mirrorgrid.jigsaw.bean;

/**
 * How far a linked block moves, per axis, when the touched block is dragged: 1 the same way, -1
 * the mirrored way.
 */
public class Direction {
	private int xDirection;
	private int yDirection;

	public int getxDirection() {
		return xDirection;
	}

	public void setxDirection(int xDirection) {
		this.xDirection = xDirection;
	}

	public int getyDirection() {
		return yDirection;
	}

	public void setyDirection(int yDirection) {
		this.yDirection = yDirection;
	}
}
