/*
 * Edits three project-wide display settings (shutdown time, contrast and intensity) through
 * spinners in a small dialog. The constructor reads the current values from MicroVISModul.project
 * via getValues and creates one SpinnerNumberModel per setting. The models are kept as fields
 * because dialogSubmit later reads them back. Submit writes all three values into the project,
 * saves it and hides the dialog. Cancel only hides it and leaves the project untouched.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSmallDialog;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/******************************************************************************
 * class: MVISSettings
 * <p>
 * Desc:
 *     Dialog for the Settings
 *
 *****************************************************************************/
public class MVISSettings extends BMSmallDialog {

	/**
	 * The three models hold the edited values between construction and dialogSubmit. Each is
	 * created once in the constructor and read back as an Integer on submit.
	 */
	private SpinnerNumberModel stmodel = null;
	private SpinnerNumberModel cmodel = null;
	private SpinnerNumberModel bmodel = null;

	public MVISSettings() {
		Color bc = BMSuite.theme_manager.getColor("std_background");
		Color fc = BMSuite.theme_manager.getColor("std_foreground");
		Font nf = BMSuite.theme_manager.getFont("normalplain");
		Font bf = BMSuite.theme_manager.getFont("normalbold");
		// Index 0 holds the shutdown time, 1 the contrast and 2 the brightness, which matches the
		// order in which the spinners are built below.
		int[] vs = this.getValues();

		// Key events reaching the dialog itself go to the inherited key adapter, and setFocusable
		// lets the dialog hold focus so it can receive them.
		this.addKeyListener(this.keyadapter);
		this.setFocusable(true);

		this.contentpanel.setLayout(new BorderLayout());

		//Panel erzeugen
		BMPanel panel = new BMPanel(new GridLayout(3,2));
		panel.setBackground(bc);
		panel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));

		//Headline
		JLabel cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "shutdowntime", "Shutdowntime")+":");
		cap.setFont(bf);
		cap.setForeground(fc);
		panel.add(cap);
		//Eingabe
		this.stmodel = new SpinnerNumberModel(vs[0], 0, 255, 1);
		JSpinner spinner = new JSpinner(this.stmodel);
		spinner.setBackground(bc);
		spinner.setForeground(fc);
		spinner.setFont(nf);
		panel.add(spinner);
		//Headline
		cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "contrast", "Contrast")+":");
		cap.setFont(bf);
		cap.setForeground(fc);
		panel.add(cap);
		//Eingabe
		this.cmodel = new SpinnerNumberModel(vs[1], 0, 100, 1);
		spinner = new JSpinner(this.cmodel);
		spinner.setBackground(bc);
		spinner.setForeground(fc);
		spinner.setFont(nf);
		panel.add(spinner);
		//Headline
		cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "brightness", "Intensity")+":");
		cap.setFont(bf);
		cap.setForeground(fc);
		panel.add(cap);
		//Eingabe
		this.bmodel = new SpinnerNumberModel(vs[2], 0, 100, 1);
		spinner = new JSpinner(this.bmodel);
		spinner.setBackground(bc);
		spinner.setForeground(fc);
		spinner.setFont(nf);
		panel.add(spinner);

		//Panel in den Content
		this.contentpanel.add(panel, BorderLayout.CENTER);

		//Buttonpanel erzeugen
		BMPanel bpanel = new BMPanel(new GridLayout(1,2));
		bpanel.setBackground(bc);

		//Submit
		JButton button = new JButton(BMSuite.language_manager.getTranslation("default", "submit", "Submit"));
		// The action command, not the button text, identifies the button, so translated captions
		// don't change how the click is handled.
		button.setActionCommand("submit");
		button.setBackground(bc);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.addKeyListener(this.keyadapter);
		button.setFont(bf);
		button.setForeground(fc);
		button.addActionListener(this);
		button.setMargin(new Insets(0,0,0,0));
		bpanel.add(button);

		//Cancel
		button = new JButton(BMSuite.language_manager.getTranslation("default", "cancel", "Cancel"));
		button.setActionCommand("cancel");
		button.setBackground(bc);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.addKeyListener(this.keyadapter);
		button.setFont(bf);
		button.setForeground(fc);
		button.addActionListener(this);
		button.setMargin(new Insets(0,0,0,0));
		bpanel.add(button);

		//Panel in den Content
		this.contentpanel.add(bpanel, BorderLayout.SOUTH);
	}

	/**
	 * All three setters run before saveProject, so a single save writes the new values together.
	 * The spinner values are Integers because the models were built from int arguments.
	 */
	protected void dialogSubmit() {
		MicroVISModul.project.setshutdowntime(((Integer)this.stmodel.getValue()).intValue());
		MicroVISModul.project.setbrightness(((Integer)this.bmodel.getValue()).intValue());
		MicroVISModul.project.setcontrast(((Integer)this.cmodel.getValue()).intValue());
		MicroVISModul.project.saveProject();

		// hide closes the dialog without disposing it.
		this.hide();
	}

	protected void dialogCancel() {
		this.hide();
	}

	/**
	 * Returns the values in spinner order, so result[2] is brightness even though it is filled
	 * first.
	 */
	private int[] getValues() {
		int[] result = new int[3];

		result[2] = MicroVISModul.project.getbrightness();
		result[1] = MicroVISModul.project.getcontrast();
		result[0] = MicroVISModul.project.getshutdowntime();

		return result;
	}

}
