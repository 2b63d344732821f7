/*
 * Stand-in for the maker's TCP message transport (com.xuanzhi.tools.transport), which no registry serves:
 * written from its callers in this project, with only what they call and what the stand-in needs to run.
 */
package com.xuanzhi.tools.transport;

public interface MessageFactory {

	/** how many bytes at the head of a frame hold the whole frame's length */
	int getNumOfByteForMessageLength();

	/** the unsigned big-endian number in numOfByte bytes */
	long byteArrayToNumber(byte[] bytes, int offset, int numOfByte);

	/** decodes one whole frame of size bytes */
	Message newMessage(byte[] messageContent, int offset, int size)
			throws MessageFormatErrorException, ConnectionException, Exception;
}
