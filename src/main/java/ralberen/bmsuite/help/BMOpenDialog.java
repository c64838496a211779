/*
 * Asks the user for a file name, either typed into a text field or picked with a JFileChooser
 * filtered by the extension, description and directory flag given to the constructor. Submit,
 * through its button or dialogSubmit, hides the dialog and marks it accepted only when the field
 * is not empty. Cancel hides the dialog without marking it. After the dialog is hidden, the caller
 * reads isAccepted and then getFilename.
 */
package ralberen.bmsuite.help;

import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSmallDialog;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.utils.BMFileChooserExtensionFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class BMOpenDialog extends BMSmallDialog {
	private JTextField fnfield = null;
	/**
	 * Filter settings, kept only to build the BMFileChooserExtensionFilter each time browse is
	 * pressed.
	 */
	private String extension = "", description = "";
	private boolean showdirs = false;
	protected BMHelpFrame parent = null;
	/**
	 * Set to true only by a submit with a non-empty field; cancel leaves it as it was.
	 */
	protected boolean accepted = false;

	public BMOpenDialog(BMHelpFrame parent, String extension, String description, boolean showdirs) {
		super();
		// Any exception during setup is caught, so the dialog may hold only the components built
		// before the failure.
		try {
			// fonts and colors
			Color bc = BMSuite.theme_manager.getColor("std_background");
			Color fc = BMSuite.theme_manager.getColor("std_foreground");
			Font nf = BMSuite.theme_manager.getFont("normalplain");
			Font bf = BMSuite.theme_manager.getFont("normalbold");
			// init
			this.parent = parent;
			this.extension = extension;
			this.description = description;
			this.showdirs = showdirs;
			this.setTitle(BMSuite.language_manager.getTranslation("default", "open", "Open"));
			// The inherited keyadapter is attached to the dialog, the field and each button,
			// because key events go to whichever component has focus.
			this.addKeyListener(this.keyadapter);
			this.setFocusable(true);

			contentpanel.setLayout(new BorderLayout());
			// Two rows: the caption, and the field with its browse button.
			BMPanel bpanel = new BMPanel(new GridLayout(2, 1, 0, 3));
			bpanel.setBackground(bc);
			bpanel.setBorder(BorderFactory.createEmptyBorder(35, 10, 35, 10));
			JLabel caption = new JLabel(
					BMSuite.language_manager.getTranslation("default", "choosefile", "Choose file"));
			caption.setFont(bf);
			caption.setForeground(fc);
			bpanel.add(caption);
			BMPanel dpanel = new BMPanel(new BorderLayout(3, 0));
			dpanel.setBackground(bc);
			this.fnfield = new JTextField();
			this.fnfield.setBackground(bc);
			this.fnfield.setForeground(fc);
			this.fnfield.addKeyListener(this.keyadapter);
			this.fnfield.setFont(nf);
			this.fnfield.setBorder(BorderFactory.createLoweredBevelBorder());
			dpanel.add(this.fnfield, BorderLayout.CENTER);
			JButton button = new JButton(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" +
					                                           File.separator + "menu" + File.separator + "open" +
					                                           ".gif"));
			button.setActionCommand("browse");
			button.addActionListener(this);
			button.setBackground(bc);
			button.setFont(bf);
			button.setFocusPainted(false);
			button.addKeyListener(keyadapter);
			button.setForeground(fc);
			button.setMargin(new Insets(0, 4, 0, 4));
			button.setBorderPainted(true);
			dpanel.add(button, BorderLayout.EAST);
			bpanel.add(dpanel);
			this.contentpanel.add(bpanel, "Center");
			// Submit on the left and cancel on the right, each taking half the width.
			bpanel = new BMPanel(new GridLayout(1, 2));
			bpanel.setBackground(bc);
			button = new JButton(
					BMSuite.language_manager.getTranslation("default", "submit", "Submit"));
			button.setActionCommand("submit");
			button.setBackground(bc);
			button.setBorderPainted(false);
			button.setFocusPainted(false);
			button.addKeyListener(this.keyadapter);
			button.setFont(bf);
			button.setForeground(fc);
			button.addActionListener(this);
			button.setMargin(new Insets(0, 0, 0, 0));
			bpanel.add(button);
			button = new JButton(
					BMSuite.language_manager.getTranslation("default", "cancel", "Cancel"));
			button.setActionCommand("cancel");
			button.setBackground(bc);
			button.setBorderPainted(false);
			button.setFocusPainted(false);
			button.addKeyListener(this.keyadapter);
			button.setFont(bf);
			button.setForeground(fc);
			button.addActionListener(this);
			button.setMargin(new Insets(0, 0, 0, 0));
			bpanel.add(button);
			this.contentpanel.add(bpanel, "South");
		} catch (Exception ignored) {
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String comm = e.getActionCommand();
		if (comm.equals("cancel")) this.hide();
		else if (comm.equals("submit")) {
			// An empty field keeps the dialog open and accepted false.
			if (this.fnfield.getText().length() == 0) return;
			this.accepted = true;
			this.hide();
		} else if (comm.equals("browse")) {
			String base = BMSuite.config_manager.getInstallPath();
			JFileChooser ch = new JFileChooser();
			ch.setMultiSelectionEnabled(false);
			ch.setDialogTitle(
					BMSuite.language_manager.getTranslation("default", "choosefile", "Choose file"));
			// The chooser opens in the install directory each time, not at the path already in the
			// field.
			ch.setCurrentDirectory(new File(base));
			ch.setFileFilter(new BMFileChooserExtensionFilter(this.extension, this.showdirs,
			                                                  this.description));
			ch.setControlButtonsAreShown(true);
			ch.setBackground(BMSuite.theme_manager.getColor("std_background"));
			ch.setApproveButtonText(BMSuite.language_manager.getTranslation("default", "submit", "Submit"));
			ch.setApproveButtonToolTipText("");
			try {
				// Only an approved choice overwrites the field; closing the chooser any other way
				// keeps the typed text.
				if (ch.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
					this.fnfield.setText(ch.getSelectedFile().getPath());
			} catch (Exception ignored) {
			}
		}
	}

	public String getFilename() {
		return this.fnfield.getText();
	}

	public boolean isAccepted() {
		return this.accepted;
	}

	/**
	 * Same rule as the submit button: an empty field does nothing and the dialog stays open.
	 */
	protected void dialogSubmit() {
		if (this.fnfield.getText().length() == 0) return;
		this.accepted = true;
		this.hide();
	}

	/**
	 * Hides the dialog without touching accepted.
	 */
	protected void dialogCancel() {
		this.hide();
	}
}
