/*
 * Tests DataManager's code creation, code exchange and storer checks against a DataManager whose
 * disk cache lives in a new temporary directory under target. init builds it once for the class,
 * and every test reads counts through the one storer it exposes. newActivity creates each activity
 * through DataManager.getInstance() and inserts it into that instance's storer, so each test uses
 * its own activity id. Other tests in the same JVM also add codes, so counts are compared as
 * before-and-after values, not absolute ones.
 */
package com.fy.confirm.service.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fy.confirm.bean.ConfirmationCode;
import com.fy.confirm.bean.GameActivity;
import com.fy.confirm.bean.Prize;
import com.fy.confirm.bean.User;
import com.fy.confirm.codebuild.FunctionCodeBuilder;
import com.fy.confirm.codestore.CodeStorer;
import com.fy.confirm.exceptions.GameActivityExist;
import com.fy.confirm.exceptions.GameActivityNotExist;
import com.fy.confirm.exceptions.OutOfMaxConfirmationCodeException;
import com.fy.confirm.service.server.DataManager.ExchangeMessage;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;

/** The operator's jobs through DataManager. All tests share one JVM and DiskCacheCodeStorer's first instance. */
public class DataManagerTest {
	static final long HOUR = 3600 * 1000L;
	static DataManager dataManager;
	static CodeStorer storer;

	@BeforeClass
	public static void init() throws Exception {
		dataManager = new DataManager();
		// createTempDirectory with a parent throws unless target already exists under the working
		// directory.
		dataManager.setDiskCacheFileRoot(Files.createTempDirectory(Paths.get("target"), "data").toString());
		dataManager.init();
		storer = dataManager.getCodeStorer();
	}

	/** an activity with two prizes, one exchange for each user, stored as the operator stores it */
	static GameActivity newActivity(int id, long endTime, int functionLevel) throws Exception {
		Prize[] prizes = { new Prize("Gold", 100, 1, true), new Prize("Sword", 1, 3, false) };
		// The start is one hour back, so the activity has already begun; a past endTime from the
		// caller gives an activity that has already ended.
		GameActivity activity = DataManager.getInstance().createActivity(id, "activity" + id, "", System.currentTimeMillis() - HOUR,
				endTime, 1, prizes, 0, new String[] { DataManager.ALL_SERVERS }, null, "");
		activity.setFunctionLevel(functionLevel);
		DataManager.getInstance().getCodeStorer().insertGameActivity(activity);
		return activity;
	}

	@Test
	public void createCodeMakesUniqueCodesOfTheLevel() throws Exception {
		// Taken before the codes are made, because codes from other tests already count toward the
		// total.
		long before = storer.alreadyExistCode();
		newActivity(301, System.currentTimeMillis() + HOUR, 2);
		dataManager.createCode(301, 5);
		Set<String> distinct = new HashSet<>();
		for (ConfirmationCode code : storer.getGameActivityConfirmationCode(301)) {
			// A level-2 code is 12 characters: F and then 11 digits.
			assertTrue(code.getCode(), code.getCode().matches("F\\d{11}"));
			distinct.add(code.getCode());
		}
		assertEquals(5, distinct.size());
		// The total grows by exactly 5, matching the 5 distinct codes checked above.
		assertEquals(before + 5, storer.alreadyExistCode());
		// A second insert of id 301 fails; GameActivityExist itself is asserted in
		// storerRefusesADuplicateOrMissingActivity.
		assertThrows(Exception.class, () -> newActivity(301, System.currentTimeMillis() + HOUR, 2));

		newActivity(302, System.currentTimeMillis() + HOUR, 0);
		// At function level 0, asking for 3 codes stores none, as the next line checks.
		dataManager.createCode(302, 3);
		assertTrue(storer.getGameActivityConfirmationCode(302).isEmpty());
	}

	@Test
	public void createCodeRefusesMoreThanMaxInAll() throws Exception {
		newActivity(303, System.currentTimeMillis() + HOUR, 1);
		long max = DataManager.MAX_CODE_NUM;
		// The cap becomes the current total plus 2, so the batch of 2 reaches it exactly and a
		// request for 1 more throws. The finally restores the static field so later tests are not
		// capped.
		DataManager.MAX_CODE_NUM = storer.alreadyExistCode() + 2;
		try {
			dataManager.createCode(303, 2);
			assertThrows(OutOfMaxConfirmationCodeException.class, () -> dataManager.createCode(303, 1));
		} finally {
			DataManager.MAX_CODE_NUM = max;
		}
	}

	@Test
	public void userExchangeCodeAnswersEachRule() throws Exception {
		List<ConfirmationCode> codes = dataManager.createCode(newActivity(304, System.currentTimeMillis() + HOUR, 3), 2);
		User user = new User("c", "u304", "g", "a", 5, "p", 1);
		// u304 has 5 free slots and a fresh code, so it is the one success.
		assertEquals(ExchangeMessage.success.getNotice(), dataManager.userExchangeCode(user, codes.get(0).getCode(), 304));
		User other = new User("c", "v304", "g", "a", 1, "p", 1);
		// The first code is now used, so another user gets invalidCode with it.
		assertEquals(ExchangeMessage.invalidCode.getNotice(), dataManager.userExchangeCode(other, codes.get(0).getCode(), 304));
		// The activity allows one exchange per user, so u304's second, unused code is refused as
		// tooMachTimes.
		assertEquals(ExchangeMessage.tooMachTimes.getNotice(), dataManager.userExchangeCode(user, codes.get(1).getCode(), 304));
		// The same unused code passes for v304 on the other rules, but with 1 free slot it gets
		// emptyCount.
		assertEquals(ExchangeMessage.emptyCount.getNotice(), dataManager.userExchangeCode(other, codes.get(1).getCode(), 304));
	}

	@Test
	public void createCodeSkipsACodeRepeatedInTheBatch() throws Exception {
		// The builder returns M00000000001 twice, then M00000000002. The repeat is skipped, so two
		// codes take all three values; a fourth call would throw NoSuchElementException.
		Iterator<String> results = Arrays.asList("M00000000001", "M00000000001", "M00000000002").iterator();
		dataManager.setCodeBuilder(new FunctionCodeBuilder() {
			public String getOnceResult() {
				return results.next();
			}
		});
		try {
			List<ConfirmationCode> codes = dataManager.createCode(newActivity(305, System.currentTimeMillis() + HOUR, 1), 2);
			assertEquals("M00000000002", codes.get(1).getCode());
		} finally {
			// Puts back a plain builder so later tests get normal codes.
			dataManager.setCodeBuilder(new FunctionCodeBuilder());
		}
	}

	@Test
	public void storerRefusesADuplicateOrMissingActivity() throws Exception {
		GameActivity activity = newActivity(306, System.currentTimeMillis() + HOUR, 1);
		assertThrows(GameActivityExist.class, () -> storer.insertGameActivity(activity));
		// 307 is built but never inserted, so the storer has no record of it.
		GameActivity missing = dataManager.createActivity(307, "activity307", "", 0, System.currentTimeMillis() + HOUR, 1,
				new Prize[0], 0, new String[] { DataManager.ALL_SERVERS }, null, "");
		assertThrows(GameActivityNotExist.class, () -> storer.modifyGameActivity(missing));
		long before = storer.alreadyExistCode();
		storer.addCode2Activity(Arrays.asList(new ConfirmationCode(307, "M00000000307")), missing);
		// Adding a code to the missing activity leaves the total and the code's existence
		// unchanged.
		assertEquals(before, storer.alreadyExistCode());
		assertFalse(storer.ConfirmationCodeExists("M00000000307"));
	}
}
