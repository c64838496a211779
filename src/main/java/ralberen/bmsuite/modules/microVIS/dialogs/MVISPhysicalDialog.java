/*
 * Builds a small dialog that edits the project's physical address as three spinner fields and
 * writes the address back to the project as dot-joined text. The constructor first reads the
 * current address through getPhysValues, and each spinner model starts from those numbers. Submit
 * joins the three spinner values, stores the result in the project, saves the project and hides
 * the dialog. Cancel only hides the dialog. Both buttons register this dialog as their action
 * listener and differ only in their action command.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSmallDialog;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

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

public class MVISPhysicalDialog extends BMSmallDialog {
    /**
     * Spinner models {@link SpinnerNumberModel} for the three parts of the physical address
     */
    private SpinnerNumberModel fmodel = null, smodel = null, tmodel = null;

    /**
     * Creates a dialog for editing of the physical address of the project.
     */
    public MVISPhysicalDialog() {
        Color bc = BMSuite.theme_manager.getColor("std_background");
        Color fc = BMSuite.theme_manager.getColor("std_foreground");
        Font nf = BMSuite.theme_manager.getFont("normalplain"), bf = BMSuite.theme_manager.getFont("normalbold");
        // This must run before the models are built, because each model takes its start value from
        // this array. SpinnerNumberModel rejects a start value outside its min..max, so each part
        // must lie within its spinner's range.
        int[] vs = this.getPhysValues();
        // The dialog and both buttons share one key adapter, so keys reach it wherever the focus
        // is.
        this.addKeyListener(this.keyadapter);
        this.setFocusable(true);
        this.contentpanel.setLayout(new BorderLayout());
        BMPanel panel = new BMPanel(new GridLayout(2, 1));
        panel.setBackground(bc);
        panel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        JLabel cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "physaddr", "Physical address") + ":");
        cap.setFont(bf);
        cap.setForeground(fc);
        panel.add(cap);
        BMPanel fpanel = new BMPanel(new FlowLayout(FlowLayout.CENTER));
        fpanel.setBackground(bc);
        // The first two parts allow 0 to 15 and the third allows 0 to 255.
        this.fmodel = new SpinnerNumberModel(vs[0], 0, 15, 1);
        JSpinner spinner = new JSpinner(this.fmodel);
        spinner.setBackground(bc);
        spinner.setForeground(fc);
        spinner.setFont(nf);
        fpanel.add(spinner);
        this.smodel = new SpinnerNumberModel(vs[1], 0, 15, 1);
        spinner = new JSpinner(this.smodel);
        spinner.setBackground(bc);
        spinner.setForeground(fc);
        spinner.setFont(nf);
        fpanel.add(spinner);
        this.tmodel = new SpinnerNumberModel(vs[2], 0, 255, 1);
        spinner = new JSpinner(this.tmodel);
        spinner.setBackground(bc);
        spinner.setForeground(fc);
        spinner.setFont(nf);
        fpanel.add(spinner);
        panel.add(fpanel);
        this.contentpanel.add(panel, java.awt.BorderLayout.CENTER);
        BMPanel bpanel = new BMPanel(new GridLayout(1, 2));
        bpanel.setBackground(bc);
        JButton button = new JButton(BMSuite.language_manager.getTranslation("default", "submit", "Submit"));
        // The action command is what lets the shared listener tell the submit button from the
        // cancel button.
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
        button = new JButton(BMSuite.language_manager.getTranslation("default", "cancel", "Cancel"));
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
        this.contentpanel.add(bpanel, java.awt.BorderLayout.SOUTH);
    }

    /**
     * Stores the entered physical address in the project, saves the project
     * and hides the dialog.
     */
    protected void dialogSubmit() {
        // The leading empty string makes the whole expression string concatenation. For example,
        // spinner values 1, 1 and 200 give "1.1.200".
        String v = "" + this.fmodel.getValue() + "." + this.smodel.getValue() + "." + this.tmodel.getValue();
        MicroVISModul.project.setPhysicalAddress(v);
        // The project is saved as soon as the address is set, so a submit is persisted even though
        // the dialog is only hidden.
        MicroVISModul.project.saveProject();
        this.hide();
    }

    /**
     * Hides the dialog without changing the project.
     */
    protected void dialogCancel() {
        this.hide();
    }

    /**
     * Gets the physical address values from the project and converts it into
     * an array of integers.
     * 
     * @return An array with the physical address values as integers.
     */
    private int[] getPhysValues() {
        int[] result = new int[3];
        try {
            String[] parts = MicroVISModul.project.getPhysicalAddress().split("\\.");
            result[0] = Integer.parseInt(parts[0]);
            result[1] = Integer.parseInt(parts[1]);
            result[2] = Integer.parseInt(parts[2]);
        } catch(Exception e) {
            result[0] = 15;
            result[1] = 15;
            result[2] = 255;
        }
        return result;
    }
}
