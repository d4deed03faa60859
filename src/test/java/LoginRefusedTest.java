/*
 * Starts alice with a wrong password against a local server, then checks that the error dialog
 * shows code 201 with its text and that its first button, labelled OK, closes the dialog.
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginRefusedTest {
	@Test
	public void aWrongPasswordShowsTheErrorDialogAndItsButtonClosesIt() throws Exception {
		FCPServer server = TestHost.server();
		TestHost.user(server.getPort(), "alice", "not her password").start();

		TestHost.waitFor("the error dialog", () -> TestHost.message() != null);
		FCErrorDialog dialog = TestHost.window(FCErrorDialog.class);
		assertEquals("[201] - Unknown user name or wrong password.", TestHost.message());

		TestHost.click(dialog.ButtonGet(0));
		TestHost.waitFor("the dialog closed", () -> !dialog.isDisplayable());
		assertEquals("OK", dialog.ButtonGet(0).getLabel());
	}
}
