package com.dalritra.casp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalritra.casp.client.config.CaspClientConfig;
import com.dalritra.casp.common.datatran.data.ticket.TransferTicket;
import com.dalritra.casp.common.datatran.data.user.ComplexUserInfo;
import com.dalritra.casp.common.datatran.data.user.UserInfo;
import com.dalritra.casp.common.encrypt.EncryptFactory;
import com.dalritra.casp.common.encrypt.EncryptParam;
import com.dalritra.casp.common.util.CertUtil;
import com.dalritra.casp.common.util.LoaderUtil;
import com.dalritra.casp.server.common.datatran.tran.str.ServerTranStrImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class LoginUtilServerTest {
	private final LoginUtil login = LoginUtil.getInstance();

	@BeforeClass
	public static void startServers() throws Exception {
		CaspTestServers.start();
	}

	@Before
	public void initFromExample() throws Exception {
		// Clears the remembered init so that the properties file is read afresh for every test.
		CaspTestServers.forgetInit();
		assertTrue(login.init(CaspTestServers.PROPERTIES));
	}

	/**
	 * Logs in with the example user's static password and fails the test unless the code is
	 * "1000".
	 */
	private TransferTicket aliceLogin() {
		TransferTicket ticket = login.accStaticPwdAuth("alice", null, "alice123", "127.0.0.1");
		assertEquals("1000", ticket.getRetCode());
		return ticket;
	}

	@Test
	public void initFromPathStreamAndAppKey() throws Exception {
		CaspClientConfig config = CaspClientConfig.getInstance();
		assertEquals("IAM001", config.getAppCode());
		assertEquals(CaspTestServers.APP_KEY, config.getAppKey());
		assertEquals("casp01", config.getCurServer().getId());
		// once loaded, init does not load again
		assertTrue(login.init("example/missing.properties"));

		// After forgetting, a missing file and a stream with an empty appCode both fail, while the
		// example file opened as a stream loads.
		CaspTestServers.forgetInit();
		assertFalse(login.init("example/missing.properties"));
		assertFalse(login.init(new ByteArrayInputStream("appCode=\nappKey=x\nenableCaspClient=true".getBytes())));
		assertTrue(login.init(new FileInputStream(CaspTestServers.PROPERTIES)));
		assertEquals("casp01", CaspClientConfig.getInstance().getCurServer().getId());

		CaspTestServers.forgetInit();
		// The app key is handed over encrypted under the text key "IAM". init must recover it, and
		// it refuses blank appCodes.
		EncryptParam key = new EncryptParam();
		key.setKey("IAM");
		key.setValue(CaspTestServers.APP_KEY);
		String encodedKey = EncryptFactory.encode(key);
		assertFalse(login.init("", encodedKey));
		assertFalse(login.init("  ", encodedKey));
		assertTrue(login.init("IAM001", encodedKey));
		assertEquals(CaspTestServers.APP_KEY, CaspClientConfig.getInstance().getAppKey());
		assertEquals("1000", aliceLogin().getRetCode());
	}

	@Test
	public void enableSwitch() throws Exception {
		assertTrue(login.isEnable());
		login.setStatus(false);
		assertFalse(login.isEnable());
		CaspTestServers.forgetInit();
		// The switch set above is expected to outlast a reload, even one whose properties enable
		// the client.
		assertTrue(login.init(new ByteArrayInputStream("appCode=IAM001\nappKey=x\nenableCaspClient=TRUE".getBytes())));
		assertFalse(login.isEnable());
	}

	@Test
	public void hasAliveServer() {
		assertTrue(login.hasAliveServer());
	}

	@Test
	public void passwordLoginBothStagesAndWrongPassword() {
		TransferTicket ticket = aliceLogin();
		assertEquals("casp01", ticket.getServerId());
		// The second stage uses the slave account with the root ticket from the first stage and
		// expects the same root ticket back, now aimed at IAM002.
		TransferTicket second = login.secondPwdAuth(null, "alice_oa", "oa123", ticket.getRootTicket(), "IAM002", null);
		assertEquals("1000", second.getRetCode());
		assertEquals(ticket.getRootTicket(), second.getRootTicket());
		assertEquals("IAM002", second.getTargetAppCode());
		// A wrong password gives "1011" and an unknown account gives "1010".
		assertEquals("1011", login.accStaticPwdAuth("alice", null, "wrong", null).getRetCode());
		assertEquals("1010", login.accStaticPwdAuth("nobody", null, "x", null).getRetCode());
	}

	@Test
	public void tokenLoginBothStages() {
		TransferTicket ticket = login.accTokenAuth("alice", "TK1001", "1234", null, null);
		assertEquals("1000", ticket.getRetCode());
		TransferTicket second = login.secondTokenAuth("alice", "TK1001", ticket.getRootTicket(), "1234", null, "IAM002", null);
		assertEquals("1000", second.getRetCode());
		assertEquals("1011", login.accTokenAuth("alice", "TK1001", "9999", null, null).getRetCode());
	}

	@Test
	public void certificateLogin() throws Exception {
		TransferTicket ticket = login.certAuth(
				CertUtil.createCertByStream(LoaderUtil.getFile("array.cer").openStream()), null);
		assertEquals("1000", ticket.getRetCode());
		assertEquals("U0001", login.qryUserByTicket(ticket).getUserId());
	}

	@Test
	public void smsSendAndLogin() {
		// The SMS code appears on standard output, so output is captured here and restored in
		// finally even when the assertion fails.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			assertEquals("1000", login.sendSMSByMasterAcc("alice"));
		} finally {
			System.setOut(console);
		}
		Matcher code = Pattern.compile("SMS code for alice: (\\d{6})").matcher(printed.toString());
		assertTrue(code.find());
		// Prefixing "x" makes a code that cannot match, so the first attempt must fail before the
		// real code succeeds.
		assertEquals("1011", login.masterAccSmsPwdAuth("alice", "x" + code.group(1), null).getRetCode());
		assertEquals("1000", login.masterAccSmsPwdAuth("alice", code.group(1), null).getRetCode());
		// For an unknown account, the method returns message text instead of a code.
		assertEquals("帐号不存在", login.sendSMSByMasterAcc("nobody"));
	}

	@Test
	public void analysTicketFromLoginPage() throws Exception {
		TransferTicket ticket = aliceLogin();
		// Encodes the ticket with the server-side converter and the app key, as a login page would
		// hand it back.
		String handedBack = new ServerTranStrImpl().tranBodyToStr(ticket, CaspTestServers.APP_KEY);
		TransferTicket read = login.analysTicket(handedBack);
		assertEquals(ticket.getRootTicket(), read.getRootTicket());
		assertEquals("1000", read.getRetCode());
		assertEquals("Alice", login.qryUserByTicket(read).getName());
		// When encoded under another key, the ticket cannot be read and analysTicket returns null.
		assertNull(login.analysTicket(new ServerTranStrImpl().tranBodyToStr(ticket, "another key")));
	}

	@Test
	public void queriesByTicket() {
		TransferTicket ticket = aliceLogin();
		UserInfo user = login.qryUserByTicket(ticket);
		assertEquals("1000", user.getRetCode());
		assertEquals("alice@mail.example", user.getEmail());
		ComplexUserInfo list = login.qryUserListByTicket(ticket);
		// alice has exactly one sub-account, alice_oa, whose user number is U0002.
		assertEquals("U0002", list.getAccounts().get("alice_oa"));
		assertEquals(1, list.getAccounts().size());
		assertEquals("U0001", login.qryIAMUserIDByRTicket(ticket.getRootTicket(), "IAM001").getUserId());
	}

	@Test
	public void singleSignOnTickets() {
		TransferTicket ticket = aliceLogin();
		TransferTicket sso = login.getSsoTicket(ticket.getRootTicket(), "IAM002", "alice_oa");
		assertEquals("1000", sso.getRetCode());
		assertEquals("IAM002", sso.getTargetAppCode());
		// Each single sign-on ticket carries a new random value, distinct from the login ticket's.
		assertNotEquals(ticket.getRandom(), sso.getRandom());
		assertEquals("1000", login.getJKSsoTicket(ticket.getRootTicket(), "IAM002", null, "jk-1").getRetCode());
		// An unknown root ticket gives "1052", the same code an ended ticket gives after logout.
		assertEquals("1052", login.getSsoTicket("no-such-ticket", "IAM002", null).getRetCode());
		// A user from qryUserByTicket yields a 32-character request ID, while one from
		// qryIAMUserIDByRTicket yields null.
		String jkReqID = login.getJKLoginReqID(login.qryUserByTicket(ticket));
		assertEquals(32, jkReqID.length());
		assertNull(login.getJKLoginReqID(login.qryIAMUserIDByRTicket(ticket.getRootTicket(), "IAM001")));
	}

	@Test
	public void noCurrentServerGivesNoTicket() {
		// Clearing the current server is undone by the next @Before, which loads the configuration
		// again.
		CaspClientConfig.getInstance().setCurServer(null);
		assertNull(login.getSsoTicket("any", "IAM002", null));
	}

	@Test
	public void logoutEndsTheTicket() {
		TransferTicket ticket = aliceLogin();
		login.logout(ticket.getRootTicket());
		assertEquals("1052", login.qryUserByTicket(ticket).getRetCode());
	}

	@Test
	public void ticketByAccountId() {
		// Account-ID login takes only the account and an IP, with no password.
		TransferTicket ticket = login.getTicketByAccID("test", "127.0.0.1");
		assertEquals("1000", ticket.getRetCode());
		assertEquals("U0003", login.qryIAMUserIDByRTicket(ticket.getRootTicket(), "IAM001").getUserId());
		assertEquals("1010", login.getTicketByAccID("nobody", null).getRetCode());
	}
}
