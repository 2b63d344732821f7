/*
 * Starts the server through MessageReceiver.main on a free loopback port with a new data
 * directory. It then sends query and exchange requests to that server over TCP through
 * ClientService and MessageSender. start sets up activity 201 running, 202 ended one second ago,
 * and 203 running but switched off, each with codes made through the server's DataManager
 * singleton. The tests check which activities a query returns, the result and notice of each
 * exchange, and that the message factory refuses malformed frames.
 */
package com.fy.confirm.service.server;

import static com.fy.confirm.service.server.DataManagerTest.HOUR;
import static com.fy.confirm.service.server.DataManagerTest.newActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fy.confirm.bean.ConfirmationCode;
import com.fy.confirm.bean.GameActivity;
import com.fy.confirm.bean.User;
import com.fy.confirm.service.client.ClientService;
import com.fy.confirm.service.client.MessageSender;
import com.fy.confirm.service.message.ConfirmationCodeMessageFactory;
import com.fy.confirm.service.message.EXCHANGE_CONFIRMATION_RES;
import com.fy.confirm.service.message.QUERY_ALL_ACTIVITY_RES;
import com.fy.confirm.service.server.DataManager.ExchangeMessage;
import com.xuanzhi.tools.transport.MessageFormatErrorException;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The server started by its main on loopback, asked by the client side over a real socket. */
public class MessageReceiverTest {
	static ClientService client;
	static List<ConfirmationCode> running, ended, inactive;

	@BeforeClass
	public static void start() throws Exception {
		int port;
		// Port 0 lets the system choose a free port, and the socket is closed at once so the
		// server can bind that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// The arguments are the port and then the data directory.
		MessageReceiver.main(new String[] { "" + port, Files.createTempDirectory(Paths.get("target"), "data").toString() });
		MessageSender sender = new MessageSender();
		sender.setHost("localhost");
		sender.setPort(port);
		sender.init();
		client = new ClientService();
		client.setMessageSender(sender);
		client.init();

		long now = System.currentTimeMillis();
		running = DataManager.getInstance().createCode(newActivity(201, now + HOUR, 2), 3);
		ended = DataManager.getInstance().createCode(newActivity(202, now - 1000, 2), 1);
		GameActivity off = newActivity(203, now + HOUR, 2);
		// The flag is stored through modifyGameActivity before codes are made, so 203 has codes
		// while it is inactive.
		off.setActive(false);
		DataManager.getInstance().getCodeStorer().modifyGameActivity(off);
		inactive = DataManager.getInstance().createCode(off, 1);
	}

	static EXCHANGE_CONFIRMATION_RES exchange(String code, String userName, long freeSlots) {
		User user = new User("c", userName, "g", "a", freeSlots, "p", 1);
		return (EXCHANGE_CONFIRMATION_RES) client.doExchange(code, user, 0);
	}

	static void assertRefused(ExchangeMessage expected, EXCHANGE_CONFIRMATION_RES res) {
		// A result of 1 means refused; a success has 0.
		assertEquals(1, res.getResult());
		assertEquals(expected.getNotice(), res.getNotice());
	}

	@Test
	public void queryAnswersTheRunningActivities() {
		QUERY_ALL_ACTIVITY_RES res = (QUERY_ALL_ACTIVITY_RES) client.doQueryActivity("c", "g", "a");
		List<Long> ids = new ArrayList<>();
		for (GameActivity activity : res.getActivities()) {
			ids.add(activity.getId());
			if (activity.getId() == 201) {
				assertEquals("Sword", activity.getPrizes()[1].getPropName());
				assertTrue(activity.isAllServerActivity() && activity.coincidenceChannel("any"));
				// The reply carries no codes, even though 201 has three.
				assertTrue(activity.getAllCodes().isEmpty());
			}
		}
		assertTrue(ids.contains(201L));
		// The ended activity and the inactive one are both left out of the query.
		assertFalse(ids.contains(202L) || ids.contains(203L));
	}

	@Test
	public void exchangeAnswersEachRule() {
		EXCHANGE_CONFIRMATION_RES res = exchange(running.get(0).getCode(), "u201", 5);
		assertEquals(0, res.getResult());
		assertEquals(201, res.getActivity().getId());
		// The reply returns prize 0, Gold, with the 100 that newActivity gave it.
		assertEquals(100, res.getActivity().getPrizes()[0].getNum());
		assertRefused(ExchangeMessage.invalidCode, exchange(running.get(0).getCode(), "v201", 5));
		// A code that was never made gets the same invalidCode notice as a used one.
		assertRefused(ExchangeMessage.invalidCode, exchange("NOCODE", "v201", 5));
		// A valid code still gets invalidActivity when its activity has ended or is inactive.
		assertRefused(ExchangeMessage.invalidActivity, exchange(ended.get(0).getCode(), "v201", 5));
		assertRefused(ExchangeMessage.invalidActivity, exchange(inactive.get(0).getCode(), "v201", 5));
		assertRefused(ExchangeMessage.tooMachTimes, exchange(running.get(1).getCode(), "u201", 5));
		// v201 has 1 free slot, so it gets emptyCount.
		assertRefused(ExchangeMessage.emptyCount, exchange(running.get(1).getCode(), "v201", 1));
	}

	@Test
	public void factoryRefusesUnknownTypeAndWrongLength() {
		// The head says 12 bytes in all, the least a frame can be: 4 for the length, 4 for the
		// type (99) and 4 for the sequence number (1), with no fields.
		byte[] frame = { 0, 0, 0, 12, 0, 0, 0, 99, 0, 0, 0, 1 };
		ConfirmationCodeMessageFactory factory = ConfirmationCodeMessageFactory.getInstance();
		assertThrows(MessageFormatErrorException.class, () -> factory.newMessage(frame, 0, 12));
		// The type becomes 1 and the size passed is 13, which does not match the 12 in the head.
		frame[7] = 1;
		assertThrows(MessageFormatErrorException.class, () -> factory.newMessage(frame, 0, 13));
	}
}
