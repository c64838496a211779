/*
 * Shows a modal, undecorated prompt that collects a search word and a case-sensitivity choice. The
 * constructor builds the whole layout. A shared key adapter and the button listener decide how the
 * prompt closes: only Enter or Submit with non-empty text clear the canceled flag, while Escape or
 * Cancel leave it set. Because the dialog is modal, the caller blocks while it is shown and
 * afterwards reads isCanceled, getSearchWord and isCaseSensitive to act on the input.
 */
package ralberen.bmsuite.help;

import ralberen.bmsuite.core.BMImageComponent;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

public class BMSearchDialog extends JDialog implements ActionListener {

	/**
	 * Handles Escape and Enter on whichever registered component has focus, so the dialog can be
	 * closed from the keyboard without using its buttons.
	 */
	private static class BMDialogKeyAdapter extends KeyAdapter {
		
		private final BMSearchDialog dialog;
		
		private BMDialogKeyAdapter(BMSearchDialog dialog) {
			this.dialog = dialog;
		}
		
		public void keyReleased(KeyEvent e) {
			int c = e.getKeyCode();
			if(c == KeyEvent.VK_ESCAPE || c == KeyEvent.VK_ENTER) {
				// Enter with an empty field does nothing, so an empty search can't be submitted;
				// Escape always closes with canceled still true.
				if(c == KeyEvent.VK_ENTER && dialog.searchfield.getText().length() == 0)
					return;
				if(c == KeyEvent.VK_ENTER)
					dialog.canceled = false;
				dialog.hide();
			}
		}
	}
	
	/**
	 * Starts true so that any way of closing other than a successful submit reports cancellation.
	 */
	private boolean canceled = true;
	private JTextField searchfield = null;
	private JCheckBox casebox = null;

	public BMSearchDialog(Frame parent, String searchyet) {
		super();
		try {
			// Centers the fixed 400x160 box on the parent; e.g. a parent at x=100 with width 1000
			// gives x = 100 + (1000 - 400) / 2 = 400. A null parent fails here and is rethrown by
			// the catch below.
			int x = parent.getX() + (parent.getWidth() - 400) / 2;
			int y = parent.getY() + (parent.getHeight() - 160) / 2;
			setLocation(x, y);
			Color bc = BMSuite.theme_manager.getColor("std_background");
			Color fc = BMSuite.theme_manager.getColor("std_foreground");
			Font nf = BMSuite.theme_manager.getFont("normalplain");
			Font bf = BMSuite.theme_manager.getFont("normalbold");
			setSize(400, 160);
			setUndecorated(true);
			setTitle(BMSuite.language_manager.getTranslation("default", "search", "Search"));
			getContentPane().setLayout(new BorderLayout());
			setModal(true);
		// One adapter instance is registered on the dialog, the text field and the checkbox, so
		// Escape and Enter work wherever focus is.
		BMDialogKeyAdapter ka = new BMDialogKeyAdapter(this);
		addKeyListener(ka);
		setFocusable(true);

			BMPanel cpanel = new BMPanel(new BorderLayout());
			cpanel.setBackground(bc);
			cpanel.setBorder(BorderFactory.createRaisedBevelBorder());
		BMImageComponent pic = new BMImageComponent();
		pic.setImage(BMSuite.loadImage(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"dialog.gif", this));
		pic.setPreferredSize(new Dimension(80, 160));
		pic.setBorder(BorderFactory.createRaisedBevelBorder());
		getContentPane().add(pic, BorderLayout.WEST);
			BMPanel bpanel = new BMPanel(new GridLayout(1, 2));
			bpanel.setBackground(bc);
			bpanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			JButton button = new JButton(BMSuite.language_manager.getTranslation("default", "submit", "Submit"));
			button.setActionCommand("submit");
			button.addActionListener(this);
			button.setBackground(bc);
			button.setFont(bf);
			button.setFocusPainted(false);
			button.setForeground(fc);
			button.setMargin(new Insets(0, 0, 0, 0));
			button.setBorderPainted(false);
			bpanel.add(button);
			button = new JButton(BMSuite.language_manager.getTranslation("default", "cancel", "Cancel"));
			button.setActionCommand("cancel");
			button.addActionListener(this);
			button.setBackground(bc);
			button.setFont(bf);
			button.setFocusPainted(false);
			button.setForeground(fc);
			button.setMargin(new Insets(0, 0, 0, 0));
			button.setBorderPainted(false);
			bpanel.add(button);
			cpanel.add(bpanel, BorderLayout.SOUTH);

			bpanel = new BMPanel(new GridLayout(2, 1, 0, 3));
			bpanel.setBackground(bc);
			bpanel.setBorder(BorderFactory.createEmptyBorder(35, 10, 30, 10));
		// Prefilled with the earlier search text passed in by the caller.
		searchfield = new JTextField(searchyet);
		searchfield.setBackground(bc);
		searchfield.setForeground(fc);
		searchfield.addKeyListener(ka);
		searchfield.setFont(nf);
		searchfield.setBorder(BorderFactory.createLoweredBevelBorder());
			bpanel.add(searchfield);
		casebox = new JCheckBox();
		casebox.setText(BMSuite.language_manager.getTranslation("default", "casesensitive", "Case sensitive"));
		casebox.setBackground(bc);
		casebox.setForeground(fc);
		casebox.setFocusPainted(false);
		casebox.addKeyListener(ka);
		// Case-sensitive matching is the preselected choice.
		casebox.setSelected(true);
		casebox.setFont(nf);
		bpanel.add(casebox);
		cpanel.add(bpanel, BorderLayout.CENTER);
		getContentPane().add(cpanel, BorderLayout.CENTER);
		} catch (Exception e) {
			// Any failure while building the layout or loading theme, translation or image
			// resources reaches the creator as an unchecked exception.
			throw new IllegalStateException("Search dialog could not be built", e);
		}
	}

	/**
	 * Mirrors the key adapter: Cancel hides with canceled unchanged, and Submit is ignored while
	 * the field is empty.
	 */
	public void actionPerformed(ActionEvent e) {
		String comm = e.getActionCommand();
		if(comm.equals("cancel"))
			hide();
		else if(comm.equals("submit")) {
				if(searchfield.getText().length() == 0)
					return;
				canceled = false;
			hide();
		}
	}
	
	public boolean isCanceled() {
		return(canceled);
	}

	public String getSearchWord() {
		return(searchfield.getText());
	}

	public boolean isCaseSensitive() {
		return(casebox.isSelected());
	}

}
