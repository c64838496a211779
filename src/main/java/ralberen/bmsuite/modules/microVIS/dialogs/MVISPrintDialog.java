package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMNormalDialog;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * This dialog only collects the print choices. After it is hidden, the caller reads them through
 * wasCanceled, getPages, getPagesPerPage and getFlags.
 */
public class MVISPrintDialog extends BMNormalDialog {
    /**
     * Class that holds one entry for the page list for better layout in the
     * viewer. Only the unique name is visible for the user. 
     */
    private class MVISPageEntry {
        /**
         * Reference to the original page.
         */
        private MVISPage page = null;

        /**
         * Creates a page entry for the list.
         * 
         * @param page  The page.
         */
        public MVISPageEntry(MVISPage page) {
            this.page = page;
        }

        /**
         * The string to show for the page in the list.
         * 
         * @return The unique name of the page.
         */
        public String toString() {
            // The page list shows this text because the default JList renderer uses toString.
            return this.page.getUName();
        }
    }

    /**
     * Flag for detecting a cancelled event.
     */
    private boolean canceled = true;

    /**
     * List selection indicator for layout object.
     */
    private ButtonGroup layout_group = null;

    /**
     * Flag for HEAD printing.
     */
    private JCheckBox project_head = null;

    /**
     * Flag for page number printing.
     */
    private JCheckBox page_numbers = null;

    /**
     * List for the page selection.
     */
    private JList page_list = null;

    /**
     * Create a dialog for the print setup for a MicroVIS project.
     * This dialog will be closed and the print setup will be made by the
     * project printing method itself.
     */
    public MVISPrintDialog() {
        Color bc = BMSuite.theme_manager.getColor("std_background");
        Color fc = BMSuite.theme_manager.getColor("std_foreground");
        Font nf = BMSuite.theme_manager.getFont("normalplain"), bf = BMSuite.theme_manager.getFont("normalbold");
        this.addKeyListener(keyadapter);
        this.setFocusable(true);
        this.contentpanel.setLayout(new BorderLayout());
        JTabbedPane tabber = new JTabbedPane(JTabbedPane.TOP);
        tabber.setFont(bf);
        // first tab - head
        BMPanel page = new BMPanel(new BorderLayout());
        page.setBackground(bc);
        page.setBorder(BorderFactory.createEmptyBorder(40, 20, 40, 20));
        BMPanel panel = new BMPanel(new GridLayout(2, 1, 0, 10));
        panel.setBackground(bc);
        this.project_head = new JCheckBox(BMSuite.language_manager.getTranslation("microVIS", "printprojecthead", "Print project data"));
        this.project_head.setFont(nf);
        this.project_head.setBackground(bc);
        this.project_head.setForeground(fc);
        this.project_head.setSelected(true);
        panel.add(this.project_head);
        this.page_numbers = new JCheckBox(BMSuite.language_manager.getTranslation("microVIS", "printpagenumbers", "Print page numbers"));
        this.page_numbers.setFont(nf);
        this.page_numbers.setBackground(bc);
        this.page_numbers.setForeground(fc);
        this.page_numbers.setSelected(true);
        panel.add(this.page_numbers);
        page.add(panel, java.awt.BorderLayout.NORTH);
        tabber.add(BMSuite.language_manager.getTranslation("microVIS", "headdata", "Head"), page);
        // Tab indices 0, 1 and 2 follow the add order. Reordering the tabs requires changing these
        // indices.
        tabber.setBackgroundAt(0, bc);
        tabber.setForegroundAt(0, fc);
        // second tab - pagelist
        page = new BMPanel(new BorderLayout());
        page.setBackground(bc);
        page.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        DefaultListModel model = new DefaultListModel();
        ArrayList list = MicroVISModul.project.getPages();
        for(int i = 0; i < list.size(); i++) {
            MVISPage p = (MVISPage)list.get(i);
            // Each entry keeps the page reference, which getPages returns instead of the displayed
            // name.
            MVISPageEntry entry = new MVISPageEntry(p);
            model.addElement(entry);
        }
        this.page_list = new JList(model);
        this.page_list.setBackground(bc);
        // All pages start selected, so submitting at once prints the whole project.
        this.page_list.setSelectionInterval(0, list.size() - 1);
        this.page_list.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        this.page_list.setForeground(fc);
        this.page_list.setFont(nf);
        JScrollPane scroller = new JScrollPane(this.page_list);
        page.add(scroller, java.awt.BorderLayout.CENTER);
        tabber.add(BMSuite.language_manager.getTranslation("microVIS", "pages", "Pages"), page);
        tabber.setBackgroundAt(1, bc);
        tabber.setForegroundAt(1, fc);
        // third tab - layout
        this.layout_group = new ButtonGroup();
        page = new BMPanel(new GridLayout(2, 2, 20, 20));
        page.setBackground(bc);
        page.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        panel = new BMPanel(new BorderLayout(2, 2));
        panel.setBackground(bc);
        JRadioButton selecter = new JRadioButton(BMSuite.language_manager.getTranslation("microVIS", "singlelayout", "Single page"));
        selecter.setBackground(bc);
        selecter.setFont(bf);
        selecter.setForeground(fc);
        // The first layout is preselected, and a ButtonGroup cannot be emptied by clicking. This
        // means getPagesPerPage always finds a selection.
        selecter.setSelected(true);
        selecter.setFocusPainted(false);
        // Commands "1" to "4" are parsed by getPagesPerPage as the number of pages per paper, so
        // they must stay numeric.
        selecter.setActionCommand("1");
        this.layout_group.add(selecter);
        panel.add(selecter, java.awt.BorderLayout.NORTH);
        // The image path is built from the install path. A missing file gives an empty icon rather
        // than an exception.
        JLabel view = new JLabel(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" + File.separator + "modules" + File.separator + "microVIS" + File.separator + "singlelayout.gif"));
        view.setBackground(bc);
        view.setBorder(BorderFactory.createLoweredBevelBorder());
        panel.add(view, java.awt.BorderLayout.CENTER);
        page.add(panel);
        panel = new BMPanel(new BorderLayout(2, 2));
        panel.setBackground(bc);
        selecter = new JRadioButton(BMSuite.language_manager.getTranslation("microVIS", "doublehlayout", "Double page"));
        selecter.setBackground(bc);
        selecter.setFont(bf);
        selecter.setForeground(fc);
        selecter.setFocusPainted(false);
        selecter.setActionCommand("2");
        this.layout_group.add(selecter);
        panel.add(selecter, java.awt.BorderLayout.NORTH);
        view = new JLabel(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" + File.separator + "modules" + File.separator + "microVIS" + File.separator + "doublehlayout.gif"));
        view.setBackground(bc);
        view.setBorder(BorderFactory.createLoweredBevelBorder());
        panel.add(view, java.awt.BorderLayout.CENTER);
        page.add(panel);
        panel = new BMPanel(new BorderLayout(2, 2));
        panel.setBackground(bc);
        selecter = new JRadioButton(BMSuite.language_manager.getTranslation("microVIS", "doublevlayout", "Double page"));
        selecter.setBackground(bc);
        selecter.setFont(bf);
        selecter.setForeground(fc);
        selecter.setFocusPainted(false);
        selecter.setActionCommand("3");
        this.layout_group.add(selecter);
        panel.add(selecter, java.awt.BorderLayout.NORTH);
        view = new JLabel(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" + File.separator + "modules" + File.separator + "microVIS" + File.separator + "doublevlayout.gif"));
        view.setBackground(bc);
        view.setBorder(BorderFactory.createLoweredBevelBorder());
        panel.add(view, java.awt.BorderLayout.CENTER);
        page.add(panel);
        panel = new BMPanel(new BorderLayout(2, 2));
        panel.setBackground(bc);
        selecter = new JRadioButton(BMSuite.language_manager.getTranslation("microVIS", "quadlayout", "Four pages"));
        selecter.setFocusPainted(false);
        selecter.setBackground(bc);
        selecter.setFont(bf);
        selecter.setForeground(fc);
        selecter.setActionCommand("4");
        this.layout_group.add(selecter);
        panel.add(selecter, java.awt.BorderLayout.NORTH);
        view = new JLabel(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" + File.separator + "modules" + File.separator + "microVIS" + File.separator + "quadlayout.gif"));
        view.setBackground(bc);
        view.setBorder(BorderFactory.createLoweredBevelBorder());
        panel.add(view, java.awt.BorderLayout.CENTER);
        page.add(panel);
        tabber.add(BMSuite.language_manager.getTranslation("microVIS", "layout", "Layout"), page);
        tabber.setBackgroundAt(2, bc);
        tabber.setForegroundAt(2, fc);
        this.contentpanel.add(tabber, java.awt.BorderLayout.CENTER);
        // buttons
        BMPanel bpanel = new BMPanel(new GridLayout(1, 2));
        bpanel.setBackground(bc);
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
     * Sets the variables so that the caller can dismiss the dialog.
     * If no page is selected, an alert is shown and the dialog stays open.
     */
    protected void dialogSubmit() {
        int[] selected = this.page_list.getSelectedIndices();
        // With no page selected the dialog stays open and canceled stays true.
        if((selected == null) || (selected.length == 0)) {
            BMAlertDialog dialog = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "selectpage", "Please choose the pages to be printed."));
            dialog.setVisible(true);
        } else {
            // Cleared before hiding, since the caller reads the flag once the dialog is hidden.
            this.canceled = false;
            this.hide();
        }
    }

    /**
     * Hides the dialog; the canceled flag stays set so that the caller knows
     * that the dialog was closed by the cancel button.
     */
    protected void dialogCancel() {
        // The canceled flag is true from construction and only a successful submit clears it.
        // Closing the dialog by any other route therefore also reports a cancel.
        this.hide();
    }

    /**
     * Returns the flag that was set at <code>dialogSubmit</code> or at the
     * creating.
     * 
     * @return Truth value depending on the fact that the dialog was canceled.
     */
    public boolean wasCanceled() {
        return this.canceled;
    }

    /**
     * Returns only the selected pages for the printing.
     * 
     * @return A list with only the selected pages.
     */
    public ArrayList getPages() {
        ArrayList result = new ArrayList();
        // The selected entries come back in list order, so pages are returned in project order
        // rather than in the order they were clicked.
        Object[] t = this.page_list.getSelectedValues();
        for(int i = 0; (t != null) && (i < t.length); i++) {
            MVISPageEntry p = (MVISPageEntry)t[i];
            result.add(p.page);
        }
        return result;
    }

    /**
     * Returns the specified number of pages per page.
     * 
     * @return  The number of pages to print on one paper.
     */
    public int getPagesPerPage() {
        int result = 1;
        // A non-numeric action command throws NumberFormatException here. The initial value 1 is
        // always overwritten.
        result = Integer.parseInt(this.layout_group.getSelection().getActionCommand());
        return result;
    }

    /**
     * Returns all set flags inside an array: index 0 - head print flag;
     * index 1 - overview print flag; index 2 - pagenumber print flag.
     * 
     * @return  An array with all flags for the dialog.
     */
    public boolean[] getFlags() {
        // Index 1 is always false. Indices 0 and 2 mirror the project head and page number check
        // boxes.
        boolean[] result = new boolean[3];
        if(this.project_head.isSelected())
            result[0] = true;
        else
            result[0] = false;
        // ignore overview
        result[1] = false;
        if(this.page_numbers.isSelected())
            result[2] = true;
        else
            result[2] = false;
        return result;
    }
}
