/*
 * Stand-in for the maker's TCP message transport (com.xuanzhi.tools.transport), which no registry serves:
 * written from its callers in this project, with only what they call and what the stand-in needs to run.
 */
package com.xuanzhi.tools.transport;

import java.io.EOFException;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens on a port, hands each new connection to the ConnectionConnectedHandler, then passes each request
 * that arrives on it to the connection's MessageHandler and writes back the reply.
 */
public class ConnectionAcceptor implements Runnable {

	private static Logger logger = LoggerFactory.getLogger(ConnectionAcceptor.class);

	private int port;
	private ConnectionConnectedHandler connectionConnectedHandler;
	private ServerSocket serverSocket;

	public void setPort(int port) {
		this.port = port;
	}

	public void setConnectionConnectedHandler(ConnectionConnectedHandler connectionConnectedHandler) {
		this.connectionConnectedHandler = connectionConnectedHandler;
	}

	public void init() throws IOException {
		serverSocket = new ServerSocket(port);
		logger.info("[ConnectionAcceptor] [listening] [port:" + serverSocket.getLocalPort() + "]");
		new Thread(this, "ConnectionAcceptor-" + serverSocket.getLocalPort()).start();
	}

	public void run() {
		while (true) {
			try {
				Connection conn = new Connection(serverSocket.accept());
				connectionConnectedHandler.connected(conn);
				new Thread(() -> serve(conn), "Connection-" + conn.getName()).start();
			} catch (IOException e) {
				logger.error("[ConnectionAcceptor] [accept failed]", e);
			}
		}
	}

	private void serve(Connection conn) {
		try {
			while (true) {
				Message message = conn.receive();
				if (message instanceof RequestMessage) {
					ResponseMessage reply = conn.getMessageHandler().receiveRequestMessage(conn, (RequestMessage) message);
					if (reply != null) {
						conn.send(reply);
					}
				}
			}
		} catch (EOFException e) {
		} catch (Exception e) {
			logger.warn("[ConnectionAcceptor] [connection closed] " + conn.getName(), e);
		} finally {
			conn.close();
		}
	}
}
