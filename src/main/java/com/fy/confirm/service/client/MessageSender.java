/*
 * Transport client built on AbstractClientService that supplies the shared DataManager logger and
 * the ConfirmationCodeMessageFactory singleton as its hooks. Its init only records this object for
 * getInstance, so host and port are set separately beforehand.
 */
package com.fy.confirm.service.client;

import com.fy.confirm.service.message.ConfirmationCodeMessageFactory;
import com.fy.confirm.service.server.DataManager;
import com.xuanzhi.tools.transport.AbstractClientService;
import com.xuanzhi.tools.transport.MessageFactory;

import org.slf4j.Logger;

public class MessageSender  extends AbstractClientService {
	private static MessageSender self;
	
	public static MessageSender getInstance(){
		return self;
	}

	@Override
	public Logger getLogger() {
		return DataManager.logger ;
	}

	@Override
	public MessageFactory getMessageFactory() {
		return ConfirmationCodeMessageFactory.getInstance();
	}

	@Override
	public void init() {
		self = this;
	}

}
