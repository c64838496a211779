/*
 * Asks the user for a template name in a small dialog, with help text above the input field. The
 * caller shows the dialog, then checks wasCanceled and, if it returns false, reads
 * getTemplateName. canceled starts as true and only a submit with a non-empty name clears it, so
 * closing by cancel leaves it true.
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
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog damit für ein Template ein Name vergeben werden kann
 */
public class MVISTemplateDialog extends BMSmallDialog {

    /**
     * Becomes false only in dialogSubmit after a non-empty name is entered; nothing here sets it
     * back to true.
     */
    private boolean canceled = true;
    private JTextField namefield = null;
    private JTextArea text = null;

    public MVISTemplateDialog() {
        Color bc = BMSuite.theme_manager.getColor("std_background");
        Color fc = BMSuite.theme_manager.getColor("std_foreground");
        Font nf = BMSuite.theme_manager.getFont("normalplain");
        Font bf = BMSuite.theme_manager.getFont("normalbold");

        this.addKeyListener(this.keyadapter);
        this.setFocusable(true);

        this.contentpanel.setLayout(new BorderLayout());

        //Panel erzeugen
        BMPanel panel = new BMPanel(new BorderLayout(0, 10));
        panel.setBackground(bc);
        // The top margin is 50 pixels, larger than the 20 on the other sides, leaving room above
        // the help text.
        panel.setBorder(BorderFactory.createEmptyBorder(50, 20, 20, 20));

        //Text
        text = new JTextArea(BMSuite.language_manager.getTranslation("microVIS", "templatehelp", "No help available."));
        // The area is disabled to keep the help read-only. setDisabledTextColor keeps the text in
        // the theme's foreground colour instead of the look-and-feel's disabled colour.
        text.setBackground(bc);
        text.setDisabledTextColor(fc);
        text.setFont(nf);
        text.setEnabled(false);
        // Wraps at word boundaries so long help text stays within the dialog's width.
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        panel.add(text, BorderLayout.NORTH);        

        //Textfield
        BMPanel spanel = new BMPanel(new BorderLayout());
        spanel.setBackground(bc);
        this.namefield = new JTextField();
        this.namefield.setBackground(bc);
        this.namefield.setForeground(fc);
        this.namefield.setFont(nf);
        // The shared key adapter is added to the field too, so key presses typed while the field
        // has focus also reach the dialog's key handling.
        this.namefield.addKeyListener(this.keyadapter);
        // Placed at NORTH inside spanel so the field keeps its preferred height instead of
        // stretching to fill the centre area.
        spanel.add(this.namefield, BorderLayout.NORTH);
        panel.add(spanel, BorderLayout.CENTER);

        //Panel in den Content
        this.contentpanel.add(panel, BorderLayout.CENTER);

        //Buttonpanel erzeugen
        BMPanel bpanel = new BMPanel(new GridLayout(1, 2));
        bpanel.setBackground(bc);

        //Submit
        JButton button = new JButton(BMSuite.language_manager.getTranslation("default", "submit", "Submit"));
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
        button.setMargin(new Insets(0, 0, 0, 0));
        bpanel.add(button);

        //Panel in den Content
        this.contentpanel.add(bpanel, BorderLayout.SOUTH);
    }

    protected void dialogSubmit() {
        // An empty name keeps the dialog open and canceled true. A name made only of spaces has a
        // length above zero and is accepted.
        if (this.namefield.getText().length() == 0) {
            return;
        }

        this.canceled = false;
        // The flag is cleared before hiding, so the caller sees the result once the dialog closes.
        this.hide();
    }

    /**
     * Cancel hides the dialog without touching canceled.
     */
    protected void dialogCancel() {
        this.hide();
    }

    public boolean wasCanceled() {
        return this.canceled;
    }

    /**
     * Returns the field text as typed, without trimming. It is only meaningful once wasCanceled
     * returns false.
     */
    public String getTemplateName() {
        return this.namefield.getText();
    }

    /**
     * Replaces the help text shown above the field, including the translated default set in the
     * constructor.
     */
    public void sethelp(String help) {
        this.text.setText(help);
    }
}
