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
import java.util.concurrent.Callable;

import javax.swing.JButton;
import javax.swing.JFileChooser;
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
		System.setProperty("user.home", home.getPath());
		cache = new File(home, "JSCleaner" + File.separator + "cache.txt");
	}

	@After
	public void close() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				for (Window w : Window.getWindows())
					w.dispose();
			}
		});
	}

	void open() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				window = new JSCleaner();
				window.setVisible(true);
			}
		});
	}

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
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		final JFileChooser chooser = inDialog(JFileChooser.class);
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFile(f);
				chooser.approveSelection();
			}
		});
	}

	String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void startsWithTheCachedFolders() throws Exception {
		cache.getParentFile().mkdirs();
		Files.write(cache.toPath(), "/r/src;/r/out".getBytes(StandardCharsets.UTF_8));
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
		Files.write(f.toPath(), "var a = 1;".getBytes(StandardCharsets.UTF_8));
		open();
		choose(button("Open", 0), f);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return the(JTextArea.class, 0).getText().equals("var a = 1;");
			}
		});
	}
}
