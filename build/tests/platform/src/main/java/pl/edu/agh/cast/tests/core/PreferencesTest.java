/*
 * Drives two preference pages through the standard preferences dialog and checks their effect both
 * in memory and in the settings files under the workspace. Each test opens a page by id with open,
 * which starts the dialog without blocking and waits for its shell; widgets are then changed
 * inside UI.run so they are touched on the UI thread. The proxy test runs a one-shot local server
 * on a background future that records the request head the page sends. Each test restores what it
 * changed in finally, and closeDialogs runs after every test.
 */
package pl.edu.agh.cast.tests.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static pl.edu.agh.cast.tests.Widgets.all;
import static pl.edu.agh.cast.tests.Widgets.button;
import static pl.edu.agh.cast.tests.Widgets.select;
import static pl.edu.agh.cast.tests.Widgets.textAfter;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.PreferencesUtil;
import org.junit.After;
import org.junit.Test;

import pl.edu.agh.cast.preferences.UserPreferences;
import pl.edu.agh.cast.tests.UI;
import pl.edu.agh.cast.tests.Widgets;

/**
 * Window > Preferences: the general page stores where the program reads
 * (and saves to the workspace, so it survives a restart); the proxy page's "test connection" goes
 * through the proxy it names (a local one here) and its values are stored.
 */
public class PreferencesTest {

	/**
	 * Path, relative to the workspace location, of the folder where instance-scope preferences are
	 * flushed as one .prefs file per node; read appends the node's file name.
	 */
	private static final String SETTINGS = ".metadata/.plugins/org.eclipse.core.runtime/.settings/"; //$NON-NLS-1$

	/**
	 * Runs after each test, pass or fail, since a failing assertion can leave the preferences
	 * dialog or the status box open.
	 */
	@After
	public void closeDialogs() throws Exception {
		Widgets.closeDialogs();
	}

	@Test
	public void generalPreferencesAreSavedWhereTheProgramReadsThem() throws Exception {
		Shell dialog = open("pl.edu.agh.cast.core.preferencePage"); //$NON-NLS-1$
		try {
			UI.run(() -> {
				// In SWT, setSelection does not notify listeners, so the page learns of the change
				// only through the select call that follows.
				Button box = button(dialog, "Switch the perspective with the active editor"); //$NON-NLS-1$
				box.setSelection(false);
				select(box);
				select(button(dialog, "Apply and Close")); //$NON-NLS-1$
				return null;
			});
			// The in-memory value must read "false" and the workspace file must hold the same key,
			// which shows the page wrote to the store UserPreferences reads and that the store was
			// flushed to disk.
			assertEquals("false", UserPreferences.getInstance().getPreference( //$NON-NLS-1$
					UserPreferences.Pref.SWITCH_PERSPECTIVE_WITH_EDITORS));
			assertTrue(read("pl.edu.agh.cast.core.prefs").contains("switchPerspectiveWithEditors=false")); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			// Restored in finally so a failed assertion does not leave perspective switching off
			// for later tests.
			UserPreferences.getInstance().setPreference(UserPreferences.Pref.SWITCH_PERSPECTIVE_WITH_EDITORS, "true"); //$NON-NLS-1$
		}
	}

	@Test
	public void proxyConnectionTestGoesThroughTheConfiguredProxy() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
		// expected connection; try-with-resources closes the listener even if the page never
		// connects.
		try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The accept runs on a common-pool thread because the dialog work below occupies the
			// UI thread; the future completes with the request head once the page connects.
			CompletableFuture<String> request = CompletableFuture.supplyAsync(() -> answer(proxy));
			Shell dialog = open("pl.edu.agh.cast.ui.common.proxy.preferencePage"); //$NON-NLS-1$
			UI.run(() -> {
				Button enable = button(dialog, "Use a proxy server"); //$NON-NLS-1$
				enable.setSelection(true);
				select(enable);
				textAfter(dialog, "Proxy address:").setText("127.0.0.1"); //$NON-NLS-1$ //$NON-NLS-2$
				// The port field gets the port the system actually chose, so the page connects to
				// this test's listener.
				textAfter(dialog, "Proxy port:").setText(String.valueOf(proxy.getLocalPort())); //$NON-NLS-1$
				textAfter(dialog, "User name:").setText("alice"); //$NON-NLS-1$ //$NON-NLS-2$
				textAfter(dialog, "Password:").setText("secret"); //$NON-NLS-1$ //$NON-NLS-2$
				select(button(dialog, "Test connection")); //$NON-NLS-1$
				return null;
			});
			// The result appears in a separate shell; the label at index 1 holds its message text.
			Shell status = UI.waitForShell("Connection status"); //$NON-NLS-1$
			assertEquals("The connection through the proxy works.", //$NON-NLS-1$
					UI.run(() -> all(status, Label.class).get(1).getText()));
			// Waits at most ten seconds for the proxy thread; on timeout get throws and the test
			// fails instead of hanging.
			String sent = request.get(10, TimeUnit.SECONDS);
			// An absolute URL in the request line shows the client addressed the proxy rather than
			// the target host; sent is the assertion message, so a failure prints the whole head.
			assertTrue(sent, sent.startsWith("GET http://www.openstreetmap.org/ ")); //$NON-NLS-1$
			// The user name and password typed above must travel as a Basic Proxy-Authorization
			// header.
			assertTrue(sent, sent.contains("Proxy-Authorization: Basic YWxpY2U6c2VjcmV0")); //$NON-NLS-1$
			UI.run(() -> {
				select(button(status, "OK")); //$NON-NLS-1$
				select(button(dialog, "Apply and Close")); //$NON-NLS-1$
				return null;
			});
			// After Apply and Close, the port chosen above must appear in the flushed node file.
			assertTrue(read("pl.edu.agh.cast.ui.common.prefs").contains("PROXY_PORT=" + proxy.getLocalPort())); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			// Clearing the node drops every value the proxy page stored, and flush writes the
			// empty node out, so a later run does not start with a proxy enabled.
			InstanceScope.INSTANCE.getNode("pl.edu.agh.cast.ui.common").clear(); //$NON-NLS-1$
			InstanceScope.INSTANCE.getNode("pl.edu.agh.cast.ui.common").flush(); //$NON-NLS-1$
		}
	}

	private static Shell open(String pageId) throws Exception {
		// Opening the dialog blocks until it closes, so it is started asynchronously and the test
		// thread then waits for a shell whose title starts with Preferences.
		UI.async(() -> PreferencesUtil.createPreferenceDialogOn(null, pageId, null, null).open());
		return Widgets.waitForShellStarting("Preferences"); //$NON-NLS-1$
	}

	private static String read(String preferenceFile) throws Exception {
		// ISO-8859-1 maps every byte to one char, so reading the .prefs file never fails on its
		// content.
		return new String(Files.readAllBytes(new File(Platform.getLocation().toFile(), SETTINGS + preferenceFile)
				.toPath()), StandardCharsets.ISO_8859_1);
	}

	/**
	 * Answers one proxied request with a small page and returns the request head.
	 */
	private static String answer(ServerSocket proxy) {
		// Accepts exactly one connection; any I/O error is rethrown unchecked, which completes the
		// future exceptionally and makes request.get fail.
		try (Socket socket = proxy.accept()) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
					StandardCharsets.ISO_8859_1));
			StringBuilder head = new StringBuilder();
			// Reads header lines up to the blank line ending the HTTP head, or to end of stream; a
			// request body, if any, is not read.
			for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
				head.append(line).append('\n');
			}
			// A minimal HTTP/1.0 reply whose Content-Length of 2 matches its body, so the client
			// can finish reading and report success.
			socket.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 2\r\n\r\nok" //$NON-NLS-1$
					.getBytes(StandardCharsets.ISO_8859_1));
			return head.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
