/*
 * Keeps a running tab counter and shows the next number in a non-modal dialog at the top-left
 * corner. tabnr is the last number handed out, and the label shows tabnr + 1. getnexttab and
 * getnexttabq both advance the counter; getnexttab also shows the dialog. The Reset button and
 * resettab set the counter back to zero so the next number handed out is 1 again, while Quit only
 * hides the dialog.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSmallDialog;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;

    /**
     * Dialog damit der nächste noch nicht benutzte Tab angefragt werden kann
     */
public class MVISTabUpdateDialog extends BMSmallDialog {

    /**
     * Starts as true and is only read by wasCanceled.
     */
    private boolean canceled = true;
    /**
     * The last tab number returned. 0 means none has been handed out since construction or the
     * last reset.
     */
    private int tabnr = 0;
    private JLabel text;

    public MVISTabUpdateDialog() {
        Color bc = BMSuite.theme_manager.getColor("std_background");
        Color fc = BMSuite.theme_manager.getColor("std_foreground");
        Font nf = BMSuite.theme_manager.getFont("big_bold");
        Font bf = BMSuite.theme_manager.getFont("normalbold");

        this.addKeyListener(this.keyadapter);
        this.setFocusable(true);
        // Non-modal, so the caller of getnexttab continues right after setVisible while the dialog
        // stays open.
        this.setModal(false);
        this.setEnabled(true);
        this.setLocation(0,0);

        this.contentpanel.setLayout(new BorderLayout());

        //Panel erzeugen
        BMPanel panel = new BMPanel(new BorderLayout(0,10));
        panel.setBackground(bc);
        panel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));

        //Text
        text = new JLabel("Next Number: 1");
        text.setBackground(bc);
        text.setFont(nf);
        text.setEnabled(true);
        panel.add(text, BorderLayout.NORTH);

        BMPanel spanel = new BMPanel(new BorderLayout());
        spanel.setBackground(bc);
        panel.add(spanel, BorderLayout.CENTER);

        //Panel in den Content
        this.contentpanel.add(panel, BorderLayout.CENTER);

        //Buttonpanel erzeugen
        BMPanel bpanel = new BMPanel(new GridLayout(1, 2));
        bpanel.setBackground(bc);

        //Reset
        JButton button = new JButton(BMSuite.language_manager.getTranslation("microVIS", "resetcnt", "Zähler zurücksetzen"));
        // The reset button uses the submit command, so dialogSubmit resets the counter instead of
        // closing the dialog.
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

        //Quit
        button = new JButton(BMSuite.language_manager.getTranslation("default", "quit", "Beenden"));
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

        //Panel in den Content
        this.contentpanel.add(bpanel, BorderLayout.SOUTH);
    }

    /**
     * Leaves the dialog open, and the label drops back to Next Number: 1.
     */
    protected void dialogSubmit() {
        tabnr = 0;
        text.setText("Next Number: " + (tabnr + 1));
    }

    protected void dialogCancel() {
        this.hide();
    }

    public boolean wasCanceled() {
        return this.canceled;
    }

    /**
     * Increments first and returns the new value: on a fresh dialog the first call returns 1 and
     * the label reads Next Number: 2. The dialog is made visible on every call.
     */
    public int getnexttab() {
        tabnr++;
        text.setText("Next Number: " + (tabnr + 1));
        this.setVisible(true);
        return tabnr;
    }

    /**
     * Same counting and label update as getnexttab, but the dialog's visibility is left as it is.
     */
    public int getnexttabq() {
        tabnr++;
        text.setText("Next Number: " + (tabnr + 1));
        return tabnr;
    }

    /**
     * Same effect as pressing Reset, for callers that don't go through the dialog's buttons.
     */
    public void resettab() {
        tabnr = 0;
        text.setText("Next Number: " + (tabnr + 1));
    }

}
