/*
 * Abstract checked exception for the code system that carries a notice string, kept apart from the
 * exception message.
 */
package com.fy.confirm.exceptions;

public abstract class ConfirmationException extends Exception{
	
	private static final long serialVersionUID = 1L;
	protected String notice;

	public ConfirmationException(String notice) {
		// super() gets no message, so getMessage() is null and callers read getNotice() instead.
		super();
		this.notice = notice;
	}

	public String getNotice() {
		return notice;
	}
	
}
