/*
 * Replies to an activity query with a notice text and a list of activities. The body is a string,
 * a four-byte count and then that many activities in MessageBody's activity layout. One
 * MessageBody decodes the whole body, so each readActivity call continues where the previous one
 * stopped.
 */
package com.fy.confirm.service.message;

import com.fy.confirm.bean.GameActivity;
import com.xuanzhi.tools.transport.ResponseMessage;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 查询所有活动的回复: 正在进行的活动
 */
public class QUERY_ALL_ACTIVITY_RES implements ResponseMessage {
	private long seqNum;
	private String notice;
	private GameActivity[] activities;

	public QUERY_ALL_ACTIVITY_RES(long seqNum, String notice, GameActivity[] activities) {
		this.seqNum = seqNum;
		this.notice = notice;
		this.activities = activities;
	}

	public QUERY_ALL_ACTIVITY_RES(long seqNum, byte[] content, int offset, int size) {
		this.seqNum = seqNum;
		MessageBody body = new MessageBody(content, offset);
		this.notice = body.readString();
		// The array length comes straight from the count prefix. A count of 0 yields an empty
		// array.
		this.activities = new GameActivity[(int) body.readNumber(4)];
		for (int i = 0; i < activities.length; i++) {
			activities[i] = body.readActivity();
		}
	}

	public long getType() {
		return 0x80000001L;
	}

	public long getSequnceNum() {
		return seqNum;
	}

	/**
	 * activities must not be null. Unlike writeStrings, there is no -1 marker for a missing list,
	 * and an empty array is written as count 0.
	 */
	public void writeFields(DataOutputStream out) throws IOException {
		MessageBody.writeString(out, notice);
		out.writeInt(activities.length);
		for (GameActivity activity : activities) {
			MessageBody.writeActivity(out, activity);
		}
	}

	public String getNotice() {
		return notice;
	}

	public GameActivity[] getActivities() {
		return activities;
	}
}
