/*
 * Decodes framed byte messages into the four request and response classes, and hands out the
 * sequence numbers that clients stamp on requests. A frame starts with a length field, then a
 * 4-byte type and a 4-byte sequence number, and the remaining bytes are the body passed to the
 * matching constructor. A response type is its request type with the high bit set.
 */
package com.fy.confirm.service.message;

import com.xuanzhi.tools.transport.AbstractMessageFactory;
import com.xuanzhi.tools.transport.ConnectionException;
import com.xuanzhi.tools.transport.Message;
import com.xuanzhi.tools.transport.MessageFormatErrorException;

public class ConfirmationCodeMessageFactory extends AbstractMessageFactory {
	private static long sequnceNum = 0;
	
	/**
	 * Synchronized so concurrent senders get distinct numbers; values run from 1 to
	 * Integer.MAX_VALUE - 1, so the call after 2147483646 returns 1.
	 */
	public static synchronized long nextSequnceNum(){
		sequnceNum++;
		if(sequnceNum>= Integer.MAX_VALUE){
			sequnceNum = 1;
		}
		return sequnceNum;
	}
	
	protected static ConfirmationCodeMessageFactory self;
	
	/**
	 * Lazily creates the single factory; the second null check inside the lock stops two threads
	 * that both saw null from each creating one.
	 */
	public static ConfirmationCodeMessageFactory getInstance(){
		if(self!= null){
			return self;
		}
		synchronized(ConfirmationCodeMessageFactory.class){
			if(self != null){
				return self;
			}
			self = new ConfirmationCodeMessageFactory();
		}
		return self;
	}

	@Override
	public Message newMessage(byte[] messageContent, int offset, int size)
			throws MessageFormatErrorException, ConnectionException, Exception {
		int len = (int)byteArrayToNumber(messageContent,offset,this.getNumOfByteForMessageLength());
		// The length field covers the whole frame, header included. For example, with a 4-byte
		// length field and size 20, the body is 20 - 12 = 8 bytes starting at offset + 12.
		if(len != size){
			throw new MessageFormatErrorException("message length not match");
		}
		int end = offset + size;
		offset += this.getNumOfByteForMessageLength();
		long type = byteArrayToNumber(messageContent,offset,4);
		offset += 4;
		long sn = byteArrayToNumber(messageContent,offset,4);
		offset += 4;
		if(type==1L){
			return new QUERY_ALL_ACTIVITY_REQ(sn,messageContent,offset,end-offset);
		}else if(type==0x80000001L){
			return new QUERY_ALL_ACTIVITY_RES(sn,messageContent,offset,end-offset);
		}else if(type==2L){
			return new EXCHANGE_CONFIRMATION_REQ(sn,messageContent,offset,end-offset);
		}else if(type==0x80000002L){
			return new EXCHANGE_CONFIRMATION_RES(sn,messageContent,offset,end-offset);
		}
		
		throw new MessageFormatErrorException("unknown message type ["+type+"]");
	}

}
