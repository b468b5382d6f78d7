package com.nordetix.mirrorgrid.jigsaw.exception;

/**
 * Thrown when an image file cannot be decoded.
 */
public class UnSupportImageException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnSupportImageException() {
	}
}
