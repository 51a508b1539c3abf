package com.dalritra.casp.client;

import com.dalritra.casp.client.config.CaspClientConfig;
import com.dalritra.casp.client.config.ServerConfig;
import com.dalritra.casp.client.serverstate.SocketServerState;
import com.dalritra.casp.server.CaspServerStub;

import java.lang.reflect.Field;
import java.net.ServerSocket;

/**
 * Starts ProbeServerSocket (port 9000) and the CASP stand-in (port 9100, the example's users)
 * once per test run, as the example's configuration expects them.
 */
public class CaspTestServers {
	public static final String PROPERTIES = "example/casp_client_config.properties";
	public static final String APP_KEY = "demoAppKey";
	private static boolean started;

	interface Main {
		void run() throws Exception;
	}

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		final ServerSocket stubSocket = new ServerSocket(9100);
		final CaspServerStub stub = new CaspServerStub("casp01", "example/casp_server_users.txt");
		daemon(() -> stub.serve(stubSocket));
		daemon(() -> ProbeServerSocket.main(new String[0]));
		ServerConfig probe = server("probe", true, 9000);
		for (int i = 0; !started && i < 100; i++) {
			Thread.sleep(100);
			started = new SocketServerState().isServerAlive(probe);
		}
	}

	/** A server on this machine, probed through SocketServerState on probePort. */
	public static ServerConfig server(String id, boolean master, int probePort) {
		ServerConfig server = new ServerConfig();
		server.setId(id);
		server.setIp("127.0.0.1");
		server.setProbePort(probePort);
		server.setRetValue("hello");
		server.setTimeOut(3000);
		server.setMaster(master);
		server.setQueryStateClass(SocketServerState.class.getName());
		return server;
	}

	private static void daemon(Main main) {
		Thread thread = new Thread(() -> {
			try {
				main.run();
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/** Forgets an earlier init, which CoreLoginUtil otherwise keeps for the whole JVM. */
	public static void forgetInit() throws Exception {
		Field isFirst = CoreLoginUtil.class.getDeclaredField("isFirst");
		isFirst.setAccessible(true);
		isFirst.set(null, true);
		CaspClientConfig.setInstance(null);
	}
}
