/*
 * Game-server side client that asks the remote code service for activities and redeems a player's
 * code. Each call builds a request stamped with the next sequence number from
 * ConfirmationCodeMessageFactory, sends it through the injected MessageSender and blocks for the
 * reply. setMessageSender must run before any call, and init publishes the instance for
 * getInstance. Failures are logged and become a null response, so callers check for null before
 * casting to the concrete response type.
 */
package com.fy.confirm.service.client;

import com.fy.confirm.bean.GameActivity;
import com.fy.confirm.bean.User;
import com.fy.confirm.service.message.ConfirmationCodeMessageFactory;
import com.fy.confirm.service.message.EXCHANGE_CONFIRMATION_REQ;
import com.fy.confirm.service.message.EXCHANGE_CONFIRMATION_RES;
import com.fy.confirm.service.message.QUERY_ALL_ACTIVITY_REQ;
import com.fy.confirm.service.message.QUERY_ALL_ACTIVITY_RES;
import com.xuanzhi.tools.transport.ResponseMessage;

import java.util.Arrays;

public class ClientService {
	private static ClientService self;
	private MessageSender messageSender;
	
	/**
	 * Returns null until init has run on some instance.
	 */
	public static ClientService getInstance(){
		return self;
	}
	
	/**
	 *查询所有活动
	 */
	public ResponseMessage doQueryActivity(String channel,String gameName,String gameArea){
		messageSender.getLogger().error("[查询活动] [start]");
		QUERY_ALL_ACTIVITY_REQ req = new  QUERY_ALL_ACTIVITY_REQ(ConfirmationCodeMessageFactory.nextSequnceNum(),channel,gameName,gameArea);
		ResponseMessage responseMessage = null; 
		try {
			// Waits with a timeout argument of 1000; any exception leaves responseMessage null,
			// and that null is what the caller gets.
			responseMessage = messageSender.sendMessageAndWaittingResponse(req, 1000);
			messageSender.getLogger().error("[查询活动] [success]");
		} catch (Exception e) {
			messageSender.getLogger().error("[查询活动] [异常]",e);
		} 
		return responseMessage;
	}
	
	/**
	 *	兑换激活码
	 */
	public ResponseMessage doExchange(String code,User user,long activityId){
		ResponseMessage responseMessage = null; 
		// user must be non-null; its fields are copied into the request in this order, followed by
		// the activity id and the code.
		EXCHANGE_CONFIRMATION_REQ req = new EXCHANGE_CONFIRMATION_REQ(
				ConfirmationCodeMessageFactory.nextSequnceNum(),user.getUserName(),user.getChannel(),user.getGameName(),user.getGameArea(),user.getGameAreaId(),user.getPlayerName(),user.getPlayerLevel(),activityId,code);
				try {
					responseMessage = messageSender.sendMessageAndWaittingResponse(req, 1000);
					messageSender.getLogger().error(user.toString()+"[兑换奖励] [success]");
				} catch (Exception e) {
					messageSender.getLogger().error(user.toString()+"[兑换奖励] [异常]",e);
				} 
		return responseMessage;
	}

	public MessageSender getMessageSender() {
		return messageSender;
	}

	public void setMessageSender(MessageSender messageSender) {
		this.messageSender = messageSender;
	}
	
	/**
	 * Publishes this object as the singleton, so set the sender first to avoid handing out a
	 * service without one.
	 */
	public void init(){
		self=this;
	}

	/**
	 * 游戏服务器一方的例子: ClientService host port 激活码 用户名 背包空格子数 活动id
	 */
	public static void main(String[] args) {
		MessageSender sender = new MessageSender();
		sender.setHost(args[0]);
		sender.setPort(Integer.parseInt(args[1]));
		sender.init();
		ClientService service = new ClientService();
		service.setMessageSender(sender);
		service.init();
		// A null reply means the query failed, and the demo stops before trying an exchange.
		QUERY_ALL_ACTIVITY_RES query = (QUERY_ALL_ACTIVITY_RES) service.doQueryActivity("example", "example", "example");
		if (query == null) {
			return;
		}
		for (GameActivity activity : query.getActivities()) {
			System.out.println("[活动] " + activity.toSimpleString() + " [奖品:" + Arrays.toString(activity.getPrizes()) + "]");
		}
		// args[3] fills two user fields, and args[4], the free bag slot count from the usage line,
		// is parsed as a long.
		User user = new User("example", args[3], "example", "example", Long.parseLong(args[4]), args[3], 1);
		EXCHANGE_CONFIRMATION_RES res = (EXCHANGE_CONFIRMATION_RES) service.doExchange(args[2], user, Long.parseLong(args[5]));
		if (res != null) {
			// The prize list is read from the response's activity only when result is 0.
			System.out.println("[兑换] [result:" + res.getResult() + "] [notice:" + res.getNotice() + "]"
					+ (res.getResult() == 0 ? " [奖品:" + Arrays.toString(res.getActivity().getPrizes()) + "]" : ""));
		}
	}
}
