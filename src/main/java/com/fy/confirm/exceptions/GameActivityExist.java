/*
 * Confirmation exception for an activity that already exists, carrying its notice text.
 */
package com.fy.confirm.exceptions;

public class GameActivityExist extends ConfirmationException{

	public GameActivityExist(String notice) {
		super(notice);
	}
	
}
