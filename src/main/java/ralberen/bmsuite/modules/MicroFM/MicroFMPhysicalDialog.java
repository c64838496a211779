/*
 * Lets the user edit the device's physical address as three numbers. The constructor splits the
 * address of the shared MicroFMModul.project into three spinners. Submit joins their values back
 * with dots, stores the string on that project and saves it at once, while cancel only hides the
 * dialog. The spinner ranges 0–15, 0–15 and 0–255 match the 12- and 8-bit shifts the project uses
 * to turn the address into an int.
 */
package ralberen.bmsuite.modules.MicroFM;

import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSmallDialog;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * This dialog is used to set the physical address of this MicroFM device.
 * @see MicroFMModul
 */
public class MicroFMPhysicalDialog
	 extends BMSmallDialog {

	/**
	 * Models for the three address parts in order; dialogSubmit reads them to rebuild the dotted
	 * string.
	 */
	private SpinnerNumberModel fmodel = null;
	private SpinnerNumberModel smodel = null;
	private SpinnerNumberModel tmodel = null;

	public MicroFMPhysicalDialog() {
		Color bc = BMSuite.theme_manager.getColor("std_background");
		Color fc = BMSuite.theme_manager.getColor("std_foreground");
		Font nf = BMSuite.theme_manager.getFont("normalplain");
		Font bf = BMSuite.theme_manager.getFont("normalbold");
		// SpinnerNumberModel rejects a start value outside its range, so each stored part must lie
		// within the range its spinner gives below.
		int[] vs = getPhysValues();

		addKeyListener(keyadapter);
		setFocusable(true);

		contentpanel.setLayout(new BorderLayout());

		BMPanel panel = new BMPanel(new GridLayout(2,1));
			panel.setBackground(bc);
			panel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));

			JLabel cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "physaddr", "Physical address") + ":");
				cap.setFont(bf); cap.setForeground(fc);
				panel.add(cap);

			BMPanel fpanel = new BMPanel(new FlowLayout(FlowLayout.CENTER));
				fpanel.setBackground(bc);
				fmodel = new SpinnerNumberModel(vs[0],0,15,1);
				JSpinner spinner = new JSpinner(fmodel);
					spinner.setBackground(bc); spinner.setForeground(fc); spinner.setFont(nf);
					fpanel.add(spinner);

				smodel = new SpinnerNumberModel(vs[1],0,15,1);
				spinner = new JSpinner(smodel);
					spinner.setBackground(bc); spinner.setForeground(fc); spinner.setFont(nf);
					fpanel.add(spinner);

				tmodel = new SpinnerNumberModel(vs[2],0,255,1);
				spinner = new JSpinner(tmodel);
					spinner.setBackground(bc); spinner.setForeground(fc); spinner.setFont(nf);
					fpanel.add(spinner);
				panel.add(fpanel);
		contentpanel.add(panel,BorderLayout.CENTER);

		BMPanel bpanel = new BMPanel(new GridLayout(1,2));
			bpanel.setBackground(bc);
			JButton button = new JButton(BMSuite.language_manager.getTranslation("default", "submit", "Submit"));
				button.setActionCommand("submit");
				button.setBackground(bc); button.setBorderPainted(false); button.setFocusPainted(false);
				button.addKeyListener(keyadapter); button.setFont(bf);
				button.setForeground(fc); button.addActionListener(this);
				button.setMargin(new Insets(0,0,0,0));
				bpanel.add(button);
			button = new JButton(BMSuite.language_manager.getTranslation("default", "cancel", "Cancel"));
				button.setActionCommand("cancel");
				button.setBackground(bc); button.setBorderPainted(false); button.setFocusPainted(false);
				button.addKeyListener(keyadapter); button.setFont(bf);
				button.setForeground(fc); button.addActionListener(this);
				button.setMargin(new Insets(0,0,0,0));
				bpanel.add(button);
		contentpanel.add(bpanel,BorderLayout.SOUTH);
	}

	protected void dialogSubmit() {
		// Joins the spinner values, so 1, 2 and 3 give "1.2.3", which the project turns into 3 +
		// (2 << 8) + (1 << 12) = 4611.
		String v = fmodel.getValue()+"." + smodel.getValue()+"." + tmodel.getValue();
		MicroFMModul.project.setPhysicalAddress(v);
		// Saving here writes the whole project, including its code text and EIB table, not just
		// the address.
		MicroFMModul.project.saveProject();
		hide();
	}

	protected void dialogCancel() { hide(); }

	/**
	 * Any failure, such as no project, fewer than three dot-separated parts or a part that is not
	 * a number, falls back to 15.15.255, the project's default address; parts after the third are
	 * ignored.
	 */
	private int[] getPhysValues() {
		int[] result = new int[3];
		try {
			String[] parts = MicroFMModul.project.getPhysicalAddress().split("\\.");
			result[0] = Integer.parseInt(parts[0]);
			result[1] = Integer.parseInt(parts[1]);
			result[2] = Integer.parseInt(parts[2]);
		}catch(Exception e) {
			result[0] = 15;
			result[1] = 15;
			result[2] = 255;
		}
		return result;
	}
}
