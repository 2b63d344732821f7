/*
 * Server-side core of the code system: it creates activities, generates unique codes for them and
 * redeems a user's code, with all state kept in a CodeStorer. init must run first; it builds a
 * FunctionCodeBuilder and a DiskCacheCodeStorer under diskCacheFileRoot, and only then publishes
 * the instance that getInstance and userExchangeCode rely on. Generation draws candidates until
 * enough fresh ones exist, then stores them in one batch. Redemption checks the code, the
 * activity, the per-user limit and bag space, in that order, and answers with an ExchangeMessage
 * notice text.
 */
package com.fy.confirm.service.server;

import com.fy.confirm.bean.ConfirmationCode;
import com.fy.confirm.bean.GameActivity;
import com.fy.confirm.bean.Prize;
import com.fy.confirm.bean.User;
import com.fy.confirm.codebuild.CodeBuilder;
import com.fy.confirm.codebuild.FunctionCodeBuilder;
import com.fy.confirm.codestore.CodeStorer;
import com.fy.confirm.codestore.DiskCacheCodeStorer;
import com.fy.confirm.exceptions.OutOfMaxConfirmationCodeException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataManager {
	/**
	 * Static logger that MessageSender also returns, so client and server write to one logger.
	 */
	public static  Logger logger = LoggerFactory.getLogger(DataManager.class);
	
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static String ALL_SERVERS = "ALLSERVERS";
	
	/**
	 * userExchangeCode returns getNotice(), so callers receive these texts rather than the
	 * constants; setNotice changes the text for every later use because each constant exists once.
	 */
	public enum ExchangeMessage{
		success("兑换成功"),
		emptyCount("没空余格子"),
		invalidCode("无效验证码"),
		tooMachTimes("兑换次数过多"),
		invalidActivity("无效的活动"),
		overdueActivity("活动已过期"),
		channelNotCoincidence("渠道不符合"),
		activityNotfit("活动不匹配");
		
		private String notice;

		private ExchangeMessage(String notice) {
			this.notice = notice;
		}

		public String getNotice() {
			return notice;
		}

		public void setNotice(String notice) {
			this.notice = notice;
		}
	}
	
	/**
	 * Cap on the total number of stored codes, checked by createCode before generating; it is not
	 * final and can be changed at run time.
	 */
	public static long MAX_CODE_NUM = 5000000l;
	
	private static DataManager instance;

	private CodeBuilder codeBuilder;
	private CodeStorer codeStorer;
	
	private String diskCacheFileRoot;

	public static DataManager getInstance() {
		return instance;
	}

	public void createCode(int activityId,long num) throws OutOfMaxConfirmationCodeException{
		GameActivity activity = codeStorer.getGameActivity(activityId);
		createCode(activity,num);
		
	}
	/**
	 * 为某个活动生成指定数量不重复的激活码
	 * 
	 * @param activity
	 * @param num
	 * @throws OutOfMaxConfirmationCodeException
	 * @return
	 */
	public List<ConfirmationCode> createCode(GameActivity activity,long num) throws OutOfMaxConfirmationCodeException{
		// Example: with 4,999,000 stored and num 2,000, the total of 5,001,000 exceeds 5,000,000
		// and the method throws; a total of exactly 5,000,000 is allowed. The check sits outside
		// the try, so this exception reaches the caller.
		long alreadyExistCode = codeStorer.alreadyExistCode();
		if(alreadyExistCode+num>MAX_CODE_NUM){
			throw new OutOfMaxConfirmationCodeException("[alreadyExistCodeNum:"+alreadyExistCode+"]"
					+ " [wannaAdd:"+num+"]"
					+ " [MAX:"+MAX_CODE_NUM+"]");
		}
		
		try {
			long start = System.currentTimeMillis();
			logger.info("[为活动创建激活码] [开始] [数量:"+num+"]"
					+ " [codeBulider:"+codeBuilder+"] [活动:"+activity.toString()+"]");
			long repeatedNum = 0;
			long tempNum = num;
			List<ConfirmationCode> list = new ArrayList<>();
			Set<String> batchCodes = new HashSet<>();
			while(tempNum>0){
				((FunctionCodeBuilder)codeBuilder).setType(activity.getFunctionLevel());
				String temoCode = codeBuilder.getOnceResult();
				// A null or "-1" result ends generation early, and the codes gathered so far are
				// still stored and returned, so the list can be shorter than num.
				if(temoCode==null||temoCode.equals("-1")){
					logger.info("[为活动创建激活码] [失败:生成激活码错误]"
							+ " [temoCode:"+temoCode+"]"
							+ " [数量:"+tempNum+"]"
							+ " [repeatedNum:"+repeatedNum+"]"
							+ " [temoCode:"+temoCode+"]"
							+ " [活动:"+activity.toString()+"]");
					break;
				}
				// A candidate is accepted only if the store lacks it and it is new to this batch,
				// because HashSet.add returns false for a batch duplicate. A rejection raises
				// repeatedNum without lowering tempNum, so the loop draws again.
				if(!codeStorer.ConfirmationCodeExists(temoCode)&&batchCodes.add(temoCode)){
					ConfirmationCode confirmationCode = new ConfirmationCode(activity.getId(),temoCode);
					tempNum--;
					list.add(confirmationCode);
				}else{
					repeatedNum++;
				}
			}
			codeStorer.addCode2Activity(list,activity);	
			logger.info("[为活动创建激活码] [完毕] [耗时:"+((System.currentTimeMillis()-start))
						+ "ms] [数量:"+num+"] [过程中和原有重复的数量:"+repeatedNum+"] [活动:"+activity.toString()+"]");
			return list;
		} catch (Exception e) {
			logger.info("[为活动创建激活码] [异常]",e);
		}
		return null;	
	}
	
	/**
	 * 创建激活活动
	 * 
	 * @param id
	 * @param name
	 * @param description
	 * @param startTime
	 * @param endTime
	 */
	public GameActivity createActivity(int id, String name, String description, long startTime, long endTime,int eachUserExchangeTimes,Prize[] prizes,long gameId,String[] areas,String[] channels,String innerDescription)throws Exception{
		// An id already in use throws; the new activity is built active but not stored, so the
		// caller must insert it, as main does with insertGameActivity.
		if(codeStorer.getGameActivity(id)!=null){
			throw new Exception("[活动已经存在:"+id+"]");
		}
		
		GameActivity gameActivity = new GameActivity(id,name, description, startTime, endTime,eachUserExchangeTimes,gameId,areas,prizes,true,channels,innerDescription);
		return gameActivity;
	}
	
	/**
	 * 返回兑换码与提示例如 成功、验证码无效、验证码过期等
	 * @param user
	 * @param stringCode
	 * @return
	 */
	public String userExchangeCode(User user,String stringCode,long activityId){

		ConfirmationCode confirmationCode = this.codeStorer.getConfirmationCode(stringCode);
		
		// Only a code that exists and has isValid() true goes on; anything else yields
		// invalidCode.
		if(confirmationCode!=null&&confirmationCode.isValid()){
			GameActivity activity = null;
			// Reads the store through the published instance, so init must have run.
			CodeStorer codeStorer = DataManager.getInstance().getCodeStorer();
			List<GameActivity> allActivity = codeStorer.getAllActivity();
			long now = System.currentTimeMillis();
			
			for (GameActivity a:allActivity) {
				// Takes the first activity that is active, lies strictly between its start and end
				// times, and holds this code; if none matches, the result is invalidActivity.
				if(a.isActive()&&a.getStartTime()<now&&now<a.getEndTime()&&a.getAllCodes().contains(stringCode)){
					activity = a;
					break;
				}
			}
			if(activity!=null&&activity.isActive()){
				if(now>activity.getEndTime()){
					Date nowDate = new Date();
					nowDate.setTime(now);
					Date endDate = new Date();
					endDate.setTime(activity.getEndTime());
					logger.info(""+user.toString()+"[兑换激活码] " + "[失败] [活动已经过期] [结束时间:"+sdf.format(endDate)+"] "
							+ "[当前时间:"+sdf.format(nowDate)+"] [激活码:"+stringCode+"]");
					
					return ExchangeMessage.overdueActivity.getNotice();
				}
				// With eachUserExchangeTimes 1, a user with one recorded exchange gets
				// tooMachTimes.
				int exchangedTimes = this.codeStorer.getUserExchangeTimes(user, activity);	
				if(exchangedTimes>=activity.getEachUserExchangeTimes()){//兑换激活码兑换奖励的服务器端做兑换次数限制
					logger.info(""+user.toString()+"[兑换激活码] " + "[失败] [兑换次数达到上限,已经兑换:"+exchangedTimes+"次]"
							+ " [活动:"+activity.toSimpleString()+"] "
							+ "[活动能兑换次数:"+activity.getEachUserExchangeTimes()+"]"
							+ " [激活码:"+stringCode+"]");
					
					return ExchangeMessage.tooMachTimes.getNotice();
				}
				// gameAreaId carries the number of free bag slots here
				if(activity.getPrizes().length>user.getGameAreaId()){
					logger.info(""+user.toString()+"[兑换激活码] " + "[失败] [背包放不下，空格子:"+user.getGameAreaId()+",奖励:"+activity.getPrizes().length+"]"
							+ " [活动:"+activity.toSimpleString()+"] "
							+ "[活动能兑换次数:"+activity.getEachUserExchangeTimes()+"]"
							+ " [激活码:"+stringCode+"]");
					return ExchangeMessage.emptyCount.getNotice();
				}
				
				// Only this path records an exchange, so a failed attempt adds nothing toward the
				// user's limit.
				this.codeStorer.recordOnceExchange(user, confirmationCode,activity);
				logger.info(user.toString() + "[兑换激活码] " + "[成功]" + " [激活码:" + stringCode + "]"
						+ " [allActivity:"+allActivity.size()+"]"
						+ " [活动:" + activity.toSimpleString() + "]");
				return ExchangeMessage.success.getNotice();
			}else{
				logger.info(user.toString() + "[兑换激活码] " + "[失败]" + " [无效的活动:" + (activity==null?"activity = null":activity.getId()) 
						+ "] [激活码:" + stringCode + "]");
				return ExchangeMessage.invalidActivity.getNotice();
			}	
		}else{
			logger.info(""+user.toString()+"[兑换激活码] " + "[失败] [激活码不存在:"+stringCode+"]"
					+ " [confirmationCode:"+confirmationCode+"]");
			return ExchangeMessage.invalidCode.getNotice();
			
		}
		
	}

	public static String getUserExchangeKey(User user,GameActivity gameActivity){
		// The key is the user name, an underscore and the activity id; user "u1" with activity 7
		// gives "u1_7".
		return user.getUserName()+"_"+gameActivity.getId();
		
	}

	public String getDiskCacheFileRoot() {
		return diskCacheFileRoot;
	}

	public void setDiskCacheFileRoot(String diskCacheFileRoot) {
		this.diskCacheFileRoot = diskCacheFileRoot;
	}

	public CodeBuilder getCodeBuilder() {
		return codeBuilder;
	}

	public void setCodeBuilder(CodeBuilder codeBuilder) {
		this.codeBuilder = codeBuilder;
	}

	public CodeStorer getCodeStorer() {
		return codeStorer;
	}

	public void setCodeStorer(CodeStorer codeStorer) {
		this.codeStorer = codeStorer;
	}
	
	public void init() {
		try {
			long start = System.currentTimeMillis();
			logger.info("[激活码系统启动] [diskCacheFileRoot:"+diskCacheFileRoot+"]");
 			codeBuilder = new FunctionCodeBuilder();
		    codeStorer = DiskCacheCodeStorer.init(diskCacheFileRoot);
			// instance is set only after both components are built, so if either step throws, the
			// error is only logged and getInstance is left as it was.
			instance = this;
			logger.info("[激活码系统启动] [codeStorer:"+codeStorer+"] [codeBuilder:"+codeBuilder+"]");
			System.out.println(this.getClass()+"[initialize successful] ["+(System.currentTimeMillis()-start)+"]");
		} catch (Exception e) {
			logger.error("[激活码系统启动异常]",e);
		}
	}

	/**
	 * 运营创建活动, 生成激活码并列出: DataManager diskCacheFileRoot 活动id 活动名称 functionLevel 奖品 数量
	 * 奖品: 道具名,数量,颜色,是否绑定;道具名,数量,颜色,是否绑定 (活动从现在起30天, 全服, 所有渠道, 每个用户兑换1次)
	 */
	public static void main(String[] args) throws Exception {
		DataManager dataManager = new DataManager();
		dataManager.setDiskCacheFileRoot(args[0]);
		dataManager.init();
		int activityId = Integer.parseInt(args[1]);
		// Prize entries are separated by ';' and their fields by ',';
		// "sword,1,2,true;potion,5,0,false" gives two prizes.
		String[] prizeStrings = args[4].split(";");
		Prize[] prizes = new Prize[prizeStrings.length];
		for (int i = 0; i < prizes.length; i++) {
			String[] p = prizeStrings[i].split(",");
			prizes[i] = new Prize(p[0], Long.parseLong(p[1]), Integer.parseInt(p[2]), Boolean.parseBoolean(p[3]));
		}
		long now = System.currentTimeMillis();
		// The window runs from now to now + 30 days (2,592,000,000 ms), and the name doubles as
		// the description.
		GameActivity activity = dataManager.createActivity(activityId, args[2], args[2], now, now + 30L * 24 * 3600 * 1000,
				1, prizes, 0, new String[] { ALL_SERVERS }, null, "");
		activity.setFunctionLevel(Integer.parseInt(args[3]));
		// The activity must be stored before createCode, which looks it up by id.
		dataManager.getCodeStorer().insertGameActivity(activity);
		dataManager.createCode(activityId, Long.parseLong(args[5]));
		for (ConfirmationCode code : dataManager.getCodeStorer().getGameActivityConfirmationCode(activityId)) {
			// A code counts as redeemed when isValid() is false.
			System.out.println("[激活码:" + code.getCode() + "] [已兑换:" + !code.isValid() + "]");
		}
	}
}
