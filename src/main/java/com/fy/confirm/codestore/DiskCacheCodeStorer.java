/*
 * Keeps game activities and confirmation codes in two disk caches under one root directory, built
 * once by init and then reached through getInstance. The code cache maps each code string to its
 * ConfirmationCode and also holds a running code total under a reserved key. The activity cache
 * maps activity ids to activities, and also holds the list of all ids and per-user exchange counts
 * under keys from DataManager.getUserExchangeKey. init must run before any other call, because
 * until then getInstance returns null and both cache fields are unset.
 */
package com.fy.confirm.codestore;

import com.fy.confirm.bean.ConfirmationCode;
import com.fy.confirm.bean.GameActivity;
import com.fy.confirm.bean.User;
import com.fy.confirm.exceptions.GameActivityExist;
import com.fy.confirm.exceptions.GameActivityNotExist;
import com.fy.confirm.service.server.DataManager;
import com.xuanzhi.tools.cache.diskcache.concrete.DefaultDiskCache;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;

/**
 * 默认是的用户信息存储在磁盘里面
 * 
 *
 */
public class DiskCacheCodeStorer implements CodeStorer {
	private Logger logger = DataManager.logger;
	/**
	 * Set only by init, and null before it runs.
	 */
	private static DiskCacheCodeStorer instance;
	public static Object lock = new Object();
	/**
	 * Key in the activity cache for the list of inserted activity ids; insertGameActivity appends
	 * to it and getAllActivity reads it.
	 */
	private static final String ALL_ACTIVITY_ID = "allActivityId";
	/**
	 * Key in the code cache for the count of codes added through addCode2Activity;
	 * storConfirmationCode does not change it.
	 */
	private static final String TOTAL_CODE_NUM = "totalCodeNum";
	private static final String CODE_CACHE_FILE_NAME = "confirmationCod.ddc";
	private static final String ACTIVITY_CACHE_FILE_NAME = "gameactivity.ddc";

	public static DiskCacheCodeStorer getInstance() {
		return instance;
	}

	private String diskCacheFileRoot = "";
	private DefaultDiskCache cacheOfConfirmation;
	private DefaultDiskCache cacheOfActivity;
	
	
	public GameActivity getGameActivity(long activityId) {
		return (GameActivity) cacheOfActivity.get(activityId);
	}
	
	public boolean ConfirmationCodeExists(String confirmationCode) {
		return cacheOfConfirmation.get(confirmationCode) != null;
	}

	/**
	 * Saves each code first, then writes the updated activity back; a null activity, or a null or
	 * empty list, is logged and nothing is stored.
	 */
	public void addCode2Activity(List<ConfirmationCode> codes, GameActivity gameActivity) {
		if (gameActivity == null) {
			logger.error("[给活动增加激活码] [失败] [活动为空]", new Exception());
			return;
		}
		if (codes == null || codes.isEmpty()) {
			logger.error("[给活动:" + gameActivity.toSimpleString() + "增加激活码] [失败] [激活码列表:" + (codes == null ? "NULL" : "EMPTY") + "]");
			return;
		}
		List<String> addcodes = new ArrayList<String>();
		for (ConfirmationCode code : codes) {
			cacheOfConfirmation.put(code.getCode(), code);
			logger.error("[给活动:" + gameActivity.toSimpleString() + "增加激活码] [保存激活码成功] [code:" + code.getCode() + "] [code:" + code + "] [激活码数量:" + codes.size() + "]");
			addcodes.add(code.getCode());
		}
		// The new total is computed here but stored only after modifyGameActivity succeeds, so a
		// failed update leaves the count unchanged; e.g. a total of 100 plus 5 codes stores 105.
		Long totalCodeNum = (Long) cacheOfConfirmation.get(TOTAL_CODE_NUM);
		if (totalCodeNum == null) {
			totalCodeNum = 0L;
		}
		totalCodeNum += addcodes.size();
		// Appends the new code strings to the activity's own list, which modifyGameActivity then
		// stores under the activity id.
		gameActivity.getAllCodes().addAll(addcodes);
		try {
			modifyGameActivity(gameActivity);
		} catch (GameActivityNotExist e) {
			logger.error("[给活动:" + gameActivity.toSimpleString() + "增加激活码] [失败]", e);
			// Takes back the code entries written above when the activity is not in the cache.
			for (String code : addcodes) {
				cacheOfConfirmation.remove(code);
			}
			return;
		}
		cacheOfConfirmation.put(TOTAL_CODE_NUM, totalCodeNum);
		logger.error("[给活动:" + gameActivity.toSimpleString() + "增加激活码] [成功] [激活码数量:" + codes.size() + "]");
	}

	/**
	 * Returns null for an unknown activity; otherwise returns its codes in list order, skipping
	 * and logging any string with no cached code.
	 */
	public List<ConfirmationCode> getGameActivityConfirmationCode(int activityId) {
		GameActivity gameActivity = getGameActivity(activityId);
		if (gameActivity != null) {
			List<ConfirmationCode> codes = new ArrayList<ConfirmationCode>();
			for (String stringCode : gameActivity.getAllCodes()) {
				ConfirmationCode confirmationCode = getConfirmationCode(stringCode);
				if (confirmationCode != null) {
					codes.add(confirmationCode);
				} else {
					logger.error("[" + getClass().getSimpleName() + "] [error] [活动ID:" + activityId + "下有空元素]");
				}
			}
			logger.error("[" + getClass().getSimpleName() + "] [success] [活动ID:" + activityId + "] [元素个数:" + codes.size() + "]");
			return codes;
		}
		return null;
	}

	public List<GameActivity> getAllActivity() {
		List<GameActivity> activities = new ArrayList<GameActivity>();
		// A missing id list means no activity was ever inserted, so an empty list is returned; ids
		// whose activity is gone are skipped.
		List<Long> allActivityIds = (List<Long>) cacheOfActivity.get(ALL_ACTIVITY_ID);
		if (allActivityIds != null) {
			DataManager.logger.info("[所有活动ID]" + Arrays.toString(allActivityIds.toArray(new Long[0])));
			for (int i = 0; i < allActivityIds.size(); i++) {
				GameActivity temp = getGameActivity(allActivityIds.get(i));
				if (temp != null) {
					activities.add(temp);
				} else {
					DataManager.logger.info("[通过ID查询活动] [NULL]");
				}
			}
		} else {
			DataManager.logger.info("[所有活动ID] [NULL]");
		}
		return activities;
	}
	public long alreadyExistCode() {
		Long hasNum = (Long) cacheOfConfirmation.get(TOTAL_CODE_NUM);
		if (hasNum == null) {
			hasNum = 0L;
		}
		return hasNum;
	}

	/**
	 * A duplicate id throws GameActivityExist; any other exception is logged and swallowed, and
	 * true is returned either way.
	 */
	public boolean insertGameActivity(GameActivity gameActivity) throws GameActivityExist {
		try {
			if (cacheOfActivity.get(gameActivity.getId()) != null) {
				DataManager.logger.info("[要增加一个活动] [Id已经存在" + gameActivity.getId() + "]");
				throw new GameActivityExist("[要创建的活动已经有同ID的存在,ID:" + gameActivity.getId() + "]");
			}

			DataManager.logger.info("[要增加一个活动] [" + gameActivity.toSimpleString() + "]");

			// The activity is stored before the id list is read, extended and written back, so the
			// list gains one entry per successful insert.
			cacheOfActivity.put(gameActivity.getId(), gameActivity);
			List<Long> activityIds = (List<Long>) cacheOfActivity.get(ALL_ACTIVITY_ID);
			if (activityIds == null) {
				activityIds = new ArrayList<Long>();
			}
			activityIds.add(gameActivity.getId());

			cacheOfActivity.put(ALL_ACTIVITY_ID, (Serializable) activityIds);
			DataManager.logger.info("[增加活动] [成功] [" + gameActivity + "] [拿出来看看:" + cacheOfActivity.get(gameActivity.getId()) + "]");
		} catch (GameActivityExist e) {
			throw e;
		} catch (Exception e) {
			DataManager.logger.info("[增加活动] [异常] [" + gameActivity.toSimpleString() + "]", e);
		}

		return true;
	}

	/**
	 * Replaces only an activity already stored under the same id; other exceptions are logged and
	 * true is still returned.
	 */
	public boolean modifyGameActivity(GameActivity gameActivity) throws GameActivityNotExist {
		try {
			if (cacheOfActivity.get(gameActivity.getId()) == null) {
				DataManager.logger.info("[要更新一个活动] [Id不存在" + gameActivity.getId() + "]");
				throw new GameActivityNotExist("[要更新的活动不存在,ID:" + gameActivity.getId() + "]");
			}
			DataManager.logger.info("[要更新一个活动] [" + gameActivity.toSimpleString() + "]");
			cacheOfActivity.put(gameActivity.getId(), gameActivity);
		} catch (GameActivityNotExist e) {
			throw e;
		} catch (Exception e) {
			DataManager.logger.info("[要更新一个活动] [异常]", e);
		}

		return true;
	}

	public ConfirmationCode getConfirmationCode(String stringCode) {
		return (ConfirmationCode) cacheOfConfirmation.get(stringCode);
	}


	public int getUserExchangeTimes(User user, GameActivity gameActivity) {
		String key = DataManager.getUserExchangeKey(user, gameActivity);
		// Per-user counts live in the activity cache, and a missing key means the user has not
		// exchanged yet, giving 0.
		Integer num = (Integer) cacheOfActivity.get(key);
		if (num == null) {
			num = 0;
		}
		return num;
	}

	public void storConfirmationCode(ConfirmationCode confirmationCode) {
		cacheOfConfirmation.put(confirmationCode.getCode(), confirmationCode);
	}

	/**
	 * The code is updated and saved before the count rises, e.g. from 2 to 3; any exception is
	 * logged and not rethrown.
	 */
	public void recordOnceExchange(User user, ConfirmationCode confirmationCode, GameActivity gameActivity) {
		DataManager.logger.info("[用户兑换激活码] [用户:" + user.toString() + "] [激活码:" + confirmationCode.toString() + "]");
		try {
			confirmationCode.recordExchange(user);
			storConfirmationCode(confirmationCode);
			int hasNum = getUserExchangeTimes(user, gameActivity);
			hasNum++;
			String key = DataManager.getUserExchangeKey(user, gameActivity);
			cacheOfActivity.put(key, hasNum);
		} catch (Exception e) {
			DataManager.logger.info("[用户兑换激活码] [用户:" + user.toString() + "] [激活码:" + confirmationCode.toString() + "] [异常]", e);
		}
	}

	@Override
	public GameActivity getCodeGameActivity(String confirmationCode) {
		// Follows the code's activity id, giving null when either the code or its activity is
		// missing.
		ConfirmationCode code = getConfirmationCode(confirmationCode);
		if (code != null) {
			return getGameActivity(code.getActivityId());
		}
		return null;
	}

	public String getDiskCacheFileRoot() {
		return diskCacheFileRoot;
	}

	public void setDiskCacheFileRoot(String diskCacheFileRoot) {
		this.diskCacheFileRoot = diskCacheFileRoot;
	}
	
	/**
	 * Returns the existing instance on later calls, ignoring the new root.
	 */
	public static DiskCacheCodeStorer init(String diskCacheFileRoot) {
		if (getInstance() != null) {
			return getInstance();
		}
		instance = new DiskCacheCodeStorer();
		instance.setDiskCacheFileRoot(diskCacheFileRoot);

		// With root "/data" the code cache file becomes "/data/confirmationCod.ddc".
		String realRoot = instance.getDiskCacheFileRoot() + File.separator;
		instance.cacheOfConfirmation = new DefaultDiskCache(new File(realRoot + CODE_CACHE_FILE_NAME), CODE_CACHE_FILE_NAME, 315360000000L);
		// Both caches get the same settings: 268435456 bytes of memory, 20000000 elements and
		// 10737418240 bytes of disk.
		instance.cacheOfConfirmation.setMaxMemorySize(256 * 1024 * 1024);
		instance.cacheOfConfirmation.setMaxElementNum(20000000);
		instance.cacheOfConfirmation.setMaxDiskSize(10L * 1024L * 1024L * 1024L);

		instance.cacheOfActivity = new DefaultDiskCache(new File(realRoot + ACTIVITY_CACHE_FILE_NAME), ACTIVITY_CACHE_FILE_NAME, 315360000000L);
		instance.cacheOfActivity.setMaxMemorySize(256 * 1024 * 1024);
		instance.cacheOfActivity.setMaxElementNum(20000000);
		instance.cacheOfActivity.setMaxDiskSize(10L * 1024L * 1024L * 1024L);
		return instance;
	}

}
