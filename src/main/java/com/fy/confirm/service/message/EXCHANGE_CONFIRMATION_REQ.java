/*
 * Carries a request to redeem an activation code. It holds the user's channel, game, area and
 * player data, the target activity id and the code, and is tagged with a sequence number. The
 * first constructor builds the message for sending and writeFields encodes its body. The second
 * constructor decodes a received body with MessageBody, reading the same fields in the same order.
 * Any field added or moved must change in both places, or every later field is read from the wrong
 * bytes.
 */
package com.fy.confirm.service.message;

import com.xuanzhi.tools.transport.RequestMessage;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 兑换激活码 (gameAreaId带的是背包空格子数)
 */
public class EXCHANGE_CONFIRMATION_REQ implements RequestMessage {
	/**
	 * Not part of the encoded body: writeFields never writes it. Both constructors take it from
	 * the caller, and getSequnceNum returns it.
	 */
	private long seqNum;
	private String userName;
	private String channel;
	private String gameName;
	private String gameArea;
	private long gameAreaId;
	private String playerName;
	private long playerLevel;
	private long activityId;
	private String code;

	public EXCHANGE_CONFIRMATION_REQ(long seqNum, String userName, String channel, String gameName, String gameArea,
			long gameAreaId, String playerName, long playerLevel, long activityId, String code) {
		this.seqNum = seqNum;
		this.userName = userName;
		this.channel = channel;
		this.gameName = gameName;
		this.gameArea = gameArea;
		this.gameAreaId = gameAreaId;
		this.playerName = playerName;
		this.playerLevel = playerLevel;
		this.activityId = activityId;
		this.code = code;
	}

	/**
	 * Decoding starts at offset. For example, the first four bytes there are the UTF-8 byte length
	 * of userName, followed by those bytes and then channel's length prefix.
	 */
	public EXCHANGE_CONFIRMATION_REQ(long seqNum, byte[] content, int offset, int size) {
		this.seqNum = seqNum;
		MessageBody body = new MessageBody(content, offset);
		this.userName = body.readString();
		this.channel = body.readString();
		this.gameName = body.readString();
		this.gameArea = body.readString();
		// Each readNumber(8) pairs with an out.writeLong in writeFields, so these longs take eight
		// bytes each on the wire.
		this.gameAreaId = body.readNumber(8);
		this.playerName = body.readString();
		this.playerLevel = body.readNumber(8);
		this.activityId = body.readNumber(8);
		this.code = body.readString();
	}

	public long getType() {
		// The matching reply, EXCHANGE_CONFIRMATION_RES, uses this value with the top bit set
		// (0x80000002).
		return 0x00000002L;
	}

	public long getSequnceNum() {
		return seqNum;
	}

	/**
	 * A null string field is sent as an empty string, so the receiver sees "" rather than null.
	 */
	public void writeFields(DataOutputStream out) throws IOException {
		MessageBody.writeString(out, userName);
		MessageBody.writeString(out, channel);
		MessageBody.writeString(out, gameName);
		MessageBody.writeString(out, gameArea);
		out.writeLong(gameAreaId);
		MessageBody.writeString(out, playerName);
		out.writeLong(playerLevel);
		out.writeLong(activityId);
		MessageBody.writeString(out, code);
	}

	public String getUserName() {
		return userName;
	}

	public String getChannel() {
		return channel;
	}

	public String getGameName() {
		return gameName;
	}

	public String getGameArea() {
		return gameArea;
	}

	public long getGameAreaId() {
		return gameAreaId;
	}

	public String getPlayerName() {
		return playerName;
	}

	public long getPlayerLevel() {
		return playerLevel;
	}

	public long getActivityId() {
		return activityId;
	}

	public String getCode() {
		return code;
	}
}
