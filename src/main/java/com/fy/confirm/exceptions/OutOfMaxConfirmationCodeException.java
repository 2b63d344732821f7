/*
 * Confirmation exception that createCode throws when new codes would push the stored total past
 * the cap.
 */
package com.fy.confirm.exceptions;

public class OutOfMaxConfirmationCodeException extends ConfirmationException{

	public OutOfMaxConfirmationCodeException(String notice) {
		super(notice);
	}
	
}
