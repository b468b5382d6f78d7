/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.nordetix.layoutlib.exception;

public class ConfigNullException extends RuntimeException {
	
	public ConfigNullException(String error){
		super(error);	
	}
}
