/*
 * Answers a code redemption with a result code, a notice text and an activity. The body is encoded
 * in the order int, length-prefixed string, activity. Decoding with MessageBody reads them back in
 * the same order.
 */
package com.fy.confirm.service.message;

import com.fy.confirm.bean.GameActivity;
import com.xuanzhi.tools.transport.ResponseMessage;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 兑换激活码的回复: result 0成功 1失败, 成功时带活动和奖品
 */
public class EXCHANGE_CONFIRMATION_RES implements ResponseMessage {
	private long seqNum;
	private int result;
	private String notice;
	private GameActivity activity;

	public EXCHANGE_CONFIRMATION_RES(long seqNum, int result, String notice, GameActivity activity) {
		this.seqNum = seqNum;
		this.result = result;
		this.notice = notice;
		this.activity = activity;
	}

	public EXCHANGE_CONFIRMATION_RES(long seqNum, byte[] content, int offset, int size) {
		this.seqNum = seqNum;
		MessageBody body = new MessageBody(content, offset);
		// Four bytes, matching the writeInt in writeFields.
		this.result = (int) body.readNumber(4);
		this.notice = body.readString();
		this.activity = body.readActivity();
	}

	public long getType() {
		return 0x80000002L;
	}

	public long getSequnceNum() {
		return seqNum;
	}

	/**
	 * activity must be non-null even when result reports failure, because writeActivity reads its
	 * fields without a null check.
	 */
	public void writeFields(DataOutputStream out) throws IOException {
		out.writeInt(result);
		MessageBody.writeString(out, notice);
		MessageBody.writeActivity(out, activity);
	}

	public int getResult() {
		return result;
	}

	public String getNotice() {
		return notice;
	}

	public GameActivity getActivity() {
		return activity;
	}
}
