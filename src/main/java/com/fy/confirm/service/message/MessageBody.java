/*
 * Reads protocol fields one after another from a byte array using a cursor that every read
 * advances. Static writers emit the same layout to a DataOutputStream. Each message decoder
 * creates one instance per body and calls the read methods in exactly the order its writeFields
 * calls the writers. A single read out of order shifts every later field.
 */
package com.fy.confirm.service.message;

import com.fy.confirm.bean.GameActivity;
import com.fy.confirm.bean.Prize;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 协议字段的读写: 数字为大端, 字符串为UTF-8带4字节长度(null按空串), 数组带4字节长度(null为-1).
 * 活动不带allCodes, 奖品读出后用setPrizes重建.
 */
public class MessageBody {
	private byte[] content;
	/**
	 * The cursor, which is the index of the next unread byte.
	 */
	private int offset;

	public MessageBody(byte[] content, int offset) {
		this.content = content;
		this.offset = offset;
	}

	public long readNumber(int numOfByte) {
		// The conversion is delegated to the factory singleton, and the cursor then moves past the
		// bytes consumed. For example, readNumber(4) at offset 10 uses bytes 10 to 13 and leaves
		// offset at 14.
		long number = ConfirmationCodeMessageFactory.getInstance().byteArrayToNumber(content, offset, numOfByte);
		offset += numOfByte;
		return number;
	}

	public String readString() {
		// The prefix counts bytes, not characters. The cursor moves by that byte count after
		// decoding.
		int length = (int) readNumber(4);
		String string = new String(content, offset, length, StandardCharsets.UTF_8);
		offset += length;
		return string;
	}

	public String[] readStrings() {
		int length = (int) readNumber(4);
		// writeStrings sends -1 for a null array, so null is restored here. Any other negative
		// count is also returned as null.
		if (length < 0) {
			return null;
		}
		String[] strings = new String[length];
		for (int i = 0; i < length; i++) {
			strings[i] = readString();
		}
		return strings;
	}

	public GameActivity readActivity() {
		GameActivity activity = new GameActivity();
		activity.setId(readNumber(8));
		activity.setName(readString());
		activity.setDescription(readString());
		activity.setStartTime(readNumber(8));
		activity.setEndTime(readNumber(8));
		activity.setEachUserExchangeTimes((int) readNumber(4));
		activity.setGameId(readNumber(8));
		activity.setAreas(readStrings());
		activity.setChannels(readStrings());
		// Booleans take one byte, and writeBoolean writes 1 for true. Any other byte value reads
		// as false.
		activity.setActive(readNumber(1) == 1);
		Prize[] prizes = new Prize[(int) readNumber(4)];
		for (int i = 0; i < prizes.length; i++) {
			// Java evaluates these arguments left to right, so the reads run in the order name,
			// num, color, bind. That is the order writeActivity writes them.
			prizes[i] = new Prize(readString(), readNumber(8), (int) readNumber(4), readNumber(1) == 1);
		}
		activity.setPrizes(prizes);
		return activity;
	}

	public static void writeString(DataOutputStream out, String string) throws IOException {
		// The length prefix is the UTF-8 byte count. For example, "渠道" is 2 characters and 6
		// bytes, so the prefix is 6.
		byte[] bytes = (string == null ? "" : string).getBytes(StandardCharsets.UTF_8);
		out.writeInt(bytes.length);
		out.write(bytes);
	}

	public static void writeStrings(DataOutputStream out, String[] strings) throws IOException {
		out.writeInt(strings == null ? -1 : strings.length);
		for (int i = 0; strings != null && i < strings.length; i++) {
			writeString(out, strings[i]);
		}
	}

	public static void writeActivity(DataOutputStream out, GameActivity activity) throws IOException {
		out.writeLong(activity.getId());
		writeString(out, activity.getName());
		writeString(out, activity.getDescription());
		out.writeLong(activity.getStartTime());
		out.writeLong(activity.getEndTime());
		out.writeInt(activity.getEachUserExchangeTimes());
		out.writeLong(activity.getGameId());
		writeStrings(out, activity.getAreas());
		writeStrings(out, activity.getChannels());
		out.writeBoolean(activity.isActive());
		// A null prize array is written with count 0, so the reader gets back an empty array
		// rather than null.
		Prize[] prizes = activity.getPrizes() == null ? new Prize[0] : activity.getPrizes();
		out.writeInt(prizes.length);
		for (Prize prize : prizes) {
			writeString(out, prize.getPropName());
			out.writeLong(prize.getNum());
			out.writeInt(prize.getColor());
			out.writeBoolean(prize.isBind());
		}
	}
}
