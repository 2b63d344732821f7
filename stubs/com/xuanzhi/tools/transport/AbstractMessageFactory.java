/*
 * Stand-in for the maker's TCP message transport (com.xuanzhi.tools.transport), which no registry serves:
 * written from its callers in this project, with only what they call and what the stand-in needs to run.
 */
package com.xuanzhi.tools.transport;

public abstract class AbstractMessageFactory implements MessageFactory {

	public int getNumOfByteForMessageLength() {
		return 4;
	}

	public long byteArrayToNumber(byte[] bytes, int offset, int numOfByte) {
		long number = 0;
		for (int i = 0; i < numOfByte; i++) {
			number = (number << 8) | (bytes[offset + i] & 0xFF);
		}
		return number;
	}
}
