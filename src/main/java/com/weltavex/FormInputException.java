/*
 * Checked, package-private exception that carries only a caller-supplied message.
 */
package com.weltavex;

class FormInputException extends Exception {
	public FormInputException(String message) {
		super(message);
	}
}
