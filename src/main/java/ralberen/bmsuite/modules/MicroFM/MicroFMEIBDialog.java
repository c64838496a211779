/*
 * Shows the EIB devices held by MicroFMModul.eibmanager in a single-selection table, and lets the
 * user add, edit, delete or clear them through toolbar buttons, a right-click popup or a
 * double-click. Buttons and popup items carry action commands that all end in actionPerformed,
 * which opens device dialogs or changes the list model. Import commands read projects and
 * group-address links from an ETS database over JDBC, build one device per row and append them to
 * the model. Submit saves the manager's table and hides the dialog. Cancel does the same, except
 * when MicroFMModul.id is "MV2Logic", a mode in which the editing buttons are disabled and the
 * mouse handler ignores clicks.
 */
package ralberen.bmsuite.modules.MicroFM;

import ralberen.bmsuite.core.BMBigDialog;
import ralberen.bmsuite.core.BMChooseDialog;
import ralberen.bmsuite.core.BMConfirmationDialog;
import ralberen.bmsuite.core.BMDeviceFilter;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * this class is responsible for 
 * the EIB Dialog
 */
public class MicroFMEIBDialog extends BMBigDialog
{
    /**
     * Handles clicks on the device table. A right-click opens a popup with the toolbar's commands
     * except the filtered import. A double-click with any other button opens the device dialog for
     * the selected row.
     */
    private static class MicroFMEIBMouse extends MouseAdapter
    {
        /**
         * Action listener for every popup item, and the owner of the table the popup is shown on.
         */
        private MicroFMEIBDialog dialog = null;
        /**
         * Supplies the table and the list model; the dialog builds this handler with itself as
         * both references.
         */
        private final MicroFMEIBDialog outer;

        public MicroFMEIBMouse(MicroFMEIBDialog parent, MicroFMEIBDialog dialog)
        {
            super();
            outer = parent;
            this.dialog = dialog;
        }
    
	public void mouseClicked(MouseEvent e)
        {
            // In MV2Logic mode every click returns here, so neither the popup nor double-click
            // editing is offered.
            if (MicroFMModul.id.equals("MV2Logic")) return;

            // The right button is tested before the click count, so a double right-click still
            // opens the popup rather than the editor.
            if (e.getButton() == MouseEvent.BUTTON3)
            {
                e.consume();
                Color bc = BMSuite.theme_manager.getColor("std_background");
                Color fc = BMSuite.theme_manager.getColor("std_foreground");
                Font nf = BMSuite.theme_manager.getFont("normalplain");

                JPopupMenu popup = new JPopupMenu();
                popup.setBackground(bc);

                JMenuItem item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "newdevice", "New Device"));
                item.setBackground(bc);
                item.setForeground(fc);
                item.setFont(nf);
                item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"newdevice.gif"));
                item.setMargin(new Insets(0, 0, 0, 0));
                item.addActionListener(dialog);
                item.setActionCommand("newdevice");
                popup.add(item);

                item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "editdevice", "Edit Device"));
                item.setBackground(bc);
                item.setForeground(fc);
                item.setFont(nf);
                item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"editdevice.gif"));
                item.setMargin(new Insets(0, 0, 0, 0));
                item.addActionListener(dialog);
                item.setActionCommand("editdevice");
                // Edit and delete act on the selected row, so they are enabled only while a row is
                // selected; new, delete-all and import stay enabled.
                item.setEnabled(outer.eib_list.getSelectedRow() >= 0);
                popup.add(item);

                item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "deletedevice", "Delete Device"));
                item.setBackground(bc);
                item.setForeground(fc);
                item.setFont(nf);
                item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"deletedevice.gif"));
                item.setMargin(new Insets(0, 0, 0, 0));
                item.addActionListener(dialog);
                item.setActionCommand("deletedevice");
                item.setEnabled(outer.eib_list.getSelectedRow() >= 0);
                popup.add(item);

                popup.addSeparator();

                item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "deletealldevices", "Delete all Devices"));
                item.setBackground(bc);
                item.setForeground(fc);
                item.setFont(nf);
                item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"deletealldevices.gif"));
                item.setMargin(new Insets(0, 0, 0, 0));
                item.addActionListener(dialog);
                item.setActionCommand("deletealldevices");
                popup.add(item);

                popup.addSeparator();

                item = new JMenuItem(BMSuite.language_manager.getTranslation("microVIS", "importdevices", "Import Devices from ETS"));
                item.setBackground(bc);
                item.setForeground(fc);
                item.setFont(nf);
                item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"importbktab.gif"));
                item.setMargin(new Insets(0, 0, 0, 0));
                item.addActionListener(dialog);
                item.setActionCommand("importdevices");
                popup.add(item);
                // The popup is placed at the click point in table coordinates, and a chosen item
                // fires its command into the dialog's actionPerformed.
                popup.show(dialog.eib_list, e.getX(), e.getY());
            }
            else if (e.getClickCount() >= 2)
            {
                e.consume();
                // The row is turned into a device by sorting the device map's keys in natural
                // String order and taking the key at the row index. For example, keys
                // {"b","a","c"} sort to a, b, c, and row 1 gives "b". This matches only while the
                // table lists devices in that sorted order.
                int pos = outer.eib_list.getSelectedRow();
                if (pos < 0) return;
                HashMap map = MicroFMModul.eibmanager.getDevices();
                Object[] keys = map.keySet().toArray();
                // A row index at or beyond the number of keys ends the click without opening
                // anything.
                if (pos >= keys.length)
                {
                    map = null;
                    keys = null;
                    return;
                }
                Arrays.sort(keys);
                String key = (String)keys[pos];
                MicroFMEIBDevice dev = (MicroFMEIBDevice)map.get(key);
                map = null;
                keys = null;
                // The device dialog receives the list model along with the device; this local
                // variable shadows the handler's dialog field inside this block.
                MicroFMEIBDeviceDialog dialog = new MicroFMEIBDeviceDialog(dev, outer.list_model);
                dialog.setVisible(true);
                dev = null;
            }
        }
    }

    /**
     * Single-selection table over list_model; its selected row index drives edit and delete.
     */
    private JTable eib_list = null;
    /**
     * Model behind eib_list; every add, remove and clear done in this dialog goes through it.
     */
    private MicroFMEIBListModel list_model = null;


    /**
     * creates a new MicroFMEIBDialog
     */
    public MicroFMEIBDialog()
	{
        // Builds a padded panel with the toolbar at the top and the scrolled table in the centre,
        // plus a bottom row holding submit and cancel. Theme colours and fonts are read once and
        // reused for every control.
        Color bc = BMSuite.theme_manager.getColor("std_background");
        Color fc = BMSuite.theme_manager.getColor("std_foreground");
        Font nf = BMSuite.theme_manager.getFont("normalplain");
        Font bf = BMSuite.theme_manager.getFont("normalbold");

        // The inherited keyadapter is added to the dialog, to each button and to the table, so key
        // handling works whichever of them has focus.
        addKeyListener(keyadapter);
        setFocusable(true);

        contentpanel.setLayout(new BorderLayout());
        
        BMPanel lpanel = new BMPanel(new BorderLayout(0, 6));
        lpanel.setBackground(bc);
        lpanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));

        // Symbolleiste und Button-Leiste
        BMPanel tpanel = new BMPanel(new FlowLayout(FlowLayout.LEADING,4,0));
        tpanel.setBackground(bc);

        JButton button = new JButton();
        button.setToolTipText(BMSuite.language_manager.getTranslation("microVIS", "newdevice", "New Device"));
        button.setActionCommand("newdevice");
        button.setBackground(bc);
        button.setPreferredSize(new Dimension(20, 20));
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"newdevice.gif"));
        button.addKeyListener(keyadapter);
        button.addActionListener(this);
        button.setMargin(new Insets(0, 0, 0, 0));
        // Every toolbar button is disabled in MV2Logic mode, in line with the mouse handler, which
        // ignores clicks in that mode.
        button.setEnabled(!MicroFMModul.id.equals("MV2Logic"));
        tpanel.add(button);

        button = new JButton();
        button.setToolTipText(BMSuite.language_manager.getTranslation("microVIS", "editdevice", "Edit Device"));
        button.setActionCommand("editdevice");
        button.setBackground(bc);
        button.setPreferredSize(new Dimension(20, 20));
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"editdevice.gif"));
        button.addKeyListener(keyadapter);
        button.addActionListener(this);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setEnabled(!MicroFMModul.id.equals("MV2Logic"));
        tpanel.add(button);

        button = new JButton();
        button.setToolTipText(BMSuite.language_manager.getTranslation("microVIS", "deletedevice", "Delete Device"));
        button.setActionCommand("deletedevice");
        button.setBackground(bc);
        button.setPreferredSize(new Dimension(20, 20));
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"deletedevice.gif"));
        button.addKeyListener(keyadapter);
        button.addActionListener(this);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setEnabled(!MicroFMModul.id.equals("MV2Logic"));
        tpanel.add(button);

        // The blank labels only add gaps between button groups in the flow layout.
        JLabel spacer = new JLabel(" ");
        tpanel.add(spacer);

        button = new JButton();
        button.setToolTipText(BMSuite.language_manager.getTranslation("microVIS", "deletealldevices", "Delete all Devices"));
        button.setActionCommand("deletealldevices");
        button.setBackground(bc);
        button.setPreferredSize(new Dimension(20, 20));
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"deletealldevices.gif"));
        button.addKeyListener(keyadapter);
        button.addActionListener(this);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setEnabled(!MicroFMModul.id.equals("MV2Logic"));
        tpanel.add(button);

        spacer = new JLabel(" ");
        tpanel.add(spacer);

        button = new JButton();
        button.setToolTipText(BMSuite.language_manager.getTranslation("microVIS", "importdevices", "Import Devices from BK-TAB"));
        button.setActionCommand("importdevices");
        button.setBackground(bc);
        button.setPreferredSize(new Dimension(20, 20));
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"importbktab.gif"));
        button.addKeyListener(keyadapter);
        button.addActionListener(this);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setEnabled(!MicroFMModul.id.equals("MV2Logic"));
        tpanel.add(button);

        // The filtered import asks for a device filter instead of a confirmation, and adds to the
        // current list instead of replacing it.
        button = new JButton();
        button.setToolTipText(BMSuite.language_manager.getTranslation("microVIS", "importdevicesfiltered", "Import Devices from BK-TAB with Filter"));
        button.setActionCommand("importdevicesfiltered");
        button.setBackground(bc);
        button.setPreferredSize(new Dimension(20, 20));
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"addbktab.gif"));
        button.addKeyListener(keyadapter);
        button.addActionListener(this);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setEnabled(!MicroFMModul.id.equals("MV2Logic"));
        tpanel.add(button);

        lpanel.add(tpanel, BorderLayout.NORTH);

        list_model = new MicroFMEIBListModel();

        eib_list = new JTable(list_model);
        eib_list.setBackground(bc);
        eib_list.setForeground(fc);
        eib_list.addKeyListener(keyadapter);
        eib_list.setFont(nf);
        eib_list.setShowHorizontalLines(true);
        eib_list.setShowVerticalLines(false);
        // Single selection keeps getSelectedRow a single index for edit and delete.
        eib_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The handler gets this dialog both as the owner of the table and model and as its action
        // listener.
        eib_list.addMouseListener(new MicroFMEIBMouse(this, this));
        eib_list.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));

        JScrollPane scroller = new JScrollPane(eib_list);
        scroller.getViewport().setBackground(bc);

        lpanel.add(scroller, BorderLayout.CENTER);

        contentpanel.add(lpanel, BorderLayout.CENTER);


        // Submit and cancel share a one-row grid, so they split the width equally.
        BMPanel bpanel = new BMPanel(new GridLayout(1,2));
        bpanel.setBackground(bc);
        button = new JButton(BMSuite.language_manager.getTranslation("default","submit","Submit"));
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

        button = new JButton(BMSuite.language_manager.getTranslation("default","cancel","Cancel"));
        button.setActionCommand("cancel");
        button.setBackground(bc);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.addKeyListener(keyadapter);
        button.setFont(bf);
        button.setForeground(fc);
        button.addActionListener(this);
        button.setMargin(new Insets(0, 0, 0, 0));
        // Cancel is disabled in MV2Logic mode while submit stays enabled.
        button.setEnabled(!MicroFMModul.id.equals("MV2Logic"));
        bpanel.add(button);

        contentpanel.add(bpanel, BorderLayout.SOUTH);
    }


    /**
     * Saves the device table through the eib manager, then hides the dialog.
     */
    protected void dialogSubmit()
    {
        MicroFMModul.eibmanager.saveTable();
        hide();
    }


    protected void dialogCancel()
    {
        // Cancel also saves, except in MV2Logic mode, so outside that mode cancel and submit have
        // the same effect.
        if (!MicroFMModul.id.equals("MV2Logic")) MicroFMModul.eibmanager.saveTable();
        hide();
    }


    /**
     * receives an event to execute
     * @param e action event with information
     */
    public void actionPerformed(ActionEvent e)
    {
        // Dispatches on the command string set on each button and popup item; an unknown command
        // falls through with no effect.
        String comm = e.getActionCommand();
        if (comm.equals("submit")) dialogSubmit();
        else if (comm.equals("cancel")) dialogCancel();
        else if (comm.equals("newdevice"))
        {
            // The new-device dialog gets no device, unlike edit, which passes the one for the
            // selected row.
            MicroFMEIBDeviceDialog dialog = new MicroFMEIBDeviceDialog(null, list_model);
            dialog.setVisible(true);
        }
        else if (comm.equals("editdevice"))
        {
            // Uses the same row-to-key mapping as the double-click handler: the sorted map keys
            // are indexed by the selected row. With no selection, or a row past the key count,
            // nothing happens.
            int pos = eib_list.getSelectedRow();
            if (pos < 0) return;
            HashMap map = MicroFMModul.eibmanager.getDevices();
            Object[] keys = map.keySet().toArray();
            if (pos >= keys.length)
            {
                map = null;
                keys = null;
                return;
            }
            Arrays.sort(keys);
            String key = (String)keys[pos];
            MicroFMEIBDevice dev = (MicroFMEIBDevice)map.get(key);
            MicroFMEIBDeviceDialog dialog = new MicroFMEIBDeviceDialog(dev, list_model);
            dialog.setVisible(true);
            map = null;
            keys = null;
            dev = null;
        }
        else if (comm.equals("deletedevice"))
        {
            // Removes the selected device through the list model at once, with no confirmation;
            // the selection and bounds checks are the same as for edit.
            int pos = eib_list.getSelectedRow();
            if (pos < 0) return;
            HashMap map = MicroFMModul.eibmanager.getDevices();
            Object[] keys = map.keySet().toArray();
            if (pos >= keys.length) return;
            Arrays.sort(keys);
            String key = (String)keys[pos];
            MicroFMEIBDevice dev = (MicroFMEIBDevice)map.get(key);
            list_model.removeDevice(dev);
            map = null;
            keys = null;
            dev = null;
        }
        else if (comm.equals("deletealldevices"))
        {
            // Clears every device without a confirmation prompt.
            list_model.clearAllDevices();
        }
        else if (comm.equals("importdevices") || comm.equals("importdevicesfiltered"))
        {
            // Import runs in two phases. The first gets a connection and the user's go-ahead; the
            // second queries projects and group-address links. The finally block closes the
            // connection only for the second phase.
            BMDeviceFilter filter = null;
            Connection cn = null;
            ResultSet rs = null;
            Statement s = null;
            // Collects the project names offered in the chooser.
            ArrayList tmp = new ArrayList();
            String name = null;
            Process op = null;

            try
            {
                // Loading the driver class by name registers it with DriverManager before the
                // connection attempt.
                Class.forName("com.sybase.jdbc2.jdbc.SybDriver");
                // Connects to the Sybase server on the local machine at the port taken from the
                // config manager.
                cn = DriverManager.getConnection("jdbc:sybase:Tds:127.0.0.1:"+BMSuite.config_manager.ets_port, "guest", "guest");
                // The filtered import shows the device filter; the plain import asks for
                // confirmation instead, since the current list will be replaced. Cancelling either
                // one closes the connection and ends the import.
                if (comm.equals("importdevicesfiltered"))
                {
                    filter = new BMDeviceFilter();
                    filter.show();
                    if (filter.iscanceled())
                    {
                        cn.close();
                        return;
                    }
                }
                else
                {
                    BMConfirmationDialog dialog = new BMConfirmationDialog(BMSuite.language_manager.getTranslation("microVIS", "listlost", "Aktuelle Listeneinträge!"));
                    dialog.setVisible(true);
                    if (dialog.wasCanceled())
                    {
                        cn.close();
                        return;
                    }
                }
            }
            catch (SQLException ex)
            {
                try
                {
                    // A refused connection starts the external command from getetsdbString and
                    // then retries once; a null command ends the import silently.
                    String[] cmd = BMSuite.config_manager.getetsdbString();
                    if (cmd == null) return;
                    op = Runtime.getRuntime().exec(cmd);
                    // The prompt is shown again here, so the retry connects only after the user
                    // has dismissed it. Cancelling returns without reconnecting.
                    if (comm.equals("importdevicesfiltered"))
                    {
                        filter = new BMDeviceFilter();
                        filter.show();
                        if (filter.iscanceled()) return;
                    }
                    else
                    {
                        BMConfirmationDialog dialog = new BMConfirmationDialog(BMSuite.language_manager.getTranslation("microVIS", "listlost", "Aktuelle Listeneinträge!"));
                        dialog.setVisible(true);
                        if (dialog.wasCanceled()) return;
                    }
                    Class.forName("com.sybase.jdbc2.jdbc.SybDriver");
                    cn = DriverManager.getConnection("jdbc:sybase:Tds:127.0.0.1:"+BMSuite.config_manager.ets_port, "guest", "guest");
                }
                catch (Exception exp)
                {
                    // Any failure in the retry, including a second refused connection, is printed
                    // and ends the import.
                    exp.printStackTrace();
                    return;
                }
            }
            catch (Exception ex)
            {
                // Other errors in the first attempt, such as a missing driver class, are printed
                // and end the import.
                ex.printStackTrace();
                return;
            }

            try
            {
                // Lists all projects by name for the user to choose from.
                s = cn.createStatement();
                String st = "SELECT PROJECT_ID as ID, PROJECT_NAME as Name FROM delta.PROJECT";
                s.execute(st);
                rs = s.getResultSet();
                // getUpdateCount returns -1 when the current result is a result set or when there
                // are no results, so the else branch returns only when the query gave neither.
                int rowcount = s.getUpdateCount();
                if (rs != null || rowcount != -1)
                {
                    // Reads every project name, then asks for further results. The loop ends once
                    // getMoreResults is false and the update count is -1, the JDBC signal that no
                    // results remain.
                    while (true)
                    {
                        if (rs != null)
                        {
                            while (rs.next()) tmp.add(rs.getString("Name"));
                            if (s.getMoreResults()) continue;
                            rowcount = s.getUpdateCount();
                            if (rowcount == -1) break;
                        }
                    }
                }
                else return;
                s.close();
                BMChooseDialog pdialog = new BMChooseDialog(BMSuite.language_manager.getTranslation("microVIS", "chooseproject", "Projekt auswählen"), tmp);
                pdialog.setVisible(true);
                // Stays -1 unless the lookup finds the project; only a positive ID leads to the
                // device query.
                int prjID = -1;
                if (pdialog.isAccepted())
                {
                    // Only the plain import clears the list, and only after a project is accepted,
                    // so cancelling the chooser keeps the current entries.
                    if (comm.equals("importdevices")) list_model.clearAllDevices();
                    name = pdialog.getSelectedItem();
                    // The chosen name is bound as a parameter. Only the first returned row is
                    // read, so with duplicate project names the first row's ID is used.
                    PreparedStatement ps = cn.prepareStatement("SELECT PROJECT_ID as ID, PROJECT_NAME as Name FROM delta.PROJECT WHERE PROJECT_NAME = ?");
                    ps.setString(1, name);
                    s = ps;
                    ps.execute();
                    rs = s.getResultSet();
                    if (rs != null)
                    {
                        rs.next();
                        prjID = rs.getInt("ID");
                    }
                    s.close();
                    if (prjID > 0)
                    {
                        // Builds one row for each subgroup-to-object link in the project, walking
                        // main group, middle group and subgroup from the project ID. Each row
                        // carries the object name, its EIS type, the non-null EIB data type and
                        // subtype, the subgroup name, and the group address packed as main*2048 +
                        // middle*256 + sub.
                        st = "SELECT Subgroup_To_Object_ID AS ID, ";
                        st = st + "(SELECT OBJECT_NAME FROM delta.Communication_Object WHERE Object_Id = (SELECT Object_Id FROM delta.Device_Object ";
                        st = st + " WHERE Device_Object_Id = Subgroup_To_Object.Device_Object_Id)) AS ObjName,";
                        st = st + "(SELECT Object_Type FROM delta.Communication_Object WHERE Object_Id = (SELECT Object_Id FROM delta.Device_Object ";
                        st = st + "WHERE Device_Object_Id = Subgroup_To_Object.Device_Object_Id)) AS EisType,";
                        st = st + "(SELECT EIB_DATA_TYPE_CODE FROM delta.Device_Object WHERE (Object_Id = (SELECT Object_Id FROM delta.Device_Object ";
                        st = st + "WHERE Device_Object_Id = Subgroup_To_Object.Device_Object_Id)) AND EIB_DATA_TYPE_CODE IS NOT NULL) AS DataType,";
                        st = st + "(SELECT EIB_DATA_SUBTYPE_CODE FROM delta.Device_Object WHERE (Object_Id = (SELECT Object_Id FROM delta.Device_Object ";
                        st = st + "WHERE Device_Object_Id = Subgroup_To_Object.Device_Object_Id)) AND EIB_DATA_SUBTYPE_CODE IS NOT NULL) AS DataSubType,";
                        st = st + "(SELECT SUBGROUP_NAME FROM delta.SUBGROUP WHERE SUBGROUP_ID = Subgroup_to_Object.SubGroup_Id) AS SubgroupName,";
                        st = st + "(((SELECT MainGroup_Address FROM delta.MainGroup WHERE MainGroup.MainGroup_ID = (SELECT MiddleGroup.MainGroup_ID FROM delta.MiddleGroup ";
                        st = st + "WHERE MiddleGroup.MiddleGroup_ID = ( SELECT MiddleGroup_ID FROM delta.SubGroup WHERE SubGroup_Id = Subgroup_To_Object.SubGroup_Id)))) * 2048 ) + ((SELECT MiddleGroup_Address FROM delta.MiddleGroup WHERE MiddleGroup.MiddleGroup_ID = ( SELECT MiddleGroup_ID FROM delta.SubGroup WHERE SubGroup_Id = Subgroup_To_Object.SubGroup_Id)) * 256) + (SELECT SubGroup_Address FROM delta.SubGroup WHERE SubGroup_ID = Subgroup_To_Object.SubGroup_ID) AS GroupAddress ";
                        st = st + "FROM delta.Subgroup_To_Object WHERE Subgroup_Id IN (SELECT Subgroup_Id  FROM delta.Subgroup WHERE Middlegroup_Id IN (SELECT Middlegroup_Id FROM delta.Middlegroup WHERE Maingroup_Id IN (SELECT Maingroup_Id FROM delta.Maingroup WHERE Project_Id = ";
                        // prjID is an int, so joining it into the SQL adds only digits.
                        st = st + prjID + ")))";
                        s = cn.createStatement();
                        s.execute(st);
                        rs = s.getResultSet();
                        rowcount = s.getUpdateCount();
                        // Becomes true once the user picks "all" in a device dialog; later rows
                        // are then appended without prompting.
                        boolean acceptall = false;
                        if (rs != null || rowcount != -1)
                        {
                            while (true)
                            {
                                if (rs != null)
                                {
                                    while (rs.next())
                                    {
                                        MicroFMEIBDevice dev = new MicroFMEIBDevice();
                                        // The subgroup name is the preferred device name. When it
                                        // is SQL NULL, blank, empty or one of two fixed names
                                        // (case ignored), the object name is used instead, and
                                        // "Unknown" if that is also null. wasNull is tested first,
                                        // so a null name never reaches equals.
                                        st = rs.getString("SubgroupName");
                                        if (rs.wasNull() || st.equals(" ") || st.equals("") || st.equalsIgnoreCase("neue gruppenadresse") || st.equalsIgnoreCase("neue untergruppe")) st = rs.getString("ObjName");
                                        if (st == null) st = "Unknown";
                                        dev.setName(st);
                                        int datatype = 0;
                                        int datasubtype = 0;
                                        // A NULL data type or subtype becomes -1. Type 5 is
                                        // refined by subtype: subtype 1 gives 17, subtype 3 gives
                                        // 18, and any other keeps 5. With no data type, the EIS
                                        // type is translated by AdjEisType; for example, EIS type
                                        // 8 gives 7.
                                        datatype = rs.getInt("DataType");
                                        if (rs.wasNull()) datatype = -1;
                                        datasubtype = rs.getInt("DataSubType");
                                        if (rs.wasNull()) datasubtype = -1;
                                        if (datatype == 5 && datasubtype == 1) datatype = 17;
                                        if (datatype == 5 && datasubtype == 3) datatype = 18;
                                        if (datatype < 0) datatype = AdjEisType(rs.getInt("EisType"));
                                        dev.setType(datatype);
                                        int adr = rs.getInt("GroupAddress");
                                        // Gruppenadresse als Haupt-/Mittel-/Untergruppe
                                        dev.setGroupAdress(""+(adr/2048)+"/"+((adr%2048)/256)+"/"+(adr%256));
                                        // Imported devices get setsenden and setInit false and
                                        // setcommen true; setrecven is true for every type except
                                        // 3.
                                        dev.setsenden(false);
                                        dev.setInit(false);
                                        dev.setcommen(true);
                                        dev.setrecven(datatype != 3);
                                        
                                        // Rows the filter rejects by address or name are skipped
                                        // before the limit and duplicate checks. The filter is
                                        // null for the plain import, so nothing is filtered there.
                                        if (filter != null && !filter.isaccepted(adr, dev.getName()))
                                        {
                                            continue;
                                        }

                                        // Once the manager holds more than 63 devices, that is 64
                                        // or more, the remaining rows of this result set are
                                        // dropped.
                                        if (MicroFMModul.eibmanager.getDevices().size() > 63) break; // nicht mehr als 63 Objekte bearbeiten
                                        // Devices that devexistts reports as already present are
                                        // skipped without a prompt.
                                        if (MicroFMModul.eibmanager.devexistts(dev)) continue;
                                        if (acceptall) list_model.appendDevice(dev);
                                        else
                                        {
                                            // Each device is shown for review without a list
                                            // model. Exit stops the import, cancel skips this
                                            // device, and all appends it and turns on acceptall.
                                            MicroFMEIBDeviceDialog Dialog = new MicroFMEIBDeviceDialog(dev, null);
                                            Dialog.show();
                                            if (Dialog.isexit()) break;
                                            if (Dialog.wasCanceled()) continue;
                                            if (Dialog.isall()) acceptall = true;
                                            list_model.appendDevice(dev);
                                        }
                                    }
                                    if (s.getMoreResults()) continue;
                                    rowcount = s.getUpdateCount();
                                    if (rowcount == -1) break;
                                }
                            }
                            // A single refresh after the loop updates the table for all appended
                            // devices.
                            list_model.fireTableDataChanged();
                            s.close();
                        }
                    }
                }
            }
            catch (SQLException ex) { ex.printStackTrace(); }
            catch (Exception ex) { ex.printStackTrace(); }
            finally
            {
                try
                {
                    // Closes the connection for every outcome of the query phase; a failure while
                    // closing is ignored.
                    if (cn != null) cn.close();
                }
                catch (SQLException sqe) {}
            }
        }
    }

    /**
     * Translates an EIS object type code from the database into the device type used here, for
     * rows without an EIB data type. Codes not listed map to 0; for example, 14 gives 16 and 2
     * gives 0.
     */
    private int AdjEisType(int type)
    {
        switch(type)
        {
            case 0: return 1;
            case 1: return 2;
            case 3: return 3;
            case 7: return 4;
            case 8: return 7;
            case 9: return 10;
            case 10: return 12;
            case 14: return 16;
            default: return 0;
        }
    }
}
