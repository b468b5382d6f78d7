/*
 * Checked exception that carries only a message and/or cause through the four usual constructors,
 * with no added state.
 */
package com.nordetix.mirrorgrid.jigsaw.exception;

public class XmlNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	// 构造方法
	public XmlNotFoundException() {
	}

	public XmlNotFoundException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public XmlNotFoundException(String msg) {
		super(msg);
	}

	public XmlNotFoundException(Throwable cause) {
		super(cause);
	}
}
