/*
 * Builds a tabbed dialog for managing modules. The overview tab shows a BMModuleModel table. The
 * install tab lets the user pick a package file, view its INFORMATIONS text or install it. The
 * uninstall tab offers the keys of the module manager's modules map in a combo box. Every button
 * is routed through actionPerformed by its action command. Install and uninstall each hand the
 * work to a background thread paired with a BMProgressDialog, then show an alert and refresh the
 * table data and the combo box.
 */
package ralberen.bmsuite.core;

import ralberen.bmsuite.utils.BMFileChooserExtensionFilter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class BMModuleDialog extends BMBigDialog {

    /**
     * Holds the package path, typed in or filled by browse; the viewinfos and install branches
     * read it and return silently when it is empty.
     */
    protected JTextField filenamefield = null;
    protected JTable modstable = null;
    /**
     * Backs the overview table; refreshData is called after every install and every uninstall
     * attempt.
     */
    protected BMModuleModel modsmodel = null;

    /**
     * Holds the modules map keys offered for removal; with no modules it has no items, so
     * getSelectedItem is null and uninstall returns early.
     */
    protected JComboBox uninstallbox = null;

    public BMModuleDialog() {
        super();

        // All components take the content panel's background and the theme's foreground and fonts,
        // so the whole dialog shares one colour scheme.
        Color bc = contentpanel.getBackground();
        Color fc = BMSuite.theme_manager.getColor("std_foreground");
        Font bf = BMSuite.theme_manager.getFont("normalbold");
        Font nf = BMSuite.theme_manager.getFont("normalplain");

        contentpanel.setLayout(new BorderLayout());
        JTabbedPane tabber = new JTabbedPane(JTabbedPane.TOP);
        tabber.setFont(bf);
        tabber.addKeyListener(keyadapter);

        // Übersicht
        BMPanel panel = new BMPanel(new BorderLayout());
        panel.setBackground(bc);
        modsmodel = new BMModuleModel();
        modstable = new JTable(modsmodel);
        modstable.setBackground(bc);
        modstable.setDoubleBuffered(true);
        modstable.setFont(nf);
        modstable.setForeground(fc);
        modstable.addKeyListener(keyadapter);
        // Not focusable, so the table only displays modules and never takes keyboard focus from
        // the other controls.
        modstable.setFocusable(false);
        modstable.setRowSelectionAllowed(true);
        modstable.setShowGrid(false);
        modstable.getTableHeader().setBackground(bc);
        modstable.getTableHeader().setForeground(fc);
        modstable.getTableHeader().setFont(bf);
        JScrollPane scroller = new JScrollPane(modstable);
        scroller.getViewport().setBackground(bc);
        panel.add(scroller, BorderLayout.CENTER);
        tabber.add(BMSuite.language_manager.getTranslation("default", "overview", "Overview"),
                panel);
        // Tab colours are set by index, so 0, 1 and 2 must match the order in which the tabs are
        // added.
        tabber.setBackgroundAt(0, bc);
        tabber.setForegroundAt(0, fc);

        // Installieren
        panel = new BMPanel(new BorderLayout());
        panel.setBackground(bc);
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        JTextArea text = new JTextArea(
                BMSuite.language_manager.getTranslation("default", "moduleinstallhelp",
                "No help available"));
        text.setFont(nf);
        text.setBackground(bc);
        text.setDisabledTextColor(fc);
        // Disabling keeps the help text read-only; the disabled text colour is set to the theme
        // foreground so the text is not greyed out.
        text.setEnabled(false);
        text.setFocusable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        panel.add(text, BorderLayout.NORTH);

        BMPanel tpanel = new BMPanel(new BorderLayout());
        tpanel.setBackground(bc);
        tpanel.setBorder(BorderFactory.createEmptyBorder(20, 2, 2, 2));
        // Three rows: the caption, the filename field with its browse button, and the view/install
        // button pair.
        BMPanel gpanel = new BMPanel(new GridLayout(3, 1, 0, 4));
        gpanel.setBackground(bc);

        JLabel cap = new JLabel(
                BMSuite.language_manager.getTranslation("default", "choosepaket", "Enter filename") + ":");
        cap.setForeground(fc);
        cap.setBackground(bc);
        cap.setFont(bf);
        gpanel.add(cap);

        BMPanel lpanel = new BMPanel(new BorderLayout(4, 0));
        lpanel.setBackground(bc);
        filenamefield = new JTextField();
        filenamefield.setBackground(bc);
        filenamefield.setFont(nf);
        filenamefield.addKeyListener(keyadapter);
        filenamefield.setForeground(fc);
        lpanel.add(filenamefield, BorderLayout.CENTER);
        JButton button = new JButton("  ..  ");
        // The action command, not the label, selects the branch in actionPerformed, so the
        // translated labels can change freely.
        button.setActionCommand("browse");
        button.setBackground(bc);
        button.setBorderPainted(true);
        button.setFocusPainted(false);
        button.addKeyListener(keyadapter);
        button.setFont(bf);
        button.setForeground(fc);
        button.addActionListener(this);
        button.setMargin(new Insets(0, 0, 0, 0));
        lpanel.add(button, BorderLayout.EAST);
        gpanel.add(lpanel);

        lpanel = new BMPanel(new GridLayout(1, 2, 4, 0));
        lpanel.setBackground(bc);

        button = new JButton(
                BMSuite.language_manager.getTranslation("default", "viewinfos", "View Informations"));
        button.setActionCommand("viewinfos");
        button.setBackground(bc);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.addKeyListener(keyadapter);
        button.setFont(bf);
        button.setForeground(fc);
        button.addActionListener(this);
        button.setMargin(new Insets(0, 0, 0, 0));
        lpanel.add(button);

        button = new JButton(
                BMSuite.language_manager.getTranslation("default", "install", "Install"));
        button.setActionCommand("install");
        button.setBackground(bc);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.addKeyListener(keyadapter);
        button.setFont(bf);
        button.setForeground(fc);
        button.addActionListener(this);
        button.setMargin(new Insets(0, 0, 0, 0));
        lpanel.add(button);
        gpanel.add(lpanel);

        tpanel.add(gpanel, BorderLayout.NORTH);
        panel.add(tpanel, BorderLayout.CENTER);

        tabber.add(BMSuite.language_manager.getTranslation("default", "install", "Install"),
                panel);
        tabber.setBackgroundAt(1, bc);
        tabber.setForegroundAt(1, fc);

        // Deinstallieren
        panel =
                new BMPanel(new BorderLayout());
        panel.setBackground(bc);
        panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        text = new JTextArea(
                BMSuite.language_manager.getTranslation("default", "moduleuninstallhelp",
                "No help available"));
        text.setFont(nf);
        text.setBackground(bc);
        text.setDisabledTextColor(fc);
        text.setEnabled(false);
        text.setFocusable(false);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        panel.add(text, BorderLayout.NORTH);

        tpanel = new BMPanel(new BorderLayout());
        tpanel.setBackground(bc);
        tpanel.setBorder(BorderFactory.createEmptyBorder(20, 2, 2, 2));
        // Two rows: the module combo box and the uninstall button below it.
        gpanel = new BMPanel(new GridLayout(2, 1));
        gpanel.setBackground(bc);

        // Stays null when no module is registered, which selects the no-argument JComboBox
        // constructor below.
        String[] data = null;
        if (BMSuite.modul_manager.getModulesCount() > 0)
        {
        	data = new String[BMSuite.modul_manager.getModulesCount()];
        	// The combo shows the map keys themselves, the same strings the uninstall branch later
        	// passes on as the module id.
        	Object[] md = BMSuite.modul_manager.modules.keySet().toArray();
        	for (int i = 0; i < md.length; i++)
        	{
        		data[i] = (String)md[i];
        	}
        }
        if (data != null)
        	uninstallbox = new JComboBox(data);
        else uninstallbox = new JComboBox();
        uninstallbox.setBackground(bc);
        uninstallbox.setForeground(fc);
        uninstallbox.setFont(nf);
        uninstallbox.setEditable(false);
        gpanel.add(uninstallbox);

        button = new JButton(
                BMSuite.language_manager.getTranslation("default", "uninstall", "Uninstall"));
        button.setActionCommand("uninstall");
        button.setBackground(bc);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.addKeyListener(keyadapter);
        button.setFont(bf);
        button.setForeground(fc);
        button.addActionListener(this);
        button.setMargin(new Insets(0, 0, 0, 0));
        gpanel.add(button);

        tpanel.add(gpanel, BorderLayout.NORTH);
        panel.add(tpanel, BorderLayout.CENTER);

        tabber.add(BMSuite.language_manager.getTranslation("default", "uninstall", "Uninstall"),
                panel);
        tabber.setBackgroundAt(2, bc);
        tabber.setForegroundAt(2, fc);

        contentpanel.add(tabber, BorderLayout.CENTER);

        // Buttons
        BMPanel bpanel = new BMPanel(new BorderLayout());
        bpanel.setBackground(bc);
        bpanel.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));

        button = new JButton(
                BMSuite.language_manager.getTranslation("default", "close", "Close"));
        // The Close button sends "submit", which actionPerformed here does not match, so it
        // reaches super.actionPerformed.
        button.setActionCommand("submit");
        button.setBackground(bc);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.addKeyListener(keyadapter);
        button.setFont(bf);
        button.setForeground(fc);
        button.addActionListener(this);
        button.setMargin(new Insets(0, 0, 0, 0));
        bpanel.add(button);

        contentpanel.add(bpanel, BorderLayout.SOUTH);
    }

    /**
     * Both submitting and cancelling only hide the dialog; installs and removals have already run
     * when their buttons were pressed.
     */
    protected void dialogSubmit() {
        hide();
    }

    protected void dialogCancel() {
        hide();
    }

    /**
     * Dispatches on the action command string; the branches that read user input each guard
     * against an empty value and return without feedback.
     */
    public void actionPerformed(ActionEvent e) {
        String comm = e.getActionCommand();

        if (comm.equals("browse")) {
            BMFileChooserExtensionFilter filter =
                    new BMFileChooserExtensionFilter("zp", true,
                    BMSuite.language_manager.getTranslation("default", "modsfilter", "Module Packages"));
            // Opens in the process working directory, offers only the "zp" filter because the
            // accept-all filter is switched off, and allows a single file.
            JFileChooser chooser = new JFileChooser(".");
            chooser.setFileFilter(filter);
            chooser.setDialogTitle(BMSuite.language_manager.getTranslation("default", "choosefile", "Choose file"));
            chooser.setAcceptAllFileFilterUsed(false);
            chooser.setMultiSelectionEnabled(false);
            if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                // Only an approved choice overwrites the field; cancelling keeps whatever path was
                // typed.
                filenamefield.setText(chooser.getSelectedFile().getPath());
            }
        } else if (comm.equals("viewinfos")) {
            if (filenamefield.getText().length() == 0) {
                return;
            }
            ZipFile zfile = null;
            // Reads the INFORMATIONS entry in 512-byte chunks, turns each chunk into a String with
            // the platform default charset, appends it, and shows the whole text in a
            // BMModulInfoDialog.
            try {
                zfile =
                        new ZipFile(filenamefield.getText());
                ZipEntry entry = zfile.getEntry("INFORMATIONS");
                InputStream reader = zfile.getInputStream(entry);
                String text = "";
                byte[] tmp = new byte[512];
                int readen = 0;
                while ((readen = reader.read(tmp)) > 0) {
                    text += new String(tmp, 0, readen);
                }
                reader.close();
                zfile.close();
                BMModulInfoDialog dialog = new BMModulInfoDialog(this, text);
                dialog.setVisible(true);
            } catch (Exception ex) {
                BMAlertDialog d = new BMAlertDialog(
                        BMSuite.language_manager.getTranslation("default", "viewinfoserror",
                        "Error while reading module informations:") +
                        "\n\n" + ex.toString());
                d.show();
            } finally {
                if (zfile != null) {
                    try {
                        zfile.close();
                    } catch (Exception ex) {
                    }
                }
            }
        } else if (comm.equals("uninstall"))
        {
        	if (uninstallbox.getSelectedItem() == null)
        	{
        		return;
        	}
        
        	String mid = (String)uninstallbox.getSelectedItem();
        	
        	if (mid.length() == 0)
        	{
        		return;
        	}
        	
            // Nothing is removed unless the main frame's confirmation returns true.
            if (BMSuite.mainframe.getConfirmation(BMSuite.language_manager.getTranslation("default", "sureuninstall",
                    "Are you sure you want to remove this Module?")))
            {
                // The uninstall thread gets the progress dialog and the id; the alert and
                // refreshes run once setVisible returns.
                BMProgressDialog dialog = new BMProgressDialog();
                BMModuleUninstallThread thread = new BMModuleUninstallThread(dialog, mid);
                thread.start();
                dialog.setVisible(true);
                BMAlertDialog d = new BMAlertDialog(BMSuite.language_manager.getTranslation("default", "uninstallok",
                        "Module uninstalled successful."));
                d.show();
            	// Refreshing both views keeps the overview table and the combo box in step with
            	// the module manager after a removal.
            	modsmodel.refreshData();
            	refreshComboBox();
            }     	
        }
        else if (comm.equals("install"))
        {
        	if (filenamefield.getText().length() == 0) {
                return;
            }
        	
            BMProgressDialog dialog = new BMProgressDialog();
            // The thread gets the raw field text and opens the archive itself for each stage.
            BMModuleInstallThread thread = new BMModuleInstallThread(filenamefield.getText(), dialog);
            thread.start();
            dialog.setVisible(true);
            
            BMAlertDialog d = null;
            // error stays empty on success. Each failing stage in the install thread fills it
            // before hiding the progress dialog, so a non-empty value selects the error alert,
            // with the thread's message appended.
            if (thread.error.length() > 0) {
                d = new BMAlertDialog(
                        BMSuite.language_manager.getTranslation("default", "installerror",
                        "Error while installing module:") +
                        "\n\n" + thread.error);
            } else {
                d = new BMAlertDialog(BMSuite.language_manager.getTranslation("default", "installok",
                        "Module installed successful."));
            }
            d.show();
            
        	// Refreshes after success and failure alike, since a failed install can already have
        	// unregistered an earlier version of the same module.
        	modsmodel.refreshData();
        	refreshComboBox();
        }
        else {
            super.actionPerformed(e);
        }
    }
    
    /**
     * Clears the combo and refills it from the current modules map keys, so removed modules
     * disappear and new ones appear; exceptions are swallowed.
     */
    private void refreshComboBox()
    {
    	try {
	    	uninstallbox.removeAllItems();
	    	
	        if (BMSuite.modul_manager.getModulesCount() > 0)
	        {
	        	Object[] md = BMSuite.modul_manager.modules.keySet().toArray();
	        	for (int i = 0; i < md.length; i++)
	        	{
	        		uninstallbox.addItem((String)md[i]);
	        	}
	        }
    	} catch (Exception ex) {}
    }
}
