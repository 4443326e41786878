/*
 * Checked exception with a message, declared by the public native methods throughout this package.
 */
package com.quarivik;

@SuppressWarnings("serial")
public class ArkException extends Exception {
	public ArkException(String message) {
		super(message);
	}
}
