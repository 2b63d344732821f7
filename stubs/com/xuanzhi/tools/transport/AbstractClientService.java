/*
 * Stand-in for the maker's TCP message transport (com.xuanzhi.tools.transport), which no registry serves:
 * written from its callers in this project, with only what they call and what the stand-in needs to run.
 */
package com.xuanzhi.tools.transport;

import java.net.InetSocketAddress;
import java.net.Socket;

import org.slf4j.Logger;

/**
 * The client side: sends a request to the host and port it is set to and waits for the reply.
 */
public abstract class AbstractClientService {

	private String host;
	private int port;

	public abstract Logger getLogger();

	public abstract MessageFactory getMessageFactory();

	public abstract void init();

	public void setHost(String host) {
		this.host = host;
	}

	public void setPort(int port) {
		this.port = port;
	}

	/** sends over a new TCP connection; throws when no reply with the request's sequence number comes in time */
	public ResponseMessage sendMessageAndWaittingResponse(RequestMessage request, long timeoutMillis) throws Exception {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), (int) timeoutMillis);
			socket.setSoTimeout((int) timeoutMillis);
			Connection conn = new Connection(socket);
			conn.setMessageFactory(getMessageFactory());
			conn.send(request);
			Message reply = conn.receive();
			if (!(reply instanceof ResponseMessage) || reply.getSequnceNum() != request.getSequnceNum()) {
				throw new ConnectionException("no reply to message [" + request.getSequnceNum() + "]");
			}
			return (ResponseMessage) reply;
		}
	}
}
