import com.dalritra.casp.client.LoginUtil;
import com.dalritra.casp.common.datatran.data.ticket.TransferTicket;
import com.dalritra.casp.common.datatran.data.user.UserInfo;

/**
 * The library's example: loads the client configuration, checks for a live CASP server, logs a
 * user in with a password, reads the user's details, gets a single sign-on ticket and logs out.
 * Needs ProbeServerSocket and the CASP stand-in running (see README).
 */
public class CaspExample {
	public static void main(String[] args) {
		LoginUtil login = LoginUtil.getInstance();
		if (!login.init(args[0])) {
			System.out.println("init failed: " + args[0]);
			return;
		}
		if (!login.hasAliveServer()) {
			System.out.println("no CASP server alive");
			return;
		}
		TransferTicket ticket = login.accStaticPwdAuth("alice", null, "alice123", "127.0.0.1");
		System.out.println("ticket: code " + ticket.getRetCode() + ", root ticket " + ticket.getRootTicket()
				+ ", server " + ticket.getServerId());
		if (!"1000".equals(ticket.getRetCode())) {
			System.out.println(login.getCodeMess(ticket.getRetCode(), "en"));
			return;
		}
		UserInfo user = login.qryUserByTicket(ticket);
		System.out.println("user: id " + user.getUserId() + ", name " + user.getName() + ", email " + user.getEmail());
		TransferTicket sso = login.getSsoTicket(ticket.getRootTicket(), "IAM002", null);
		System.out.println("single sign-on ticket for " + sso.getTargetAppCode() + ": code " + sso.getRetCode()
				+ ", random " + sso.getRandom());
		login.logout(ticket.getRootTicket());
		System.out.println("logged out");
	}
}
