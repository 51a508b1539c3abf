package com.dalritra.casp.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalritra.casp.client.config.CaspClientConfig;
import com.dalritra.casp.common.security.SecurityFilter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.EnumSet;
import java.util.Scanner;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** LoginUtil's web part and SecurityFilter in Jetty. */
public class WebTest {
	/**
	 * Shared by every test in the class; startJetty sets both fields before any test runs.
	 */
	private static Server jetty;
	private static String base;

	/** Reports the ticket it finds and sends the browser to the login page. */
	public static class LoginServlet extends HttpServlet {
		/**
		 * The "ticket" header is set only when checkTicket accepts the request, but
		 * redirectToServer is always called. The first test shows that this gives a 302 while a
		 * current server is configured, and a 200 with no Location when there is none.
		 */
		protected void service(HttpServletRequest request, HttpServletResponse response) {
			LoginUtil login = LoginUtil.getInstance();
			if (login.checkTicket(request)) {
				response.setHeader("ticket", login.getTicket(request));
			}
			login.redirectToServer(request, response);
		}
	}

	/**
	 * Its output, "reached", is the only sign that a request got past SecurityFilter to the
	 * servlet.
	 */
	public static class PageServlet extends HttpServlet {
		protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
			response.getWriter().print("reached");
		}
	}

	@BeforeClass
	public static void startJetty() throws Exception {
		CaspTestServers.start();
		CaspTestServers.forgetInit();
		LoginUtil.getInstance().init(CaspTestServers.PROPERTIES);
		// Port 0 lets the system pick a free port, so the real port has to be read back from the
		// connector once the server has started.
		jetty = new Server(0);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/app");
		context.addServlet(LoginServlet.class, "/login/*");
		context.addServlet(PageServlet.class, "/page/*");
		FilterHolder filter = context.addFilter(SecurityFilter.class, "/page/*", EnumSet.of(DispatcherType.REQUEST));
		// With this value, securityFilterEndsPutAndDelete expects PUT and DELETE to be stopped
		// while GET passes.
		filter.setInitParameter("FILTER_REQUEST_MOTHOD", "put_delete");
		jetty.setHandler(context);
		jetty.start();
		base = "http://127.0.0.1:" + ((ServerConnector) jetty.getConnectors()[0]).getLocalPort() + "/app";
	}

	@AfterClass
	public static void stopJetty() throws Exception {
		jetty.stop();
		CaspTestServers.forgetInit();
	}

	private static HttpURLConnection open(String path, String method) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
		// Without this, HttpURLConnection would follow the 302 itself, and the test could not see
		// the redirect status or Location.
		connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod(method);
		return connection;
	}

	private static String body(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getInputStream();
		// The "\\A" delimiter matches only at the start of input, so the whole stream comes back
		// as one token; an empty stream has no token and gives "".
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

	@Test
	public void redirectCarriesCleanedTargetAndAppCode() throws Exception {
		HttpURLConnection connection = open("/login/home?a=1&iamcaspticket=T1&target=old&b=2", "GET");
		assertEquals(302, connection.getResponseCode());
		assertEquals("T1", connection.getHeaderField("ticket"));
		// The expected target keeps a=1 and b=2 in order but drops iamcaspticket=T1 and
		// target=old, giving ".../login/home?a=1&b=2" before URL-encoding.
		String target = URLEncoder.encode(base + "/login/home?a=1&b=2", "UTF-8");
		assertEquals("http://127.0.0.1:8080/casp/login.do?target=" + target + "&appCode=IAM001",
				connection.getHeaderField("Location"));

		// Without an iamcaspticket parameter, checkTicket fails, so no ticket header is sent, and
		// the target is the bare path.
		connection = open("/login/home", "GET");
		assertNull(connection.getHeaderField("ticket"));
		assertEquals("http://127.0.0.1:8080/casp/login.do?target=" + URLEncoder.encode(base + "/login/home", "UTF-8")
				+ "&appCode=IAM001", connection.getHeaderField("Location"));

		// A null current server changes the shared config for the rest of the class; the redirect
		// is then skipped, and the servlet's default 200 reply goes out.
		CaspClientConfig.getInstance().setCurServer(null);
		connection = open("/login/home?iamcaspticket=T1", "GET");
		assertEquals(200, connection.getResponseCode());
		assertNull(connection.getHeaderField("Location"));
	}

	@Test
	public void securityFilterEndsPutAndDelete() throws Exception {
		// HttpURLConnection.getInputStream throws for status 400 and above, so the empty PUT and
		// DELETE bodies show the filter ends those requests with a non-error status, without
		// reaching PageServlet.
		assertEquals("reached", body(open("/page/x", "GET")));
		assertEquals("", body(open("/page/x", "PUT")));
		assertEquals("", body(open("/page/x", "DELETE")));
	}
}
