/*
 * Runs an activation-code server. main prepares a DataManager with a disk cache root, then opens a
 * ConnectionAcceptor on a port with this class as its connect handler. Each accepted connection
 * gets the confirmation-code message factory and this object as its handler, so decoded requests
 * reach receiveRequestMessage. That method lists the activities that are open now, or checks a
 * code exchange step by step and records it through the CodeStorer that DataManager returns.
 * Unknown messages and exceptions produce a null response.
 */
package com.fy.confirm.service.server;

import com.fy.confirm.bean.ConfirmationCode;
import com.fy.confirm.bean.GameActivity;
import com.fy.confirm.bean.User;
import com.fy.confirm.codestore.CodeStorer;
import com.fy.confirm.service.message.ConfirmationCodeMessageFactory;
import com.fy.confirm.service.message.EXCHANGE_CONFIRMATION_REQ;
import com.fy.confirm.service.message.EXCHANGE_CONFIRMATION_RES;
import com.fy.confirm.service.message.QUERY_ALL_ACTIVITY_REQ;
import com.fy.confirm.service.message.QUERY_ALL_ACTIVITY_RES;
import com.xuanzhi.tools.transport.Connection;
import com.xuanzhi.tools.transport.ConnectionAcceptor;
import com.xuanzhi.tools.transport.ConnectionConnectedHandler;
import com.xuanzhi.tools.transport.ConnectionException;
import com.xuanzhi.tools.transport.MessageHandler;
import com.xuanzhi.tools.transport.RequestMessage;
import com.xuanzhi.tools.transport.ResponseMessage;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageReceiver implements ConnectionConnectedHandler,MessageHandler {

	@Override
	public void discardRequestMessage(Connection conn, RequestMessage message) throws ConnectionException {
		
	}
	
	/**
	 * Shared by every call; it only formats the end time and current time in the log line for an
	 * expired activity.
	 */
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	public ResponseMessage receiveRequestMessage(Connection conn, RequestMessage message) throws ConnectionException {
		try {
			DataManager.logger.info("[收到协议]"+message.getClass());
			
			if(message instanceof QUERY_ALL_ACTIVITY_REQ) {
				QUERY_ALL_ACTIVITY_REQ m = (QUERY_ALL_ACTIVITY_REQ)message;
				String gameName = m.getGameName();
				String gameArea = m.getGameArea();
				
				CodeStorer codeStorer = DataManager.getInstance().getCodeStorer();
				List<GameActivity> allActivity= codeStorer.getAllActivity();
				
				List<GameActivity> resultList = new ArrayList<GameActivity>();
				long now = System.currentTimeMillis();
				
				
				DataManager.logger.info("[查询活动] [gameName:"+gameName+"] [area:"+gameArea+"] [allActivity:"+(allActivity != null? allActivity.size():"nul")+"]");
				
				String notice = "OK";
				
				DataManager.logger.debug("[request actoivitys] [TotalResultSize:"+allActivity.size()+"]");	
				// An activity is listed only if it is active and now lies strictly between its
				// start and end times. For example, with start 1000, end 2000 and now 2000, the
				// activity is left out because the end bound is exclusive.
				for(GameActivity ga : allActivity) {
					if(ga.isActive() && ga.getStartTime() < now && now < ga.getEndTime()) {
						DataManager.logger.debug("[找到了活动]"+ga.toString());
						resultList.add(ga);
					}
				}
				DataManager.logger.debug("[request actoivitys] [realResultSize:"+resultList.size()+"]");	
				
				// The notice is always "OK", even when no activity matches and the array is empty.
				return new QUERY_ALL_ACTIVITY_RES(message.getSequnceNum(),notice,resultList.toArray(new GameActivity[0]));
				
			} else if(message instanceof EXCHANGE_CONFIRMATION_REQ) {
				EXCHANGE_CONFIRMATION_REQ m = (EXCHANGE_CONFIRMATION_REQ)message;
				
				String channel = m.getChannel();
				String code = m.getCode();
				String gameArea = m.getGameArea();
				long gameAreaId = m.getGameAreaId();
				String gameName = m.getGameName();
				String playerName = m.getPlayerName();
				String userName = m.getUserName();
				long playerLevel = m.getPlayerLevel();
				long activityId = m.getActivityId();
				
				// Collects the request fields into a User, which is passed to the exchange-count
				// lookup and to the exchange record.
				User user = new User(channel,userName,gameName,gameArea,gameAreaId,playerName,playerLevel);
				
				DataManager.logger.info("[userExchangeMessage] [received] "+user.toString()+"[activityId:"+activityId+"] [code:"+code+"]");

				EXCHANGE_CONFIRMATION_RES res = null;
				
				ConfirmationCode confirmationCode = DataManager.getInstance().getCodeStorer().getConfirmationCode(code);
				
				
				// Every failure reply uses status 1, the matching ExchangeMessage notice and a new
				// empty GameActivity. Only a success uses status 0 and carries the matched
				// activity.
				if(confirmationCode == null || !confirmationCode.isValid()) {
					res = new EXCHANGE_CONFIRMATION_RES(message.getSequnceNum(),1, DataManager.ExchangeMessage.invalidCode.getNotice(),new GameActivity());
					
					DataManager.logger.info(user.toString()+"[兑换激活码] [失败] [激活码不存在:"+code+"] [confirmationCode:"+confirmationCode+"]");

					return res;
				} else {
					
					GameActivity matchActivity = null;
					
					CodeStorer codeStorer = DataManager.getInstance().getCodeStorer();
					List<GameActivity> allActivity= codeStorer.getAllActivity();
					long now = System.currentTimeMillis();
					
					// Uses the same time window as the query branch and takes the first open
					// activity whose code list contains the code. Later activities holding the
					// same code are never checked.
					for(GameActivity ga : allActivity) {
						if(ga.isActive() && ga.getStartTime() < now && now < ga.getEndTime()) {
							if(ga.getAllCodes().contains(code)) {
								matchActivity = ga;
								break;
							}
						}
					}
					
					if(matchActivity == null || !matchActivity.isActive()) {
						res = new EXCHANGE_CONFIRMATION_RES(message.getSequnceNum(),1, DataManager.ExchangeMessage.invalidActivity.getNotice(),new GameActivity());
						
						DataManager.logger.info(user.toString()+"[兑换激活码] [失败] [无效的活动:"+code+"] [confirmationCode:"+confirmationCode+"]");

						return res;
					} else {
						if(now > matchActivity.getEndTime()) {
							
							Date nowDate = new Date();
							nowDate.setTime(now);
							
							Date endDate = new Date();
							endDate.setTime(matchActivity.getEndTime());
							
							res = new EXCHANGE_CONFIRMATION_RES(message.getSequnceNum(),1, DataManager.ExchangeMessage.overdueActivity.getNotice(),new GameActivity());
							
							DataManager.logger.info(user.toString()+"[兑换激活码] [失败] [活动已经过期] [结束时间:"+sdf.format(endDate)+"] [当前时间:"+sdf.format(nowDate)+"] [激活码:"+code+"]");

							return res;
						} else {
							// Counts this user's earlier exchanges in the matched activity. The
							// request is refused once the count reaches the activity's per-user
							// limit: with a limit of 1 and 1 earlier exchange, times >= limit
							// holds.
							int times = DataManager.getInstance().getCodeStorer().getUserExchangeTimes(user,matchActivity);
							if(times >= matchActivity.getEachUserExchangeTimes()) {
								res = new EXCHANGE_CONFIRMATION_RES(message.getSequnceNum(),1, DataManager.ExchangeMessage.tooMachTimes.getNotice(),new GameActivity());
								
								DataManager.logger.info(user.toString()+"[兑换激活码] [失败] [兑换次数达到上限,已经兑换:"+times+"次] [活动:"+matchActivity.toSimpleString()+"] [活动能兑换次数:"+matchActivity.getEachUserExchangeTimes()+"] [激活码:"+code+"]");
								return res;
							} else {
								int prizeCount = matchActivity.getPrizes().length;
								// Compares the activity's prize count with the user's gameAreaId
								// value. With 3 prizes and a value of 2 the request is refused
								// with the emptyCount notice. With 2 prizes and a value of 2 it
								// goes on.
								if(prizeCount > user.getGameAreaId()) {
									//背包放不下
									res = new EXCHANGE_CONFIRMATION_RES(message.getSequnceNum(),1, DataManager.ExchangeMessage.emptyCount.getNotice(),new GameActivity());
									
									DataManager.logger.info(user.toString()+"[兑换激活码] [失败] [背包放不下，空格子:"+user.getGameAreaId()+",奖励:"+matchActivity.getPrizes().length+"] [活动:"+matchActivity.toSimpleString()+"] [活动能兑换次数:"+matchActivity.getEachUserExchangeTimes()+"] [激活码:"+code+"]");
									return res;
								} else {
									// The exchange is recorded before the success reply is built,
									// so a later request from the same user sees the higher count.
									DataManager.getInstance().getCodeStorer().recordOnceExchange(user,confirmationCode,matchActivity);
									
									DataManager.logger.info(user.toString()+"[兑换激活码] [成功] [激活码:"+code+"] [allActivity:"+allActivity.size()+"] [活动:"+matchActivity.toSimpleString()+"]");
									
									res = new EXCHANGE_CONFIRMATION_RES(message.getSequnceNum(),0, DataManager.ExchangeMessage.success.getNotice(),matchActivity);
									return res;
								}
							}
						}
					}
				}
			}
			return null;
		} catch(Exception e) {
			DataManager.logger.error("[接收协议异常]",e);
			return null;
		}
	}

	@Override
	public void receiveResponseMessage(Connection conn, RequestMessage responseMessage, ResponseMessage destMessage)
			throws ConnectionException {
		
	}

	/**
	 * No request is sent when the connection waits too long.
	 */
	@Override
	public RequestMessage waitingTimeout(Connection conn, long timeMillis) throws ConnectionException {
		
		return null;
	}

	/**
	 * Called by the acceptor for each new connection. Setting the factory and handler here lets
	 * incoming bytes on that connection decode into the request types handled above.
	 */
	@Override
	public void connected(Connection conn) throws IOException {
		DataManager.logger.info("[MessageReceiver] [被连接了]"+conn.getName());
		conn.setMessageFactory(ConfirmationCodeMessageFactory.getInstance());
		conn.setMessageHandler(this);
	}
	
	public void init() {
		DataManager.logger.info("[MessageReceiver] [启动]");
	}

	/**
	 * 启动激活码服务器: MessageReceiver 端口 diskCacheFileRoot
	 */
	public static void main(String[] args) throws Exception {
		// Expects args[0] as the port and args[1] as the disk cache root. Missing arguments throw
		// before anything starts. The data manager is set up before the acceptor is started, so
		// its code store is ready before any connection is accepted.
		DataManager dataManager = new DataManager();
		dataManager.setDiskCacheFileRoot(args[1]);
		dataManager.init();
		MessageReceiver receiver = new MessageReceiver();
		receiver.init();
		ConnectionAcceptor acceptor = new ConnectionAcceptor();
		acceptor.setPort(Integer.parseInt(args[0]));
		acceptor.setConnectionConnectedHandler(receiver);
		// The acceptor starts only after the port and connect handler are set, so the first
		// connection already goes to this receiver.
		acceptor.init();
	}

}
