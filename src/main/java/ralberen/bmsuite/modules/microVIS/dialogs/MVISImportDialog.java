/*
 * Small modal dialog that asks for a new project name, prefilled with the given file name. Submit
 * accepts a non-empty name only if a new folder of that name can be created under
 * MicroVISModul.GetProjectPath(). That folder already exists on disk when the dialog closes with
 * canceled false, and the caller reads the name through getFilename.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSmallDialog;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class MVISImportDialog extends BMSmallDialog {
	/**
	 * True until a submit creates the project folder.
	 */
	protected boolean canceled = true;
	protected JTextField namefield = null;
	
	public MVISImportDialog(String filename) {
		Color bc = BMSuite.theme_manager.getColor("std_background");
		Color fc = BMSuite.theme_manager.getColor("std_foreground");
		Font nf = BMSuite.theme_manager.getFont("normalplain");
		Font bf = BMSuite.theme_manager.getFont("normalbold");
		addKeyListener(keyadapter);
		setFocusable(true);
		contentpanel.setLayout(new BorderLayout());

		BMPanel cpanel = new BMPanel(new GridLayout(2,1));
		cpanel.setBackground(bc);
		cpanel.setBorder(BorderFactory.createEmptyBorder(35,6,35,6));
		
		JLabel cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS","enterprojectname","Please enter the project name")+":");
		cap.setFont(bf);
		cap.setBackground(bc);
		cap.setForeground(fc);
		cpanel.add(cap);
		
		// The filename argument is the suggested project name.
		namefield = new JTextField(filename);
		namefield.setBackground(bc);
		namefield.setForeground(fc);
		namefield.setFont(nf);
		namefield.addKeyListener(keyadapter);
		namefield.setBorder(BorderFactory.createLoweredBevelBorder());
		cpanel.add(namefield);
		contentpanel.add(cpanel,BorderLayout.CENTER);

		BMPanel bpanel = new BMPanel(new GridLayout(1,2));
		bpanel.setBackground(bc);
		JButton button = new JButton(BMSuite.language_manager.getTranslation("default","submit","Submit"));
		button.setActionCommand("submit");
		button.setBackground(bc);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.addKeyListener(keyadapter);
		button.setFont(bf);
		button.setForeground(fc);
		button.addActionListener(this);
		button.setMargin(new Insets(0,0,0,0));
		bpanel.add(button);
		button = new JButton(BMSuite.language_manager.getTranslation("default","cancel","Cancel"));
		button.setActionCommand("cancel");
		button.setBackground(bc);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.addKeyListener(keyadapter);
		button.setFont(bf);
		button.setForeground(fc);
		button.addActionListener(this);
		button.setMargin(new Insets(0,0,0,0));
		bpanel.add(button);
		
		contentpanel.add(bpanel,BorderLayout.SOUTH);
	}

	public boolean wasCanceled() {
		return canceled;
	}
	
	protected void dialogSubmit() {
		String t = namefield.getText();
		// An empty field does nothing: there is no alert and the dialog stays open.
		if( t.length() == 0 ) {
			return;
		}
		// The name is joined to the project path as typed, without trimming.
		File f = new File(MicroVISModul.GetProjectPath()+File.separator+t);
		// Rejects a name whose folder already exists, and one that mkdir cannot create, e.g. a
		// name with characters the file system forbids. The alert is shown and the dialog stays
		// open for another try. Because of the short-circuit, mkdir runs only for names that do
		// not exist yet.
		if( f.exists() || !f.mkdir() ) {
			BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS","entervalidprojectname","Please enter a valid project name. The name must be a possible directory name."));
			alert.setVisible(true);
			return;
		}
		canceled = false;
		
		hide();
	}
	
	protected void dialogCancel() {
		hide();
	}
	
	/**
	 * Returns the current field text, which is the folder name and not a full path.
	 */
	public String getFilename() {
		return namefield.getText();
	}
}
