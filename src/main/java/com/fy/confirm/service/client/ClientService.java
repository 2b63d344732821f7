package com.fy.confirm.service.client;

import com.fy.confirm.bean.User;
import com.fy.confirm.service.message.ConfirmationCodeMessageFactory;
import com.fy.confirm.service.message.EXCHANGE_CONFIRMATION_REQ;
import com.fy.confirm.service.message.QUERY_ALL_ACTIVITY_REQ;
import com.xuanzhi.tools.transport.ResponseMessage;

public class ClientService {
	private static ClientService self;
	private MessageSender messageSender;
	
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
	
	public void init(){
		self=this;
	}
}
