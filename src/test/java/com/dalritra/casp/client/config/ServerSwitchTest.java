/*
 * Checks how isServerAlive switches between a master and a backup, once through
 * ServerManagerConfig and once through ServerManager. A real probe answers on port 9000, and a
 * closed port serves as a dead server. Each test calls use to give both managers the same starting
 * state, then reads the outcome from CaspClientConfig.getCurServer and from the boolean that
 * isServerAlive returns. forgetConfig runs after every test and drops the shared CaspClientConfig,
 * so no test sees another's servers.
 */
package com.dalritra.casp.client.config;

import static com.dalritra.casp.client.CaspTestServers.server;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalritra.casp.client.CaspTestServers;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules that hasAliveServer rests on, through both managers and the real probe: port 9000
 * answers (ProbeServerSocket), the dead port has nothing behind it.
 */
public class ServerSwitchTest {
	/**
	 * A port that was free when the class started; nothing in this test listens on it.
	 */
	private static int deadPort;

	@BeforeClass
	public static void startProbe() throws Exception {
		CaspTestServers.start();
		// Binding to port 0 gets a free port from the system; closing the socket straight away
		// leaves that port with nothing behind it, so probes to it fail.
		ServerSocket socket = new ServerSocket(0);
		deadPort = socket.getLocalPort();
		socket.close();
	}

	@After
	public void forgetConfig() {
		CaspClientConfig.setInstance(null);
	}

	/** Both managers start from the current server, alive flag set and the cycle time not yet past. */
	private static void use(ServerConfig current, long cycle, ServerConfig... servers) {
		CaspClientConfig config = new CaspClientConfig();
		config.setServerList(Arrays.asList(servers));
		config.setHasBakServer(true);
		config.setSwitchcycletime(cycle);
		// Setting the last switch time to now means a 60000 ms cycle is not past for a minute. A 1
		// ms cycle is past after the 5 ms sleeps used in the tests.
		config.setPreSwitchTime(System.currentTimeMillis());
		config.setCurServer(current);
		CaspClientConfig.setInstance(config);
		// ServerManager keeps its own copies of the flags and times, so they are set to the same
		// values as in the config.
		ServerManager manager = ServerManager.getInstance();
		manager.setHasAliveServer(true);
		manager.setHasBakServer(true);
		manager.setSwitchcycletime(cycle);
		manager.setPreSwitchTime(System.currentTimeMillis());
	}

	@Test
	public void deadMasterHandsOverToBackup() {
		ServerConfig master = server("m", true, deadPort);
		ServerConfig backup = server("b", false, 9000);
		// The master is current but dead, so isServerAlive must move to the live backup without
		// waiting for the cycle. use is called again before ServerManager is checked, so both
		// managers start from the master.
		use(master, 60000, master, backup);
		assertTrue(ServerManagerConfig.getInstance().isServerAlive());
		assertSame(backup, CaspClientConfig.getInstance().getCurServer());
		use(master, 60000, master, backup);
		assertTrue(ServerManager.getInstance().isServerAlive());
		assertSame(backup, CaspClientConfig.getInstance().getCurServer());
	}

	@Test
	public void liveMasterIsTakenBackOnlyOnceTheCycleIsPast() throws Exception {
		ServerConfig master = server("m", true, 9000);
		ServerConfig backup = server("b", false, 9000);
		// Both servers answer, but with a 60000 ms cycle not yet past, the current backup is kept.
		use(backup, 60000, master, backup);
		assertTrue(ServerManagerConfig.getInstance().isServerAlive());
		assertSame(backup, CaspClientConfig.getInstance().getCurServer());

		// A 1 ms cycle plus a 5 ms sleep puts the cycle in the past, so the live master is taken
		// back.
		use(backup, 1, master, backup);
		Thread.sleep(5);
		assertTrue(ServerManagerConfig.getInstance().isServerAlive());
		assertSame(master, CaspClientConfig.getInstance().getCurServer());
		use(backup, 1, master, backup);
		Thread.sleep(5);
		assertTrue(ServerManager.getInstance().isServerAlive());
		assertSame(master, CaspClientConfig.getInstance().getCurServer());
	}

	@Test
	public void noneAliveGivesFalseAndStaysFalse() {
		ServerConfig master = server("m", true, deadPort);
		ServerConfig backup = server("b", false, deadPort);
		use(master, 60000, master, backup);
		// With both ports dead, the current server becomes null and the alive flag false. The
		// second call shows that the false result is repeated rather than recovered.
		assertFalse(ServerManagerConfig.getInstance().isServerAlive());
		assertNull(CaspClientConfig.getInstance().getCurServer());
		assertFalse(CaspClientConfig.getInstance().isHasAliveServer());
		assertFalse(ServerManagerConfig.getInstance().isServerAlive());
		use(master, 60000, master, backup);
		assertFalse(ServerManager.getInstance().isServerAlive());
	}

	@Test
	public void lastServerIsFoundAgainOnceItRecovers() throws Exception {
		ServerConfig only = server("m", true, deadPort);
		// A single dead server with a 1 ms cycle: after the first false result, its probe port is
		// moved to 9000 on the same object the config holds, and the sleep lets the next check
		// probe it again.
		use(only, 1, only);
		assertFalse(ServerManagerConfig.getInstance().isServerAlive());
		only.setProbePort(9000);
		Thread.sleep(5);
		assertTrue(ServerManagerConfig.getInstance().isServerAlive());
		assertSame(only, CaspClientConfig.getInstance().getCurServer());

		// The port is set back to the dead one before use, so ServerManager also starts from a
		// dead only server.
		only.setProbePort(deadPort);
		use(only, 1, only);
		assertFalse(ServerManager.getInstance().isServerAlive());
		only.setProbePort(9000);
		Thread.sleep(5);
		assertTrue(ServerManager.getInstance().isServerAlive());
		assertSame(only, CaspClientConfig.getInstance().getCurServer());
	}
}
