/*
 * Stand-in for the maker's TCP message transport (com.xuanzhi.tools.transport), which no registry serves:
 * written from its callers in this project, with only what they call and what the stand-in needs to run.
 */
package com.xuanzhi.tools.transport;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Arrays;

/**
 * One TCP connection, which writes and reads whole frames with its message factory.
 */
public class Connection {

	private Socket socket;
	private MessageFactory messageFactory;
	private MessageHandler messageHandler;

	public Connection(Socket socket) {
		this.socket = socket;
	}

	public String getName() {
		return "[" + socket.getRemoteSocketAddress() + "->" + socket.getLocalPort() + "]";
	}

	public void setMessageFactory(MessageFactory messageFactory) {
		this.messageFactory = messageFactory;
	}

	public MessageHandler getMessageHandler() {
		return messageHandler;
	}

	public void setMessageHandler(MessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	public void send(Message message) throws IOException {
		int numOfByte = messageFactory.getNumOfByteForMessageLength();
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(frame);
		out.write(new byte[numOfByte]);
		out.writeInt((int) message.getType());
		out.writeInt((int) message.getSequnceNum());
		message.writeFields(out);
		byte[] bytes = frame.toByteArray();
		for (int i = 0; i < numOfByte; i++) {
			bytes[i] = (byte) (bytes.length >>> (8 * (numOfByte - 1 - i)));
		}
		socket.getOutputStream().write(bytes);
		socket.getOutputStream().flush();
	}

	/** reads the next frame; EOFException when the other side has closed */
	public Message receive() throws Exception {
		DataInputStream in = new DataInputStream(socket.getInputStream());
		int numOfByte = messageFactory.getNumOfByteForMessageLength();
		byte[] head = new byte[numOfByte];
		in.readFully(head);
		int length = (int) messageFactory.byteArrayToNumber(head, 0, numOfByte);
		if (length < numOfByte + 8) {
			throw new MessageFormatErrorException("message length too short [" + length + "]");
		}
		byte[] frame = Arrays.copyOf(head, length);
		in.readFully(frame, numOfByte, length - numOfByte);
		return messageFactory.newMessage(frame, 0, length);
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
