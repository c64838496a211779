/*
 * Modal dialog for creating or editing a page: it wraps an MVISPageEditPanel with Submit and
 * Cancel buttons. Given a page, it fills the fields from that page and disables the template
 * choice; with null the panel keeps its defaults. The dialog never writes back to the page, so
 * after wasCanceled returns false the values have to be read from getPagePanel.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMNormalDialog;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.JButton;

public class MVISPageDialog extends BMNormalDialog {
	private MVISPage page = null;
	private MVISPageEditPanel editpanel = null;
	private boolean canceled = true;
	
	public MVISPageDialog(MVISPage page) {
		this.page = page;
		
		Color bc = BMSuite.theme_manager.getColor("std_background");
		Color fc = BMSuite.theme_manager.getColor("std_foreground");
		BMSuite.theme_manager.getFont("normalplain");
		Font bf = BMSuite.theme_manager.getFont("normalbold");
		addKeyListener(keyadapter);
		setFocusable(true);
		
		contentpanel.setLayout(new BorderLayout());
		editpanel = new MVISPageEditPanel();
		// A null page means a new page, and only then can a template be chosen.
		if( page != null ) {
			editpanel.templatebox.setEnabled(false);
			editpanel.namefield.setText(page.getUName());
			editpanel.colorbutton.setBackground(page.getBackcolor());
			editpanel.hidebox.setSelected(page.getHide());
		}
		contentpanel.add(editpanel,BorderLayout.CENTER);
		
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

	/**
	 * Accepts without checking any field, so an empty name can come back as submitted.
	 */
	protected void dialogSubmit() {
		canceled = false;
		hide();
	}
	
	protected void dialogCancel() {
		hide();
	}
	
	public boolean wasCanceled() {
		return canceled;
	}
	/**
	 * Gives access to the panel's public fields, which hold the values entered by the user.
	 */
	public MVISPageEditPanel getPagePanel() {
		return editpanel;
	}
}
