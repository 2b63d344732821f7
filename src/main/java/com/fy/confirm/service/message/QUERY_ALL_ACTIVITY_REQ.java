/*
 * Asks for the activities available to a channel, game and area. The body is three length-prefixed
 * UTF-8 strings in that order. The decoding constructor reads them in the same order that
 * writeFields writes them.
 */
package com.fy.confirm.service.message;

import com.xuanzhi.tools.transport.RequestMessage;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 查询所有活动
 */
public class QUERY_ALL_ACTIVITY_REQ implements RequestMessage {
	private long seqNum;
	private String channel;
	private String gameName;
	private String gameArea;

	public QUERY_ALL_ACTIVITY_REQ(long seqNum, String channel, String gameName, String gameArea) {
		this.seqNum = seqNum;
		this.channel = channel;
		this.gameName = gameName;
		this.gameArea = gameArea;
	}

	public QUERY_ALL_ACTIVITY_REQ(long seqNum, byte[] content, int offset, int size) {
		this.seqNum = seqNum;
		MessageBody body = new MessageBody(content, offset);
		this.channel = body.readString();
		this.gameName = body.readString();
		this.gameArea = body.readString();
	}

	public long getType() {
		// The matching reply, QUERY_ALL_ACTIVITY_RES, uses 0x80000001.
		return 0x00000001L;
	}

	public long getSequnceNum() {
		return seqNum;
	}

	/**
	 * A null field is sent as an empty string.
	 */
	public void writeFields(DataOutputStream out) throws IOException {
		MessageBody.writeString(out, channel);
		MessageBody.writeString(out, gameName);
		MessageBody.writeString(out, gameArea);
	}

	public String getGameName() {
		return gameName;
	}

	public String getGameArea() {
		return gameArea;
	}
}
