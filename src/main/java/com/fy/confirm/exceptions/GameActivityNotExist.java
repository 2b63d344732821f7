/*
 * Confirmation exception for an activity that does not exist, carrying its notice text.
 */
package com.fy.confirm.exceptions;

public class GameActivityNotExist extends ConfirmationException{

	public GameActivityNotExist(String notice) {
		super(notice);
	}
	
}
