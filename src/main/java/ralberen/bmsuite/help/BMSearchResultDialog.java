/*
 * Lists the files that contain a search word while a background BMSearchThread, started by the
 * constructor, is still scanning. The thread calls appendEntry for each match and finishSearch
 * when it ends. Until then the finished flag makes the Show and Close actions and the keyboard
 * handler do nothing, and only Cancel works. finishSearch enables Show and turns Cancel into
 * Close, after which a selected path is loaded into the owning help frame as a file: URI. The
 * dialog is non-modal, so the help frame stays usable while results arrive.
 */
package ralberen.bmsuite.help;

import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class BMSearchResultDialog extends JDialog implements ActionListener {

	/**
	 * Keyboard counterpart of the buttons, ignored until the search has finished: Enter opens the
	 * selected result, and Escape closes the dialog and ends the search in the frame's menu panel.
	 */
	private static class BMDialogKeyAdapter extends KeyAdapter {
		
		private final BMSearchResultDialog dialog;
		
		private BMDialogKeyAdapter(BMSearchResultDialog dialog) {
			this.dialog = dialog;
		}
		
		public void keyReleased(KeyEvent e) {
			if(!dialog.finished)
				return;
			int c = e.getKeyCode();
			if(c == KeyEvent.VK_ENTER) {
				// With nothing selected Enter does nothing, so loadUri never gets an empty
				// selection.
				if(dialog.resultlist.getSelectedIndex() < 0)
					return;
				String path = (String)dialog.resultlist.getSelectedValue();
				// Result entries are plain file paths; e.g. /help/a.html becomes
				// file:/help/a.html.
				path = "file:" + path;
				dialog.helpframe.loadUri(path);
			} else if(c == KeyEvent.VK_ESCAPE) {
				dialog.helpframe.menupanel.finishSearch();
				dialog.hide();
			}
		}
	}

	/**
	 * Set only by finishSearch, which is called either by the search thread or by the Cancel
	 * action.
	 */
	private boolean finished = false;
	private JButton okbutton = null;
	private BMSearchThread thread = null;
	private JButton cancelbutton = null;
	private JList resultlist = null;
	private BMHelpFrame helpframe = null;

	public BMSearchResultDialog(final BMHelpFrame helpframe, String searchword, String dir, String extension) {
		super(helpframe);
		this.helpframe = helpframe;
		try {
			setLocation(BMSuite.getCenterOfFrame(helpframe, 300, 460));
			Color bc = BMSuite.theme_manager.getColor("std_background");
			Color fc = BMSuite.theme_manager.getColor("std_foreground");
			Font nf = BMSuite.theme_manager.getFont("normalplain");
			Font bf = BMSuite.theme_manager.getFont("normalbold");
			setSize(300, 460);
			setUndecorated(true);
			setTitle(BMSuite.language_manager.getTranslation("default", "search", "Search"));
			getContentPane().setLayout(new BorderLayout());
			// Non-modal so the constructor returns and the thread can fill the list while the user
			// keeps working.
			setModal(false);
		BMDialogKeyAdapter ka = new BMDialogKeyAdapter(this);
		addKeyListener(ka);
		setFocusable(true);

			BMPanel cpanel = new BMPanel(new BorderLayout());
			cpanel.setBackground(bc);
			cpanel.setBorder(BorderFactory.createRaisedBevelBorder());
			getContentPane().add(cpanel, BorderLayout.CENTER);

			BMPanel lpanel = new BMPanel(new BorderLayout());
			lpanel.setBackground(bc);
			lpanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
			JLabel cap = new JLabel(BMSuite.language_manager.getTranslation("default", "foundfiles", "Found files"));
			cap.setForeground(fc);
			cap.setFont(bf);
			lpanel.add(cap, BorderLayout.NORTH);
			resultlist = new JList(new DefaultListModel());
			resultlist.addKeyListener(ka);
			resultlist.setBackground(bc);
			resultlist.setForeground(fc);
			resultlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			resultlist.setFont(nf);
			JScrollPane scroller = new JScrollPane(resultlist);
			scroller.getViewport().setBackground(bc);
			lpanel.add(scroller, BorderLayout.CENTER);
			cpanel.add(lpanel, BorderLayout.CENTER);

			BMPanel bpanel = new BMPanel(new GridLayout(1, 2));
			bpanel.setBackground(bc);
			bpanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			okbutton = new JButton(BMSuite.language_manager.getTranslation("default", "show", "Show"));
			okbutton.setActionCommand("show");
			okbutton.addActionListener(this);
			okbutton.setBackground(bc);
			okbutton.setFont(bf);
			okbutton.setFocusPainted(false);
			okbutton.setForeground(fc);
			okbutton.setMargin(new Insets(0, 0, 0, 0));
			okbutton.setBorderPainted(false);
			// Show stays disabled until finishSearch, in step with the finished check in
			// actionPerformed.
			okbutton.setEnabled(false);
			bpanel.add(okbutton);
			cancelbutton = new JButton(BMSuite.language_manager.getTranslation("default", "cancel", "Cancel"));
			cancelbutton.setActionCommand("cancel");
			cancelbutton.addActionListener(this);
			cancelbutton.setBackground(bc);
			cancelbutton.setFont(bf);
			cancelbutton.setFocusPainted(false);
			cancelbutton.setForeground(fc);
			cancelbutton.setEnabled(true);
			cancelbutton.setMargin(new Insets(0, 0, 0, 0));
			cancelbutton.setBorderPainted(false);
			bpanel.add(cancelbutton);
			cpanel.add(bpanel, BorderLayout.SOUTH);

		// The search starts as soon as the dialog is built; if building throws first, the
		// exception is only printed and no thread is started.
		thread = new BMSearchThread(helpframe, searchword, dir, extension, this);
		thread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void actionPerformed(ActionEvent e) {
		String comm = e.getActionCommand();
		// Cancel is accepted before the search finishes: it stops the thread, forces progress to
		// 100 and moves the dialog into the finished state, so the results found so far stay
		// selectable.
		if(comm.equals("cancel")) {
			if(thread != null)
				thread.stop();
			helpframe.menupanel.setProgress(100);
			finishSearch();
			return;
		}
		if(!finished)
			return;
		if(comm.equals("close")) {
			helpframe.menupanel.finishSearch();
			hide();
		} else if(comm.equals("show")) {
			if(resultlist.getSelectedIndex() < 0)
				return;
			String path = (String)resultlist.getSelectedValue();
			path = "file:" + path;
			helpframe.loadUri(path);
		}
	}

	public void finishSearch() {
		finished = true;
		okbutton.setEnabled(true);
		cancelbutton.setText(BMSuite.language_manager.getTranslation("default", "close", "Close"));
		// Changing the command routes the next click to the close branch instead of stopping the
		// search again.
		cancelbutton.setActionCommand("close");
		cancelbutton.setEnabled(true);
	}

	/**
	 * Called by the search thread once per matching file, so entries keep the order in which files
	 * were scanned.
	 */
	public void appendEntry(String text) {
		DefaultListModel lm = (DefaultListModel)resultlist.getModel();
		lm.addElement(text);
	}

}
