/*
 * Runs PreSanityCheck end to end through AppletViewer, with a temporary code base that holds two
 * small jars and a temporary user.home, and reads the applet's status and showDocument calls from
 * a captured System.out. Each test passes steps to run(). A helper thread takes those steps while
 * the host thread blocks in the modal dialogs of init(), and each step first waits for its dialog
 * to show. Afterwards the tests check the output lines, the dialog and button state, the files
 * under home and any launched process. setUp and tearDown swap user.home and System.out. Tests
 * that change os.name, user.dir, the policy or the security manager restore these in their own
 * finally blocks.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.i2.ds.install.policyagent.SanityCheckLocale;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.AccessControlException;
import java.security.Permission;
import java.security.Policy;
import java.security.ProtectionDomain;
import java.util.List;
import java.util.PropertyPermission;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the real applet in the AppletViewer host stand-in; a helper thread
 * answers the modal dialogs that init() waits on.
 */
class PreSanityCheckTest {

	/**
	 * Becomes user.home, so the ClientCheck directory is created where the test can inspect it and
	 * where JUnit removes it afterwards.
	 */
	@TempDir Path home;
	/**
	 * Given to AppletViewer as the code base, so the jars that setUp writes are served at
	 * i2Install/ClientCheck.jar and tools/i2FrogPlaf.jar relative to this URL.
	 */
	@TempDir Path codeBase;

	final PreSanityCheck applet = new PreSanityCheck();
	/**
	 * hostInModalLoop reads this thread's stack, so it must be the thread that later calls run()
	 * and blocks inside init().
	 */
	final Thread host = Thread.currentThread();
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	final PrintStream oldOut = System.out;
	final String oldHome = System.getProperty("user.home");
	final String userName = System.getProperty("user.name");
	/**
	 * The two jars have different bytes so that assertArrayEquals can tell which jar was copied to
	 * which file.
	 */
	final byte[] clientCheckJar = { 'c', 'c', 1, 2 };
	final byte[] plafJar = { 'p', 'l', 3, 4 };

	@BeforeEach
	void setUp() throws Exception {
		System.setProperty("user.home", home.toString());
		// Autoflush pushes each println into out, so output() sees every line written before it is
		// called.
		System.setOut(new PrintStream(out, true));
		Files.createDirectories(codeBase.resolve("i2Install"));
		Files.write(codeBase.resolve("i2Install/ClientCheck.jar"), clientCheckJar);
		Files.createDirectories(codeBase.resolve("tools"));
		Files.write(codeBase.resolve("tools/i2FrogPlaf.jar"), plafJar);
	}

	@AfterEach
	void tearDown() {
		System.setOut(oldOut);
		System.setProperty("user.home", oldHome);
	}

	static String text(String key) {
		return SanityCheckLocale.getLocaleString(key);
	}

	List<String> output() {
		// Splits the output into one entry per println, so tests can compare whole status lines.
		return out.toString().lines().toList();
	}

	/**
	 * In the helper thread: acts on the dialog in the event thread once the host thread waits
	 * in its modal loop. Closed sooner, the dialog can leave that loop waiting, or its shown
	 * event, still to come, resets a JOptionPane's answer.
	 */
	void actOn(BooleanSupplier shown, Runnable action) {
		try {
			// After a 20-second deadline, pause() disposes all windows and fails the step.
			long end = System.currentTimeMillis() + 20000;
			while (!(shown.getAsBoolean() && hostInModalLoop()))
				pause(end);
			// invokeAndWait returns only after the action has run on the event thread, so the next
			// step starts after this click has taken effect.
			SwingUtilities.invokeAndWait(action);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	boolean hostInModalLoop() {
		// java.awt.WaitDispatchSupport is on the host's stack while a modal dialog's secondary
		// loop pumps events, and this snapshot is polled every 50 ms.
		for (StackTraceElement frame : host.getStackTrace())
			if (frame.getClassName().equals("java.awt.WaitDispatchSupport"))
				return true;
		return false;
	}

	static void pause(long end) throws InterruptedException {
		if (System.currentTimeMillis() > end) {
			// Disposing every window ends the host's modal loop, so run() can return instead of
			// hanging while the assertion fails.
			for (Window w : Window.getWindows())
				w.dispose();
			throw new AssertionError("a dialog did not show or close in time");
		}
		Thread.sleep(50);
	}

	/** Runs the applet in its host while a helper thread takes these steps in turn. */
	void run(Runnable... steps) throws Exception {
		// All steps run in order on one helper thread, so a later step starts only after the
		// earlier one has finished.
		CompletableFuture<Void> helper = CompletableFuture.runAsync(() -> {
			for (Runnable step : steps)
				step.run();
		}, r -> new Thread(r).start()); // a thread of the test's own group, which sees the applet's windows
		try {
			// Returns only when init() and start() return, which is after every modal dialog has
			// closed.
			new AppletViewer(codeBase.toUri().toURL()).run(applet);
		} finally {
			// Waits at most 30 seconds for the helper and rethrows, wrapped, any failure from its
			// steps.
			helper.get(30, TimeUnit.SECONDS);
		}
	}

	/** Clicks a button of the success dialog once it shows. */
	Runnable onSuccess(Consumer<PreSanityCheck> click) {
		return () -> actOn(() -> applet.successDialog != null && applet.successDialog.isShowing(),
				() -> click.accept(applet));
	}

	/** Answers Yes to the option pane titled with this key's text once it shows. */
	Runnable yesTo(String titleKey) {
		String title = text(titleKey);
		// The JOptionPane is the dialog's first content component, and setting its value makes the
		// dialog that JOptionPane created close with that answer.
		return () -> actOn(() -> showingDialog(title) != null,
				() -> ((JOptionPane) showingDialog(title).getContentPane().getComponent(0)).setValue(JOptionPane.YES_OPTION));
	}

	static JDialog showingDialog(String title) {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
				return (JDialog) w;
		return null;
	}

	@Test
	void checkWithOk() throws Exception {
		run(onSuccess(a -> a.buttonOk.doClick()));

		// Exactly three status lines are expected when OK is pressed.
		assertEquals(List.of("status: " + text("PSC_StartPreJavaCheck"), "status: " + text("PSC_StartJavaCheck"),
				"status: " + text("PSC_EndJavaCheck")), output());
		assertEquals(text("PSC_TitleSucceeded"), applet.successDialog.getTitle());
		for (int i = 1; i <= 5; i++)
			assertTrue(applet.javaInfoArea.getText().contains(text("PSC_TextSuccess" + i)));
		assertFalse(applet.successDialog.isShowing());
		// Closing with OK must leave nothing in home.
		assertEquals(0, home.toFile().list().length);
	}

	@Test
	void javaInfoThenOk() throws Exception {
		String[] info = new String[1];
		run(onSuccess(a -> {
			a.buttonJavaInfo.doClick();
			// The text is read before OK is clicked, while the info view is still in the dialog.
			info[0] = ((JTextArea) a.javaInfoScrollPane.getViewport().getView()).getText();
			a.buttonOk.doClick();
		}));

		assertTrue(info[0].startsWith("Java System Properties:\n"));
		// Properties appear one per line as key=value.
		assertTrue(info[0].contains("\njava.version=" + System.getProperty("java.version") + "\n"));
		assertFalse(applet.buttonJavaInfo.isEnabled());
		assertFalse(applet.successDialog.isShowing());
	}

	@Test
	void clientCheckDownloadsWritesScriptAndLaunches() throws Exception {
		run(onSuccess(a -> a.buttonClientCheck.doClick()));

		// The download directory is named after user.name with _ClientCheck appended.
		Path dir = home.resolve(userName + "_ClientCheck");
		assertArrayEquals(clientCheckJar, Files.readAllBytes(dir.resolve("ClientCheck.jar")));
		assertArrayEquals(plafJar, Files.readAllBytes(dir.resolve("i2FrogPlaf.jar")));
		// The Unix command runs java unquoted with both jars on the classpath, and it must appear
		// as a line of its own in ClientCheck.sh.
		String cmd = System.getProperty("java.home") + "/bin/java -cp " + dir.resolve("ClientCheck.jar") + ":"
				+ dir.resolve("i2FrogPlaf.jar") + " com.i2.ds.install.tools.client.ClientCheck";
		assertTrue(Files.readString(dir.resolve("ClientCheck.sh")).contains("\n" + cmd + "\n"));
		assertTrue(output().contains("status: " + text("PSC_LaunchClientCheck")));
		assertNotNull(applet.proc);
		// The launched process must end within 30 seconds.
		assertTrue(applet.proc.waitFor(30, TimeUnit.SECONDS));
	}

	@Test
	void missingPlafJarStopsBeforeTheScript() throws Exception {
		Files.delete(codeBase.resolve("tools/i2FrogPlaf.jar"));
		run(onSuccess(a -> a.buttonClientCheck.doClick()));

		String url = codeBase.toUri().toURL() + "tools/i2FrogPlaf.jar";
		// The captured output is passed as the message so that a failure shows what was printed.
		assertTrue(output().contains("status: " + text("PSC_UnableToDownload") + url), output().toString());
		assertFalse(Files.exists(home.resolve(userName + "_ClientCheck/ClientCheck.sh")));
		assertNull(applet.proc);
	}

	@Test
	void fileInTheWayGetsACounter() throws Exception {
		// A plain file takes the usual directory name, so the applet uses the same name with 1
		// appended.
		Files.writeString(home.resolve(userName + "_ClientCheck"), "a file");
		run(onSuccess(a -> a.buttonClientCheck.doClick()));

		assertArrayEquals(plafJar, Files.readAllBytes(home.resolve(userName + "_ClientCheck1/i2FrogPlaf.jar")));
		assertTrue(applet.proc.waitFor(30, TimeUnit.SECONDS));
	}

	@Test
	void windowsScriptsWithDesktopShortcut(@TempDir Path userDir) throws Exception {
		String oldOs = System.getProperty("os.name");
		String oldUserDir = System.getProperty("user.dir");
		// A Windows os.name selects ClientCheck.bat and a quoted javaw. user.dir is where the
		// desktop shortcut is written once Yes is answered.
		System.setProperty("os.name", "Windows 10");
		System.setProperty("user.dir", userDir.toString());
		try {
			run(onSuccess(a -> a.buttonClientCheck.doClick()), yesTo("PSC_TitleDesktopShortCut"));
		} finally {
			System.setProperty("os.name", oldOs);
			System.setProperty("user.dir", oldUserDir);
		}
		Path dir = home.resolve(userName + "_ClientCheck");
		String cmd = "\"" + System.getProperty("java.home") + "/bin/javaw\" -cp \"" + dir.resolve("ClientCheck.jar")
				+ ":" + dir.resolve("i2FrogPlaf.jar") + "\" com.i2.ds.install.tools.client.ClientCheck";
		assertTrue(Files.readString(dir.resolve("ClientCheck.bat")).contains("\n" + cmd + "\n"));
		// The shortcut holds only the quoted path of the real script followed by a newline.
		assertEquals("\"" + dir.resolve("ClientCheck.bat") + "\"\n", Files.readString(userDir.resolve("ClientCheck.bat")));
	}

	@Test
	void permissionFailureOffersTheDebugPage() throws Exception {
		// the applet's own code may not read user.home; the JDK's privileged code still may
		ProtectionDomain applets = PreSanityCheck.class.getProtectionDomain();
		Permission refused = new PropertyPermission("user.home", "read");
		Policy oldPolicy = Policy.getPolicy();
		Policy.setPolicy(new Policy() {
			@Override
			public boolean implies(ProtectionDomain domain, Permission perm) {
				// Every other domain, including the JDK's, gets every permission; the applet's own
				// domain gets everything except reading user.home.
				return domain != applets || !refused.implies(perm);
			}
		});
		// The policy is consulted only while a security manager is installed.
		System.setSecurityManager(new SecurityManager());
		try {
			// The helper answers Yes on the failure dialog, after which init() lets the
			// AccessControlException escape through run().
			assertThrows(AccessControlException.class, () -> run(yesTo("PSC_TitleFailure")));
		} finally {
			System.setSecurityManager(null);
			Policy.setPolicy(oldPolicy);
		}
		assertTrue(output().contains("showDocument: " + codeBase.toUri().toURL() + "javacheckdebug.html"));
	}
}
