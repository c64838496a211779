package ralberen.bmsuite;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import ralberen.bmsuite.core.BMSuite;

/**
 * Drives the real program: BMSuite started on a fresh copy of the install tree (target/test-install,
 * whose classes/ folder is on the test classpath), the action commands the menus and buttons send,
 * and modal dialogs answered from the test thread. Each test class runs in its own JVM.
 */
public class BMTestSupport {

	public static final File INSTALL = new File("target/test-install").getAbsoluteFile();
	/** Status of the last System.exit the program asked for, or null. */
	public static volatile Integer exitStatus = null;

	/** Copies install/ to target/test-install and blocks System.exit, recording its status. */
	public static void prepareInstall() throws IOException {
		deleteTree(INSTALL.toPath());
		Path src = new File("install").toPath();
		try (Stream<Path> s = Files.walk(src)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path t = INSTALL.toPath().resolve(src.relativize(p).toString());
				// links (to the stand-ins in stubs/) are copied as the files they point at
				if (Files.isDirectory(p)) Files.createDirectories(t);
				else Files.copy(p, t, StandardCopyOption.COPY_ATTRIBUTES);
			}
		}
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {}
			public void checkPermission(Permission perm, Object context) {}
			public void checkExit(int status) {
				// only the program's own exits are blocked, not the test runner's
				boolean program = false;
				for (StackTraceElement e : new Throwable().getStackTrace())
					if (e.getClassName().startsWith("ralberen.bmsuite.") && !e.getClassName().startsWith(BMTestSupport.class.getName())) program = true;
				if (!program) return;
				exitStatus = status;
				throw new SecurityException("exit " + status);
			}
		});
	}

	public static void deleteTree(Path p) throws IOException {
		if (!Files.exists(p, java.nio.file.LinkOption.NOFOLLOW_LINKS)) return;
		try (Stream<Path> s = Files.walk(p)) {
			for (Path q : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(q);
		}
	}

	/** Starts BMSuite on the test install tree and waits for its main window. */
	public static void startSuite(String... args) throws Exception {
		prepareInstall();
		launch(args);
		waitFor("main window", () -> BMSuite.mainframe != null && BMSuite.mainframe.isShowing());
		onEdt(() -> null);
	}

	public static void launch(String... args) {
		String[] all = new String[args.length + 1];
		System.arraycopy(args, 0, all, 0, args.length);
		all[args.length] = "-i=" + INSTALL.getPath();
		BMSuite.main(all);
	}

	public static File file(String path) {
		return new File(INSTALL, path);
	}

	public static void waitFor(String what, Callable<Boolean> cond) throws Exception {
		waitFor(what, cond, 20000);
	}

	public static void waitFor(String what, Callable<Boolean> cond, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			if (Boolean.TRUE.equals(cond.call())) { settle(); return; }
			Thread.sleep(50);
		}
		try { screenshot("timeout"); } catch (Exception e) {}
		fail("timed out waiting for " + what);
	}

	/** Lets the event thread finish the event it is handling (up to 10 s). */
	public static void settle() throws InterruptedException {
		if (SwingUtilities.isEventDispatchThread()) return;
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		SwingUtilities.invokeLater(done::countDown);
		done.await(10, java.util.concurrent.TimeUnit.SECONDS);
	}

	/** Runs on the event thread and waits for the result. */
	public static <T> T onEdt(Callable<T> c) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) return c.call();
		Object[] r = new Object[1];
		Exception[] ex = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try { r[0] = c.call(); } catch (Exception e) { ex[0] = e; }
		});
		if (ex[0] != null) throw ex[0];
		@SuppressWarnings("unchecked") T t = (T) r[0];
		return t;
	}

	/** Sends an action command later on the event thread, as a menu item or button does. */
	public static void send(ActionListener l, String command) {
		SwingUtilities.invokeLater(() -> l.actionPerformed(new ActionEvent(l, ActionEvent.ACTION_PERFORMED, command)));
	}

	/** Sends an action command and waits until it is handled (only for commands that open no modal dialog). */
	public static void sendAndWait(ActionListener l, String command) throws Exception {
		onEdt(() -> { l.actionPerformed(new ActionEvent(l, ActionEvent.ACTION_PERFORMED, command)); return null; });
	}

	/** Waits for a showing window of the given class (the newest one). */
	public static <T extends Window> T window(Class<T> cls) throws Exception {
		return window(cls, w -> true);
	}

	public static <T extends Window> T window(Class<T> cls, Predicate<T> p) throws Exception {
		Object[] found = new Object[1];
		waitFor("window " + cls.getSimpleName(), () -> {
			Window[] ws = Window.getWindows();
			for (int i = ws.length - 1; i >= 0; i--)
				if (cls.isInstance(ws[i]) && ws[i].isShowing() && p.test(cls.cast(ws[i]))) { found[0] = ws[i]; return true; }
			return false;
		});
		return cls.cast(found[0]);
	}

	public static void waitHidden(Window w) throws Exception {
		waitFor("window closed", () -> !w.isShowing());
	}

	/** All components of the given class below c, in tree order. */
	public static <T> List<T> all(Container c, Class<T> cls) {
		List<T> r = new ArrayList<>();
		collect(c, cls, r);
		return r;
	}

	private static <T> void collect(Component c, Class<T> cls, List<T> r) {
		if (cls.isInstance(c)) r.add(cls.cast(c));
		if (c instanceof javax.swing.JMenu) {
			for (Component m : ((javax.swing.JMenu) c).getMenuComponents()) collect(m, cls, r);
		}
		if (c instanceof Container) for (Component k : ((Container) c).getComponents()) collect(k, cls, r);
	}

	public static <T> T find(Container c, Class<T> cls) {
		List<T> l = all(c, cls);
		assertNotNull("no " + cls.getSimpleName(), l.isEmpty() ? null : l.get(0));
		return l.get(0);
	}

	public static AbstractButton button(Container c, String command) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (command.equals(b.getActionCommand())) return b;
		fail("no button " + command);
		return null;
	}

	/** Clicks the button with that action command, later on the event thread. */
	public static void click(Container c, String command) {
		AbstractButton b = button(c, command);
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Answers the showing file chooser with the given file. */
	public static void choose(File f) throws Exception {
		javax.swing.JDialog d = window(javax.swing.JDialog.class, w -> !all(w, JFileChooser.class).isEmpty());
		JFileChooser ch = find(d, JFileChooser.class);
		SwingUtilities.invokeLater(() -> { ch.setSelectedFile(f); ch.approveSelection(); });
		waitHidden(d);
	}

	/** Cancels the showing file chooser. */
	public static void cancelChooser() throws Exception {
		javax.swing.JDialog d = window(javax.swing.JDialog.class, w -> !all(w, JFileChooser.class).isEmpty());
		JFileChooser ch = find(d, JFileChooser.class);
		SwingUtilities.invokeLater(ch::cancelSelection);
		waitHidden(d);
	}

	/** Picks the item in the chooser (projects, devices, templates) and submits it. */
	public static void chooseItem(String item) throws Exception {
		ralberen.bmsuite.core.BMChooseDialog c = window(ralberen.bmsuite.core.BMChooseDialog.class);
		onEdt(() -> { find(c, javax.swing.JComboBox.class).setSelectedItem(item); return null; });
		click(c, "submit");
		waitHidden(c);
	}

	/** Waits until a server (an engine stand-in) accepts connections on the port of this machine. */
	public static void waitPort(int port) throws Exception {
		waitFor("port " + port, () -> {
			try (java.net.Socket s = new java.net.Socket("127.0.0.1", port)) { return true; } catch (IOException e) { return false; }
		}, 60000);
	}

	/** Waits for a dialog of that class, reads its first text field (the name), then answers it with the button. */
	public static <T extends Window> String answerNamed(Class<T> cls, String command) throws Exception {
		String name = all(window(cls), javax.swing.JTextField.class).get(0).getText();
		answer(cls, command);
		return name;
	}

	/** EIB table > Edit device with another device's or an unreadable group address: refused, the dialog stays open, then Cancel. */
	public static <T extends Window> void editToRefusedAddress(Container table, Class<T> cls, String grp) throws Exception {
		click(table, "editdevice");
		T d = window(cls);
		onEdt(() -> { all(d, javax.swing.JTextField.class).get(1).setText(grp); return null; });
		click(d, "submit");
		settle();
		org.junit.Assert.assertTrue(d.isShowing());
		answer(cls, "cancel");
	}

	/** EIB table > New device "Neu" with an unreadable group address: refused, the dialog stays open; then with a taken address it closes. */
	public static <T extends Window> void newWithRefusedThenTakenAddress(Container table, Class<T> cls, String taken) throws Exception {
		click(table, "newdevice");
		T d = window(cls);
		onEdt(() -> { all(d, javax.swing.JTextField.class).get(0).setText("Neu"); all(d, javax.swing.JTextField.class).get(1).setText("abc"); return null; });
		click(d, "submit");
		settle();
		org.junit.Assert.assertTrue(d.isShowing());
		onEdt(() -> { all(d, javax.swing.JTextField.class).get(1).setText(taken); return null; });
		answer(cls, "submit");
	}

	/** Waits for a dialog of that class, clicks the button and waits until it is closed. */
	public static <T extends Window> T answer(Class<T> cls, String command) throws Exception {
		T w = window(cls);
		click(w, command);
		waitHidden(w);
		return w;
	}

	/** Clicks the item with that command (in a submenu too) in the popup menu that is showing. */
	public static void popupItem(String command) throws Exception {
		waitFor("popup item " + command, () -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing()) for (javax.swing.JPopupMenu menu : all(w, javax.swing.JPopupMenu.class))
					if (menu.isShowing()) for (javax.swing.JMenuItem i : all(menu, javax.swing.JMenuItem.class))
						if (i.isEnabled() && command.equals(i.getActionCommand())) {
							SwingUtilities.invokeLater(() -> { menu.setVisible(false); i.doClick(); });
							return true;
						}
			return false;
		});
	}

	/** Saves a picture of the screen to target/screens/<name>.png, to look at. */
	public static void screenshot(String name) throws Exception {
		java.awt.Rectangle r = new java.awt.Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
		File f = new File("target/screens/" + name + ".png");
		f.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(new java.awt.Robot().createScreenCapture(r), "png", f);
	}

	/** A (private) field of a dialog or component, as the code behind a form reads it. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {}
		}
		throw new NoSuchFieldException(name);
	}

	public static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
	}
}
