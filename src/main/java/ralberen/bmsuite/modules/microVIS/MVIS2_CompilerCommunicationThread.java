/*
 * Runs a compile session in a background thread: it starts an external server program, connects to
 * it over a local socket and sends each line of readarea after simple preprocessing. It shows the
 * server's replies in the dialog's text area. Sending and reading alternate, one reply line read
 * after each line sent, and after the last line it reads until the server closes the stream.
 * getError reports whether startup, connection or the session failed.
 */
package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.dialogs.MVIS2_CompilerThreadText;

import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.JTextArea;

public class MVIS2_CompilerCommunicationThread extends Thread {

	protected String host = "127.0.0.1";
	protected int port = 58316;
	protected boolean error = false;

	protected String command = "";

	protected Socket socket = null;
	protected OutputStream out = null;
	protected InputStream in = null;

	public boolean running = false;
	public boolean connected = false;
	public Process op = null;

	protected BufferedReader reader = null;

	public JTextArea textarea = null;
	public JTextArea readarea = null;

	protected HashMap defines = new HashMap();

	protected MVIS2_CompilerThreadText thrt = null;

	public MVIS2_CompilerCommunicationThread(JTextArea readarea, MVIS2_CompilerThreadText thrt) {
		super();
		running = true;
		this.readarea = readarea;
		this.thrt = thrt;
	}

	private static class DialogKeyAdapter extends KeyAdapter {
		private final MVIS2_CompilerCommunicationThread owner;

		private DialogKeyAdapter(final MVIS2_CompilerCommunicationThread thread) {
			owner = thread;
		}

		/**
		 * The output area is not editable, so typed characters are appended by hand;
		 * out.write(int) sends only the low byte of the character, and any write failure is
		 * ignored.
		 */
		public void keyTyped(final KeyEvent e) {
			owner.textarea.append("" + e.getKeyChar());
			try {
				owner.out.write(e.getKeyChar());
			} catch (final Exception ex) {
			}
		}
	}

	public void run() {
		final DialogKeyAdapter ka = new DialogKeyAdapter(this);
		final Font nf = BMSuite.theme_manager.getFont("normalplain");

		textarea = thrt.textarea;
		textarea.setEditable(false);
		textarea.addKeyListener(ka);
		textarea.setFont(nf);

		// server.<ext> from the install path's tools directory, as MicroFMCommunicationThread starts it
		final String os = System.getProperty("os.name").toLowerCase();
		final String bpath = BMSuite.config_manager.getInstallPath() + "microfm" + File.separator + "tools" + File.separator + "server."
				+ ((os.indexOf("windows") >= 0 || os.indexOf("microsoft") >= 0) ? "exe" : "bin");
		try {
			op = Runtime.getRuntime().exec(new String[] { bpath, host, "" + port });
		} catch (final Exception ex) {
			thrt.hide();
			error = true;
			return;
		}
		int retry = 0;
		// error starts true and is cleared only once a connection greets with a line starting
		// "Connected"; up to 20 attempts, each after a 500 ms pause, give the server about ten
		// seconds to come up.
		error = true;
		while (retry++ < 20) {

			try {
				sleep(500);
				socket = new Socket(host, port);
				out = socket.getOutputStream();
				in = socket.getInputStream();
				reader = new BufferedReader(new InputStreamReader(in));
				final String in_line = reader.readLine().trim();
				if (!in_line.startsWith("Connected")) {
					reader.close();
					in.close();
					out.close();
					if (socket != null) {
						if (!socket.isClosed()) {
							socket.close();
						}
					}
					continue;
				}
				error = false;
				connected = true;
				break;
			} catch (final Exception iw) {
				try {
					if (socket != null) {
						socket.close();
					}
				} catch (final Exception ex) {
				}
			}
		}
		if (error) {
			thrt.hide();
			return;
		}
		int linenumber = 0;
		int linestart;
		int lineend;
		final int linecount = readarea.getLineCount();
		try {
			while (true) {
				if ((connected) && (linenumber < linecount)) {
					if (linenumber == 0) {
						sleep(500);
					}
					linestart = readarea.getLineStartOffset(linenumber);
					lineend = readarea.getLineEndOffset(linenumber);
					final String line = readarea.getText(linestart, lineend - linestart);
					compile(line);
					linenumber++;
				}
				// read response Data from Socket
				final String in_line = reader.readLine(); // read next Line
				if (in_line == null) {
					break;
				}
				final String l = in_line.trim();
				if (textarea != null) {
					if (!l.equals("")) {
						textarea.append(l + "\n");
					}
				}
			}
			// The session counts as failed if the server closed the stream before at least
			// linecount-1 lines were sent, e.g. with 10 lines, stopping after 8 sets error but
			// after 9 does not.
			if (linenumber < (linecount - 1)) {
				error = true;
			}
			in.close();
			out.close();
			thrt.hide();
			if (socket != null) {
				if (!socket.isClosed()) {
					socket.close();
				}
			}
			if (op != null) {
				op.destroy();
				op = null;
			}
			running = false;
		} catch (final Exception e) {
			e.printStackTrace();
			final String tmp = e.getMessage().toUpperCase();
			// Exceptions whose message is "socket closed" or "connection reset", in any case,
			// count as a normal end and raise no alert; any other sets error and shows a
			// translated communication-error alert.
			if ((!tmp.equals("SOCKET CLOSED")) && (!tmp.equals("CONNECTION RESET"))) {
				error = true;
				final BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS",
					"Commerror", "Kommunikationsfehler")
					+ e.toString());
				alert.setVisible(true);
			}
			if (op != null) {
				op.destroy();
				op = null;
			}
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (final Exception ex) {
			}

			running = false;
		}
		thrt.hide();
	}

	public void end() {
		running = false;
		try {
			if (op != null) {
				op.destroy();
				op = null;
			}
			socket.close();
		} catch (final Exception ex) {
			System.out.print("OOPS");
		}
		thrt.hide();
	}

	public void replaceandsend(final String str) {
		if (out == null) {
			return;
		}
		final StringTokenizer intoken = new StringTokenizer(str);
		int i, cnt = intoken.countTokens();
		if (cnt == 0) {
			sendcr();
			return;
		}
		MVISEIBDevice dev;
		byte[] charline;
		String sub;
		for (i = 0; i < cnt; i++) {
			sub = intoken.nextToken();
			// Each whitespace token is written separately, followed by a space or, for the last, a
			// newline; a token "eib.<name>" is first replaced by that device's object number, or
			// -1 if the device manager finds none.
			if (sub.startsWith("eib.")) {
				dev = MicroVISModul.eibmanager.devicebyname(sub.substring(4));
				if (dev == null) {
					sub = "-1";
				} else {
					sub = "" + dev.getObjnr();
				}
			}
			sub = sub + (i == (cnt - 1) ? "\n" : " ");
			charline = sub.getBytes();
			try {
				out.write(charline);
				out.flush();
			} catch (final Exception iw) {
			}
		}
	}

	void sendcr() {
		try {
			out.write("\n".getBytes());
			out.flush();
		} catch (final Exception iw) {
		}
	}

	void compile(final String inline) {
		// split("\\s") splits on single whitespace characters, so an empty line yields one empty
		// token that takes the general path below; its output " \n" has no tokens, so
		// replaceandsend sends just a newline.
		final String substr[] = inline.trim().split("\\s");
		if (substr.length == 0) {
			sendcr();
			return;
		}
		if (substr[0].equalsIgnoreCase("#include")) {
			sendcr();
			return;
		}
		// "#define NAME a b" stores "a b " under NAME and a bare "#define" falls to the directive
		// branch below; every directive line sends only a newline, so the server still gets one
		// line per source line.
		if (substr[0].equalsIgnoreCase("#define") && (substr.length >= 2)) {
			String rep = "";
			int i;
			for (i = 2; i < substr.length; i++) {
				rep = rep + substr[i] + " ";
			}
			defines.put(substr[1], rep);
			sendcr();
			return;
		}
		if (substr[0].startsWith("#")) {
			sendcr();
			return;
		}
		String outstr = "";
		int i;
		String rep;
		// A token that is a defined name is replaced once by its stored text, without rescanning;
		// the result is shown in the text area before it is sent.
		for (i = 0; i < substr.length; i++) {
			rep = (String) defines.get(substr[i]);
			if (rep != null) {
				outstr = outstr + rep + " ";
			} else {
				outstr = outstr + substr[i] + " ";
			}
		}
		outstr = outstr + "\n";
		textarea.append(outstr);
		replaceandsend(outstr);
	}

	public boolean getError() {
		return error;
	}
}
