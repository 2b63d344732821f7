/*
 * Declares the store operations for game activities, their confirmation codes, and users' exchange
 * records, implemented here by DiskCacheCodeStorer.
 */
package com.fy.confirm.codestore;

import com.fy.confirm.bean.ConfirmationCode;
import com.fy.confirm.bean.GameActivity;
import com.fy.confirm.bean.User;

import java.util.List;

public interface CodeStorer {


	public abstract GameActivity getGameActivity(long activityId);

	public abstract List<GameActivity> getAllActivity();

	public abstract boolean ConfirmationCodeExists(String confirmationCode);

	public abstract void addCode2Activity(List<ConfirmationCode> codes, GameActivity gameActivity);

	public abstract List<ConfirmationCode> getGameActivityConfirmationCode(int activityId);

	/**
	 * The disk implementation returns the running total kept by addCode2Activity, or 0 when
	 * nothing has been added.
	 */
	public abstract long alreadyExistCode();

	public abstract boolean insertGameActivity(GameActivity gameActivity) throws Exception;

	public abstract boolean modifyGameActivity(GameActivity gameActivity) throws Exception;

	public abstract ConfirmationCode getConfirmationCode(String stringCode);

	public abstract int getUserExchangeTimes(User user, GameActivity gameActivity);

	public abstract void storConfirmationCode(ConfirmationCode confirmationCode);

	/**
	 * Marks the code as exchanged by the user, saves the code, and increments that user's exchange
	 * count for the activity.
	 */
	public abstract void recordOnceExchange(User u, ConfirmationCode confirmationCode, GameActivity currtentActivity);

	public abstract GameActivity getCodeGameActivity(String confirmationCode);

}
