/*
 * Drives the real JSCleaner window through Swing to check that it starts from cached folders,
 * fills fields from choosers, opens a file, translates a folder and honours Cancel. Each test gets
 * its own user.home under a temporary folder, and its windows are disposed afterwards. Lookups
 * walk the content pane in component order and pick matches by index or button text. Clicks that
 * open modal dialogs are queued on the event thread so the test thread can poll for the dialog,
 * answer it, then wait for any worker thread the click started.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Drives the real window; needs a display (xvfb-run -a). user.home is a temporary folder. */
public class JSCleanerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	JSCleaner window;
	File cache;

	@Before
	public void home() throws Exception {
		File home = tmp.newFolder("home");
		// Pointing user.home at a fresh folder keeps the cache file that JSCleaner reads and
		// writes out of the real home; cache is its expected place under that folder.
		System.setProperty("user.home", home.getPath());
		cache = new File(home, "JSCleaner" + File.separator + "cache.txt");
	}

	@After
	public void close() throws Exception {
		// Disposing every window, dialogs included, stops a window or leftover dialog from one
		// test being found by the next test's lookups.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows())
					w.dispose();
			}
		});
	}

	void open() throws Exception {
		// The window is built and shown on the event thread, and invokeAndWait returns only once
		// that is done, so lookups after open() see its components.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				window = new JSCleaner();
				window.setVisible(true);
			}
		});
	}

	/**
	 * Depth-first walk that adds matches in component order, so index 0 in the() and button()
	 * means the first such component in that order; a match that is itself a container is still
	 * searched.
	 */
	static <T> List<T> find(Container c, Class<T> type, List<T> found) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				found.add(type.cast(k));
			if (k instanceof Container)
				find((Container) k, type, found);
		}
		return found;
	}

	<T> T the(Class<T> type, int i) {
		return find(window.getContentPane(), type, new ArrayList<T>()).get(i);
	}

	JButton button(String text, int i) {
		List<JButton> named = new ArrayList<JButton>();
		for (JButton b : find(window.getContentPane(), JButton.class, new ArrayList<JButton>()))
			if (b.getText().equals(text))
				named.add(b);
		return named.get(i);
	}

	static void until(Callable<Boolean> done) throws Exception {
		// Polls up to 200 times, 50 ms apart, about ten seconds in all, then asserts one last call
		// so a condition that never held fails the test.
		for (int i = 0; i < 200 && !done.call(); i++)
			Thread.sleep(50);
		assertTrue(done.call());
	}

	/** The first component of the given type in a showing window other than the main one. */
	<T> T inDialog(final Class<T> type) throws Exception {
		final List<T> found = new ArrayList<T>();
		until(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows())
					if (w != window && w.isShowing())
						find(w, type, found);
				return !found.isEmpty();
			}
		});
		return found.get(0);
	}

	/** Clicks b, whose JFileChooser blocks the event thread, and approves f in that chooser. */
	void choose(final JButton b, final File f) throws Exception {
		// invokeLater, not invokeAndWait: the modal chooser opened by the click would keep
		// invokeAndWait from returning, so the test thread polls for the chooser instead.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		final JFileChooser chooser = inDialog(JFileChooser.class);
		// Approving the selection on the event thread closes the chooser and lets the blocked
		// click finish.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFile(f);
				chooser.approveSelection();
			}
		});
	}

	void clickTranslate(final File src, final File out) throws Exception {
		// Queued rather than waited on, because Translate may open a modal confirm that would
		// block the test thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				the(JTextField.class, 0).setText(src.getPath());
				the(JTextField.class, 1).setText(out.getPath());
				button("Translate", 0).doClick();
			}
		});
	}

	/**
	 * Translate with a missing output folder stops at "Create?"; Cancel is clicked there or not,
	 * then Yes, and the Translate thread is waited for; it must throw nothing.
	 */
	void translate(File src, File out, final boolean cancel) throws Exception {
		final List<Throwable> thrown = new ArrayList<Throwable>();
		// Exceptions from the Translate worker thread never reach the test thread, so a default
		// handler collects them for the check at the end.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				thrown.add(e);
			}
		});
		// Snapshot of live threads, so threads started by the click can be told apart afterwards.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		clickTranslate(src, out);
		final JOptionPane create = inDialog(JOptionPane.class);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				if (cancel)
					button("Cancel", 0).doClick();
				// The first button of the confirm pane, Yes per the comment above, is clicked
				// after the optional Cancel in the main window.
				find(create, JButton.class, new ArrayList<JButton>()).get(0).doClick();
			}
		});
		// Only new threads with the default name prefix Thread- are joined, each for up to ten
		// seconds, so the worker has finished before the output is checked.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Thread-"))
				t.join(10000);
		// Comparing with the list's text puts any thrown exception into the failure message.
		assertEquals("[]", thrown.toString());
	}

	File resources() throws Exception {
		File src = tmp.newFolder("src");
		new File(src, "sub" + File.separator + "deep").mkdirs();
		write(new File(src, "good.js"), "var a = 'x';\n");
		write(new File(src, "empty.js"), "");
		write(new File(src, "bad.js"), "var a = 1;\nvar b = 2;\nvar c = 'x\nvar d;\n");
		write(new File(src, "page.jsp"), "var c = 'x\nvar d;\n");
		return src;
	}

	static void write(File f, String text) throws Exception {
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void startsWithTheCachedFolders() throws Exception {
		cache.getParentFile().mkdirs();
		// The cache holds the source and output paths joined by a semicolon.
		write(cache, "/r/src;/r/out");
		open();
		assertEquals("/r/src", the(JTextField.class, 0).getText());
		assertEquals("/r/out", the(JTextField.class, 1).getText());
	}

	@Test
	public void eachBrowsePutsTheChosenFolderInItsFieldAndTheCache() throws Exception {
		final File src = tmp.newFolder("src"), out = tmp.newFolder("out");
		open();
		choose(button("Browse", 0), src);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return the(JTextField.class, 0).getText().equals(src.getPath());
			}
		});
		choose(button("Browse", 1), out);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return the(JTextField.class, 1).getText().equals(out.getPath());
			}
		});
		assertEquals(src.getPath() + ";" + out.getPath(), read(cache));
	}

	@Test
	public void openAppendsTheChosenFilesText() throws Exception {
		File f = tmp.newFile("a.js");
		write(f, "var a = 1;");
		open();
		choose(button("Open", 0), f);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return the(JTextArea.class, 0).getText().equals("var a = 1;");
			}
		});
	}

	@Test
	public void translateListsTheJsFilesThatDoNotScanAndMirrorsTheFolders() throws Exception {
		File src = resources(), out = new File(tmp.getRoot(), "out");
		open();
		translate(src, out, false);
		// Expected report: a blank line, the file name with a colon, the lines from where the scan
		// stopped as number, two spaces and text, then a blank line; good.js, empty.js and
		// page.jsp add nothing.
		assertEquals("\nbad.js:\n3  var c = 'x\n4  var d;\n\n", the(JTextArea.class, 0).getText());
		assertTrue(new File(out, "sub" + File.separator + "deep").isDirectory());
		assertEquals(src.getPath() + ";" + out.getPath(), read(cache));
	}

	@Test
	public void translateSaysWhenTheResourceFolderIsMissing() throws Exception {
		final File src = new File(tmp.getRoot(), "missing");
		open();
		clickTranslate(src, tmp.getRoot());
		until(new Callable<Boolean>() {
			public Boolean call() {
				return the(JTextArea.class, 0).getText().equals(src.getPath() + " do not exist");
			}
		});
	}

	@Test
	public void cancelStopsTheMirroring() throws Exception {
		File out = new File(tmp.getRoot(), "out");
		open();
		translate(resources(), out, true);
		assertTrue(out.isDirectory());
		// Cancel clicked before Yes still leaves the output folder created, but with no mirrored
		// sub folder in it.
		assertEquals(0, out.list().length);
	}
}
