/*
 * Stand-in for the maker's TCP message transport (com.xuanzhi.tools.transport), which no registry serves:
 * written from its callers in this project, with only what they call and what the stand-in needs to run.
 */
package com.xuanzhi.tools.transport;

public interface MessageHandler {

	void discardRequestMessage(Connection conn, RequestMessage message) throws ConnectionException;

	/** answers a request; null sends no reply */
	ResponseMessage receiveRequestMessage(Connection conn, RequestMessage message) throws ConnectionException;

	void receiveResponseMessage(Connection conn, RequestMessage responseMessage, ResponseMessage destMessage)
			throws ConnectionException;

	RequestMessage waitingTimeout(Connection conn, long timeMillis) throws ConnectionException;
}
