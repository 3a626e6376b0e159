/*
 * A Swing window takes a source folder and a result folder, and checks the JavaScript files in the
 * source folder with JSParse. Both folders are remembered in a cache file under the user's home.
 * Startup reads that cache into inits before the text fields are built, and every Browse, Open or
 * Translate step that sets a folder writes inits back through savecache. Translate runs on its own
 * thread: it checks the folders, creates the result folder if the user agrees, and mirrors the
 * source tree into it through proc. It then parses the matching files and appends any error
 * excerpt to the text area. Cancel only clears keepdoing, which proc tests on entry.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.Border;
import javax.swing.filechooser.FileFilter;

public class JSCleaner extends JFrame {

	/**
	 * initComponents must come first: it loads the cache and creates the jPanel1 field that the
	 * size call below needs.
	 */
	public JSCleaner() {
		initComponents();

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setLocationRelativeTo(null);
		jPanel1.setPreferredSize(new Dimension(600, 400));

	}

	/**
	 * Shows a directory-only chooser that opens at the user's home. The argument "1" fills the
	 * resource field and inits[0]; any other value fills the result field and inits[1]. The cache
	 * is rewritten only when a folder is approved, so cancelling leaves both untouched.
	 */
	void opensel(String w) {
		JFileChooser fileChooser = new JFileChooser(
				System.getProperty("user.home"));
		fileChooser.setFileFilter(new FolderFilter());
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int returnValue = fileChooser.showOpenDialog(null);
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			File f = fileChooser.getSelectedFile();
			if (f != null) {
				if (w.equals("1")) {
					jTextField1.setText(f.getAbsolutePath());
					inits[0] = f.getAbsolutePath();
				} else {
					jTextField2.setText(f.getAbsolutePath());
					inits[1] = f.getAbsolutePath();
				}
				savecache();
			}
		}
	}

	/**
	 * Opens a chooser at the result folder path, with one trailing slash, backslash or pipe
	 * removed. Picking a directory makes it the new result folder and saves the cache. Picking a
	 * file appends its whole text to the text area.
	 */
	void openfile() {

		String y = jTextField2.getText().replaceFirst("[/|\\\\]$", "");

		JFileChooser fileChooser = new JFileChooser(y);
		int returnValue = fileChooser.showOpenDialog(null);
		if (returnValue == JFileChooser.APPROVE_OPTION) {
			File f = fileChooser.getSelectedFile();

			if (f != null && f.isDirectory()) {
				jTextField2.setText(f.getAbsolutePath());
				inits[1] = f.getAbsolutePath();
				savecache();
			} else if (f != null && f.isFile()) {

				try {
					Scanner sc = new Scanner(f);
					// The \Z delimiter makes next() return everything up to the end of input. Any
					// exception, including the one next() throws on an empty file, leaves the text
					// area unchanged.
					String line = sc.useDelimiter("\\Z").next();
					sc.close();
					jTextArea.append(line);
				} catch (Exception e) {
				}
			}
		}
	}

	boolean done = false;

	/**
	 * Writes inits as "resource;result" to cache.txt in a JSCleaner folder under the user's home,
	 * creating that folder first if needed. The old file is deleted and the writer opens with
	 * append false, so the file holds only the current pair. Any exception is swallowed, so a
	 * failed write is not reported.
	 */
	private void savecache() {
		String f = System.getProperty("user.home");

		File fh = new File(f, "JSCleaner");

		if (!fh.exists())
			fh.mkdir();
		try {
			new File(f + File.separator + "JSCleaner" + File.separator
					+ "cache.txt").delete();
			FileWriter f1 = new FileWriter(f + File.separator + "JSCleaner"
					+ File.separator + "cache.txt", false);

			f1.append(inits[0] + ";" + inits[1]);
			f1.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Makes the folder chooser list only directories. The description is the text the chooser
	 * shows for this filter.
	 */
	private static class FolderFilter extends FileFilter {
		public boolean accept(File file) {
			return file.isDirectory();
		}

		public String getDescription() {
			return "We only take directories";
		}
	};

	/**
	 * Declared before inits because field initializers run in textual order, and inits reads this
	 * flag to pick the separator for its default paths.
	 */
	boolean isunix = File.separator.equals("/");

	/**
	 * Default folders: index 0 is the resource folder and index 1 the result folder.
	 * initComponents overwrites them from the cache before the text fields are built.
	 */
	String[] inits = {
			System.getProperty("user.home")
					+ (isunix ? "/Documents/NeatbansProjects/project1"
							: "\\Documents\\NeatbansProjects\\project1"),
			System.getProperty("user.home")
					+ (isunix ? "/Documents/NeatbansProjects/projectNew"
							: "\\Documents\\NeatbansProjects\\projectNew") };

	/**
	 * Loads the cache first so the text fields start with the remembered folders. The first line
	 * is split on ';': its first part becomes the resource folder, and its second part, if
	 * present, the result folder. A missing file keeps the defaults, and a read failure such as an
	 * empty file is swallowed with the same result.
	 */
	private void initComponents() {
		try {

			File f = new File(System.getProperty("user.home") + File.separator
					+ "JSCleaner" + File.separator + "cache.txt");
			if (f.exists()) {
				Scanner sc = new Scanner(f);
				String line = sc.nextLine();
				sc.close();
				String[] as = line.split(";");

				inits[0] = as[0];

				if (as.length > 1)
					inits[1] = as[1];

			}
		} catch (Exception e) {
		}
		jFileChooser1 = new JFileChooser();
		this.jPanel1 = new JPanel();
		jLabel1 = new JLabel();
		jTextField1 = new JTextField(inits[0]);
		jButton2 = new JButton();
		jLabel2 = new JLabel();
		jTextField2 = new JTextField(inits[1]);
		jButton3 = new JButton();
		jButton4 = new JButton();
		jButton5 = new JButton();

		jButton1 = new JButton();
		jPanel2 = new JPanel();

		jTextArea = new JTextArea(40, 70);
		jTextArea.setBackground(Color.white);
		jTextArea.setFont(new Font("monospaced", Font.BOLD, 14));
		jTextArea.setLineWrap(true);
		jTextArea.setWrapStyleWord(true);
		js = new JScrollPane(jTextArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		js.setPreferredSize(new Dimension(680, 450));

		jFileChooser1.setCurrentDirectory(null);

		setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
		setTitle("Javascript Clean");
		getContentPane().setLayout(new BorderLayout());
		// This local panel shadows the jPanel1 field. Every component below goes into it, on a
		// grid of label, field and button columns.
		JPanel jPanel1 = new JPanel(new GridBagLayout());
		getContentPane().add(jPanel1);

		Border padding = BorderFactory.createEmptyBorder(20, 20, 20, 20);

		jPanel1.setBorder(padding);

		jLabel1.setText("Resource Folder");
		jLabel1.setAlignmentX(Component.RIGHT_ALIGNMENT);

		// One constraints object is reused for every add, so a property set for one component
		// carries over to the next until it is reset.
		GridBagConstraints c = new GridBagConstraints();

		c.gridy = 0;
		c.gridx = 0;

		jPanel1.add(jLabel1, c);

		jTextField1.setColumns(60);
		jTextField1.setMinimumSize(new Dimension(300, 20));

		c.gridx = 1;
		c.gridy = 0;

		jPanel1.add(jTextField1, c);

		jButton1.setText("Browse");
		jButton1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});
		c.gridx = 2;
		c.gridy = 0;

		jPanel1.add(jButton1, c);

		jLabel2.setText("Saving Resulted to Folder");
		jLabel2.setAlignmentX(Component.RIGHT_ALIGNMENT);

		c.gridx = 0;
		c.gridy = 1;

		jPanel1.add(jLabel2, c);

		jTextField2.setColumns(60);
		jTextField2.setMinimumSize(new Dimension(300, 20));

		c.gridx = 1;
		c.gridy = 1;

		jPanel1.add(jTextField2, c);

		jButton2.setText("Browse");
		jButton2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});
		c.gridx = 2;
		c.gridy = 1;

		jPanel1.add(jButton2, c);

		// The text area spans rows 2 to 4 of the middle column and takes all spare width. The
		// Translate, Cancel and Open buttons stack beside it in column 2.
		c.gridx = 1;
		c.gridy = 2;
		c.gridheight = 3;
		c.gridwidth = 1;
		c.weightx = 1;
		jPanel1.add(js, c);

		jButton3.setText("Translate");
		jButton3.setToolTipText("Convert");
		jButton3.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(final java.awt.event.ActionEvent evt) {
				// Translate runs off the event thread, so that Cancel can reach proc.
				new Thread(new Runnable() {
					public void run() {
						jButton3ActionPerformed(evt);
					}
				}).start();
			}
		});
		c.anchor = GridBagConstraints.EAST;
		c.gridx = 2;
		c.gridy = 2;
		// Reset after the scroll pane; otherwise Translate would also span three rows and take
		// spare width.
		c.gridheight = 1;
		c.gridwidth = 1;
		c.weightx = 0;
		jPanel1.add(jButton3, c);

		jButton4.setText("Cancel");
		jButton4.setToolTipText("Stop");
		jButton4.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				jButton4ActionPerformed(evt);
			}
		});
		c.gridx = 2;
		c.gridy = 3;
		c.anchor = GridBagConstraints.NORTH;
		jPanel1.add(jButton4, c);

		jButton5.setText("Open");
		jButton5.setToolTipText("Open");
		jButton5.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				openfile();
			}
		});
		c.gridx = 2;
		c.gridy = 4;
		c.anchor = GridBagConstraints.SOUTH;
		jPanel1.add(jButton5, c);

		pack();

	}

	/**
	 * Shared between the Translate worker thread and the Cancel handler on the event thread. Being
	 * volatile makes the Cancel write visible to the running walk.
	 */
	volatile boolean keepdoing = false;

	private javax.swing.JButton jButton1;
	private javax.swing.JButton jButton2;
	private javax.swing.JButton jButton3;
	private javax.swing.JButton jButton4;
	private JButton jButton5;
	private javax.swing.JFileChooser jFileChooser1;

	private javax.swing.JLabel jLabel1;
	private javax.swing.JLabel jLabel2;
	private javax.swing.JPanel jPanel1;
	private javax.swing.JPanel jPanel2;
	private javax.swing.JTextField jTextField1;
	private javax.swing.JTextField jTextField2;
	private JTextArea jTextArea;
	private JScrollPane js;

	/**
	 * Runs on the worker thread started by the Translate button.
	 */
	private void jButton3ActionPerformed(ActionEvent evt) {
		keepdoing = true;

		// Each path loses one trailing slash, backslash or pipe, so /home/u/src/ becomes
		// /home/u/src.
		String x = jTextField1.getText().replaceFirst("[/|\\\\]$", "");
		String y = jTextField2.getText().replaceFirst("[/|\\\\]$", "");

		ArrayList<String[]> listf = new ArrayList<String[]>();

		File src = new File(x);
		// A source that is missing or is not a directory ends the run with a message, before
		// anything is cached.
		if (src.isDirectory() == false) {
			jTextArea.append(x + " do not exist");
			return;
		}
		inits[0] = x;
		savecache();
		File save2 = new File(y);

		if (save2.exists() == false) {
			// Any answer other than Yes ends the run before scanning.
			if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(null, y
					+ " does not exist. Create?"))
				return;
			// mkdirs also creates any missing parent folders.
			save2.mkdirs();

		}

		y = jTextField2.getText().replaceFirst("[/|\\\\]$", "");
		inits[1] = y;
		savecache();
		// Mirrors every subfolder of the source under the result folder, and records each .java
		// path with its target folder in listf.
		proc(x, y, listf);
		// Only the top level of the source folder is scanned here, not its subfolders.
		for (File ff : src.listFiles()) {
			// A name passes when ".js" appears after its first character and ".jsp" appears
			// nowhere. So app.js and lib.json pass, while page.jsp and .jsrc do not.
			if (ff.getName().indexOf(".js") > 0 && ff.getName().indexOf(".jsp")<0)
				try {
					InputStream in = new FileInputStream(ff);
					Scanner ss = new Scanner(in);
					String line = ss.useDelimiter("\\Z").hasNext() ? ss.next() : "";
					ss.close();

					// A fresh parser is made for each file because JSParse keeps its position and
					// state in fields. valid returns "" for a clean scan; otherwise it returns a
					// numbered excerpt.
					JSParse p = new JSParse(line);
					String a = p.valid();
					if (!a.equals("")) {
						jTextArea.append("\n" + ff.getName() + ":" + a + "\n\n");
					}

				} catch (IOException e) {
					jTextArea.append("\n" + ff.getName() + ":\n" + e.getMessage() + "\n\n");
				}

		}
	}

	/**
	 * Depth-first walk. Each subdirectory of x maps to a folder of the same name under y, which is
	 * created if missing when the recursive call starts. Each file whose absolute path contains
	 * ".java" after its first character is added as {path, target folder}. keepdoing is tested
	 * only on entry, so Cancel takes effect at the next subfolder, not in the middle of a folder's
	 * loop.
	 */
	private void proc(String x, String y, ArrayList<String[]> listf) {

		if (keepdoing == false)
			return;

		File f1 = new File(y);
		if (f1.exists() == false)
			f1.mkdir();

		File v = new File(x);
		File[] list = v.listFiles();
		for (File f : list) {
			if (f.isDirectory())
				proc(f.getAbsolutePath(),
						y + File.separator + f.getName(), listf);
			else if (f.getAbsolutePath().lastIndexOf(".java") > 0) {
				listf.add(new String[] { f.getAbsolutePath(), y });
			}
		}

	}

	/**
	 * Clears the flag that proc tests on entry; no other shown code reads it.
	 */
	private void jButton4ActionPerformed(ActionEvent evt) {
		keepdoing = false;

	}

	private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {

		opensel("2");
	}

	private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {

		opensel("1");
	}

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String args[]) {

		// Switches to the Nimbus look and feel if it is installed. Otherwise the default stays,
		// and failures are only logged.
		try {
			for (UIManager.LookAndFeelInfo info : UIManager
					.getInstalledLookAndFeels()) {
				if ("Nimbus".equals(info.getName())) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		} catch (ClassNotFoundException ex) {
			Logger.getLogger(JSCleaner.class.getName()).log(Level.SEVERE, null,
					ex);
		} catch (InstantiationException ex) {
			Logger.getLogger(JSCleaner.class.getName()).log(Level.SEVERE, null,
					ex);
		} catch (IllegalAccessException ex) {
			Logger.getLogger(JSCleaner.class.getName()).log(Level.SEVERE, null,
					ex);
		} catch (UnsupportedLookAndFeelException ex) {
			Logger.getLogger(JSCleaner.class.getName()).log(Level.SEVERE, null,
					ex);
		}

		// The frame is built and shown on the event dispatch thread.
		java.awt.EventQueue.invokeLater(new Runnable() {
			public void run() {
				new JSCleaner().setVisible(true);
			}
		});
	}

}
