// Stand-in for the Hyphenate chat SDK's exception: the chat service can't be had here.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {

	public HyphenateException(String message) {
		super(message);
	}
}
