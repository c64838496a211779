/*
 * Shows the EIB device list held by MicroVISModul.eibmanager in an editable table and imports
 * devices from an ETS project database over JDBC. The toolbar buttons and the table's right-click
 * menu all send action commands to actionPerformed, which handles add, edit, delete, clear-all,
 * submit, cancel and the two import variants. A double-click in the nested mouse handler repeats
 * the edit path. Changes reach the manager through MVISEIBListModel and MVISEIBDeviceDialog. A
 * selected table row is turned into a device by its position among the manager's sorted device
 * keys, so row order and sorted-key order must agree.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMBigDialog;
import ralberen.bmsuite.core.BMChooseDialog;
import ralberen.bmsuite.core.BMConfirmationDialog;
import ralberen.bmsuite.core.BMDeviceFilter;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISEIBDevice;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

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
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

public class MVISEIBDialog extends BMBigDialog {
    /**
     * Mouse handler for the device table: a right-click opens a context menu whose items route
     * back to the dialog's actionPerformed, and a double-click with any other button opens the
     * selected device for editing. The constructor passes the same dialog as both owner and
     * dialog, so the two fields refer to one instance: the menu items use one and the row lookup
     * uses the other.
     */
    static private class MVISEIBMouse extends MouseAdapter{
    private MVISEIBDialog dialog;
    private final MVISEIBDialog outer;
	public MVISEIBMouse(MVISEIBDialog owner,MVISEIBDialog dialog){
		super();
		outer=owner;
		this.dialog=null;
		this.dialog=dialog;
	};
	
	/**
	 * Right-click (BUTTON3) is tested first, so a double right-click shows the menu and never
	 * opens the editor. The event is consumed in both branches so no other listener acts on the
	 * same click.
	 */
	public void mouseClicked(MouseEvent e){
		if (e.getButton()==MouseEvent.BUTTON3){
			e.consume();
			// Popup-Menu anzeigen
			Color bc=BMSuite.theme_manager.getColor("std_background");
			Color fc=BMSuite.theme_manager.getColor("std_foreground");
			Font nf=BMSuite.theme_manager.getFont("normalplain");
			JPopupMenu popup= new JPopupMenu();
			popup.setBackground(bc);
			JMenuItem item=new JMenuItem(BMSuite.language_manager.getTranslation("microVIS","newdevice","New Device"));
			item.setBackground(bc);
			item.setForeground(fc);
			item.setFont(nf);
			item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"newdevice.gif"));
			item.setMargin(new Insets(0,0,0,0));
			item.addActionListener(dialog);
			item.setActionCommand("newdevice");
			popup.add(item);
			item=new JMenuItem(BMSuite.language_manager.getTranslation("microVIS","editdevice","Edit Device"));
			item.setBackground(bc);
			item.setForeground(fc);
			item.setFont(nf);
			item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"editdevice.gif"));
			item.setMargin(new Insets(0,0,0,0));
			item.addActionListener(dialog);
			item.setActionCommand("editdevice");
			// Edit and delete need a selected row, so they are shown disabled when getSelectedRow
			// returns -1. New, delete-all and import stay enabled, and the filtered import is
			// offered only on the toolbar.
			item.setEnabled(outer.eib_list.getSelectedRow()>=0);
			popup.add(item);
			item=new JMenuItem(BMSuite.language_manager.getTranslation("microVIS","deletedevice","Delete Device"));
			item.setBackground(bc);
			item.setForeground(fc);
			item.setFont(nf);
			item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"deletedevice.gif"));
			item.setMargin(new Insets(0,0,0,0));
			item.addActionListener(dialog);
			item.setActionCommand("deletedevice");
			item.setEnabled(outer.eib_list.getSelectedRow()>=0);
			popup.add(item);
			popup.addSeparator();
			item=new JMenuItem(BMSuite.language_manager.getTranslation("microVIS","deletealldevices","Delete all Devices"));
			item.setBackground(bc);
			item.setForeground(fc);
			item.setFont(nf);
			item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"deletealldevices.gif"));
			item.setMargin(new Insets(0,0,0,0));
			item.addActionListener(dialog);
			item.setActionCommand("deletealldevices");
			popup.add(item);
			popup.addSeparator();
			item=new JMenuItem(BMSuite.language_manager.getTranslation("microVIS","importdevices","Import Devices from BK-TAB"));
			item.setBackground(bc);
			item.setForeground(fc);
			item.setFont(nf);
			item.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"importbktab.gif"));
			item.setMargin(new Insets(0,0,0,0));
			item.addActionListener(dialog);
			item.setActionCommand("importdevices");
			popup.add(item);
			// The menu is placed at the click position relative to the table, which is the
			// component this listener is attached to.
			popup.show(dialog.eib_list,e.getX(),e.getY());
		}
		else if (e.getClickCount()>=2){
			// Doppelklick auf Eintrag entdeckt
			e.consume();
    		// Returns at once when nothing is selected, because getSelectedRow gives -1 then.
    		int row=outer.eib_list.getSelectedRow();
    		if (row<0) return;
    		HashMap map=MicroVISModul.eibmanager.getDevices();
			Object[] keys=map.keySet().toArray();
			// A row beyond the number of stored devices means the table and the manager's map
			// disagree, so nothing is opened rather than risking an index error.
			if (row>=keys.length){
				map=null;
				keys=null;
				return;
			}
			// Sorting the keys gives the row-to-device mapping: row 0 is the smallest key. For
			// example, with keys {"b","a","c"} the sorted order is a, b, c, so row 1 opens the
			// device stored under "b".
			Arrays.sort(keys);
			String key=(String) keys[row];
			MVISEIBDevice dev=(MVISEIBDevice)  map.get(key);
			map=null;
			keys=null;
			// The device dialog receives the list model so its changes can be reflected in the
			// table. Within this block the local name dialog hides the field of the same name.
			MVISEIBDeviceDialog dialog=new MVISEIBDeviceDialog(dev,outer.list_model);
			dialog.setVisible(true);
			dev=null;
		}
	}
	};
	
    /**
     * Single-selection table whose rows come from list_model. Edit, delete and the popup state all
     * read its selected row.
     */
    private JTable eib_list=null;
	/**
	 * Table model shared with every MVISEIBDeviceDialog opened from here and used for append,
	 * remove and clear, so all edits pass through it.
	 */
	private MVISEIBListModel list_model=null;

	/**
	 * Builds the layout: a toolbar of icon buttons on top, the scrolling device table in the
	 * centre, and a Submit/Cancel row at the bottom. Every button is wired to this dialog's
	 * actionPerformed by its action command.
	 */
	public MVISEIBDialog() {
		super();
		Color bc=BMSuite.theme_manager.getColor("std_background");
		Color fc=BMSuite.theme_manager.getColor("std_foreground");
		Font nf=BMSuite.theme_manager.getFont("normalplain");
		Font bf=BMSuite.theme_manager.getFont("normalbold");
		
		// The inherited keyadapter is registered here and again on each button, the table and the
		// combo box, so key presses reach the same handler whichever component has focus.
		addKeyListener(keyadapter);
		setFocusable(true);
		
		contentpanel.setLayout(new BorderLayout());
		BMPanel lpanel=new BMPanel(new BorderLayout(0,6));
		lpanel.setBackground(bc);
		lpanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
		// Icon buttons are fixed at 20x20 with no border or margin so they sit as a compact strip.
		// Each tooltip reuses the translation key of the matching menu item.
		BMPanel tpanel = new BMPanel(new FlowLayout(FlowLayout.LEADING,4,0));
		tpanel.setBackground(bc);
		JButton button = new JButton();
		button.setToolTipText(BMSuite.language_manager.getTranslation("microVIS","newdevice","New Device"));
		button.setActionCommand("newdevice");
		button.setBackground(bc);
		button.setPreferredSize(new Dimension(20,20));
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"newdevice.gif"));
		button.addKeyListener(keyadapter);
		button.addActionListener(this);
		button.setMargin(new Insets(0,0,0,0));
		tpanel.add(button);
		button=new JButton();
		button.setToolTipText(BMSuite.language_manager.getTranslation("microVIS","editdevice","Edit Device"));
		button.setActionCommand("editdevice");
		button.setBackground(bc);
		button.setPreferredSize(new Dimension(20,20));
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"editdevice.gif"));
		button.addKeyListener(keyadapter);
		button.addActionListener(this);
		button.setMargin(new Insets(0,0,0,0));
		tpanel.add(button);
		button=new JButton();
		button.setToolTipText(BMSuite.language_manager.getTranslation("microVIS","deletedevice","Delete Device"));
		button.setActionCommand("deletedevice");
		button.setBackground(bc);
		button.setPreferredSize(new Dimension(20,20));
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"deletedevice.gif"));
		button.addKeyListener(keyadapter);
		button.addActionListener(this);
		button.setMargin(new Insets(0,0,0,0));
		tpanel.add(button);
		// A blank label adds a gap between the single-device buttons and delete-all, and the next
		// one separates delete-all from the import buttons.
		JLabel spacer=new JLabel(" ");
		tpanel.add(spacer);
		button=new JButton();
		button.setToolTipText(BMSuite.language_manager.getTranslation("microVIS","deletealldevices","Delete all Devices"));
		button.setActionCommand("deletealldevices");
		button.setBackground(bc);
		button.setPreferredSize(new Dimension(20,20));
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"deletealldevices.gif"));
		button.addKeyListener(keyadapter);
		button.addActionListener(this);
		button.setMargin(new Insets(0,0,0,0));
		tpanel.add(button);
		spacer=new JLabel(" ");
		tpanel.add(spacer);
		button=new JButton();
		button.setToolTipText(BMSuite.language_manager.getTranslation("microVIS","importdevices","Import Devices from BK-TAB"));
		button.setActionCommand("importdevices");
		button.setBackground(bc);
		button.setPreferredSize(new Dimension(20,20));
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"importbktab.gif"));
		button.addKeyListener(keyadapter);
		button.addActionListener(this);
		button.setMargin(new Insets(0,0,0,0));
		tpanel.add(button);
		button=new JButton();
		button.setToolTipText(BMSuite.language_manager.getTranslation("microVIS","importdevicesfiltered","Import Devices from BK-TAB with Filter"));
		button.setActionCommand("importdevicesfiltered");
		button.setBackground(bc);
		button.setPreferredSize(new Dimension(20,20));
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"addbktab.gif"));
		button.addKeyListener(keyadapter);
		button.addActionListener(this);
		button.setMargin(new Insets(0,0,0,0));
		tpanel.add(button);
		lpanel.add(tpanel,BorderLayout.NORTH);
		// The model must exist before the JTable is built on it, and before the column lookups
		// below, which find columns by the model's header names.
		list_model=new MVISEIBListModel();
		eib_list=new JTable(list_model);
		eib_list.setBackground(bc);
		eib_list.setForeground(fc);
		eib_list.addKeyListener(keyadapter);
		eib_list.setFont(nf);
		eib_list.setShowHorizontalLines(true);
		eib_list.setShowVerticalLines(false);
		eib_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The dialog itself is passed as both owner and action target of the popup items.
		eib_list.addMouseListener(new MVISEIBMouse(this,this));
		eib_list.setBorder(BorderFactory.createEmptyBorder(2,6,2,6));
		// A single Yes/No combo box editor is shared by all flag columns, so these cells are
		// edited by choosing from the two translated words rather than by typing.
		JComboBox yesnocombo=new JComboBox();
		yesnocombo.setBackground(bc);
		yesnocombo.setForeground(fc);
		yesnocombo.setFont(nf);
		yesnocombo.addKeyListener(keyadapter);
		yesnocombo.addItem(BMSuite.language_manager.getTranslation("microVIS","yes","Yes"));
		yesnocombo.addItem(BMSuite.language_manager.getTranslation("microVIS","no","No"));
		DefaultCellEditor jmpcelled=new DefaultCellEditor(yesnocombo);
		// JTable.getColumn looks a column up by its identifier and throws IllegalArgumentException
		// when none matches. These translated header strings must therefore equal the names the
		// model reports.
		TableColumn icol=eib_list.getColumn(BMSuite.language_manager.getTranslation("microVIS","init","Init"));
		icol.setCellEditor(jmpcelled);
		icol=eib_list.getColumn(BMSuite.language_manager.getTranslation("microVIS","send","Senden"));
		icol.setCellEditor(jmpcelled);
		icol=eib_list.getColumn(BMSuite.language_manager.getTranslation("microVIS","recv","Empfangen"));
		icol.setCellEditor(jmpcelled);
		icol=eib_list.getColumn(BMSuite.language_manager.getTranslation("microVIS","comm","Kommunikation"));
		icol.setCellEditor(jmpcelled);
		// The Append to Table column is looked up only when the module id is "MicroVIS2", so that
		// column is expected to exist only in that variant.
		if (MicroVISModul.id.equals("MicroVIS2")){
			icol=eib_list.getColumn(BMSuite.language_manager.getTranslation("microVIS","appendtotable","Append to Table"));
			icol.setCellEditor(jmpcelled);
		}
		JScrollPane scroller=new JScrollPane(eib_list);
		scroller.getViewport().setBackground(bc);
		lpanel.add(scroller,BorderLayout.CENTER);
		contentpanel.add(lpanel,BorderLayout.CENTER);
		BMPanel bpanel=new BMPanel(new GridLayout(1,2));
		bpanel.setBackground(bc);
		button = new JButton(BMSuite.language_manager.getTranslation("default", "submit","Submit"));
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
		button = new JButton(BMSuite.language_manager.getTranslation("default", "cancel","Cancel"));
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
	 * Saves and closes only when the manager's checktable returns null. Any other returned string
	 * is appended to the alert text, and the dialog stays open so the user can correct the list.
	 */
	protected void dialogSubmit(){
		String f;
		if ((f=MicroVISModul.eibmanager.checktable())==null){
			MicroVISModul.eibmanager.saveTable();
			this.hide();
		}
		else{
			BMAlertDialog dialog=new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS","duplicatenames","Ambiguous Objectnames")+" : "+f);
			dialog.setVisible(true);
		}

		}

	/**
	 * Cancel also calls saveTable, but skips the checktable step that submit requires.
	 */
	protected void dialogCancel(){
		MicroVISModul.eibmanager.saveTable();
		this.hide();
	}

	/**
	 * Central dispatcher for the toolbar, the popup menu and the bottom buttons, keyed only on the
	 * action command string. Unknown commands fall through every branch and do nothing.
	 */
	public void actionPerformed(ActionEvent e){
		String comm=e.getActionCommand();
		if (comm.equals("submit"))
			this.dialogSubmit();
		else if (comm.equals("cancel"))
			this.dialogCancel();
		else if (comm.equals("newdevice")){
			// A null device asks MVISEIBDeviceDialog to create a new entry; the list model is
			// passed so the result can be added to the table.
			MVISEIBDeviceDialog dialog=new MVISEIBDeviceDialog(null,list_model);
			dialog.setVisible(true);
		}
		else if (comm.equals("editdevice")){
			// Same row-to-device lookup as the double-click handler: the selected row indexes the
			// manager's keys after sorting.
			int pos=eib_list.getSelectedRow();
			if (pos<0) return;
			HashMap map=MicroVISModul.eibmanager.getDevices();
			Object[] keys=map.keySet().toArray();
			if (pos>=keys.length){
				map=null;
				keys=null;
				return;
			}
			Arrays.sort(keys);
			String key=(String) keys[pos];
			MVISEIBDevice dev=(MVISEIBDevice)  map.get(key);
			MVISEIBDeviceDialog dialog=new MVISEIBDeviceDialog(dev,list_model);
			dialog.setVisible(true);
			map=null;
			keys=null;
			dev=null;
		}
		else if (comm.equals("deletedevice")){
			int pos=eib_list.getSelectedRow();
			if (pos<0) return;
			HashMap map=MicroVISModul.eibmanager.getDevices();
			Object[] keys=map.keySet().toArray();
			// Unlike the edit branch, this one returns without clearing its locals, which makes no
			// difference because they go out of scope.
			if (pos>=keys.length) return;
			Arrays.sort(keys);
			String key=(String) keys[pos];
			MVISEIBDevice dev=(MVISEIBDevice)  map.get(key);
			// Removal goes through the list model rather than the manager directly, so the table
			// and the stored devices change together.
			list_model.removeDevice(dev);
			map=null;
			keys=null;
			dev=null;
		}
		else if (comm.equals("deletealldevices")){
			// Clearing asks for confirmation first, and a cancel leaves the list untouched.
			BMConfirmationDialog dialog=new BMConfirmationDialog(BMSuite.language_manager.getTranslation("microVIS","listlost","Aktuelle Listeneintr\u00e4ge!"));
			dialog.setVisible(true);
			if (dialog.wasCanceled()) return;
			list_model.clearAllDevices();
		}
			
		else if (comm.equals("importdevices") || comm.equals("importdevicesfiltered")) {
			// Import runs in three stages: open a JDBC connection to the ETS database (starting it
			// first if the connection fails), let the user pick a project, then turn each
			// group-address link of that project into a device. The filtered variant keeps the
			// current list and asks for a BMDeviceFilter; the plain variant asks for confirmation
			// and later clears the list.
			BMDeviceFilter filter=null;
			Connection cn=null;
			ResultSet rs=null;
			ArrayList tmp=new ArrayList();
			String name=null,st;
		    Process op=null;
			try{
				// Loading the Sybase JDBC driver class registers it with DriverManager before the
				// connection URL that uses the configured ets_port is opened.
				Class.forName("com.sybase.jdbc2.jdbc.SybDriver");
				cn=DriverManager.getConnection("jdbc:sybase:Tds:127.0.0.1:"+BMSuite.config_manager.ets_port,"guest","guest");
				  if (comm.equals("importdevicesfiltered")){
				  	filter=new BMDeviceFilter();
				    filter.show();
				    if (filter.iscanceled()) {
				    	// The connection is already open at this point, so both cancel paths close
				    	// it before returning.
				    	cn.close();
				    	return;
				    }
				  }
				  else{
					BMConfirmationDialog dialog = new BMConfirmationDialog(BMSuite.language_manager.getTranslation("microVIS","listlost", "Aktuelle Listeneintr\u00e4ge!"));
					dialog.setVisible(true);
					if (dialog.wasCanceled()){						
							cn.close();
	  				        return;
			            }
				  }
		    }
		    catch (SQLException ex){
				try {
					// A failed first connection is treated as the database not running: the
					// configured command line is executed and the connection is tried again. A
					// null command means nothing is configured, and the import ends silently.
					String[] cmd=BMSuite.config_manager.getetsdbString();
			        if (cmd==null) return;
			        // The user's filter or confirmation is collected after the process is started
			        // and before the retry, which leaves the started database time to come up.
			        op = Runtime.getRuntime().exec(cmd);
				    if (comm.equals("importdevicesfiltered")){
				    	filter=new BMDeviceFilter();
				    	filter.show();
				    	if (filter.iscanceled()) return;
				    }
					else{
						BMConfirmationDialog dialog = new BMConfirmationDialog(BMSuite.language_manager.getTranslation("microVIS","listlost", "Aktuelle Listeneintr\u00e4ge!"));
						dialog.setVisible(true);
						if (dialog.wasCanceled()){
		  					   return;
				            }
					}
		  	        // If the retry fails, the nested catch only prints the trace and returns, with
		  	        // no alert shown to the user.
		  	        Class.forName("com.sybase.jdbc2.jdbc.SybDriver");
		            cn=DriverManager.getConnection("jdbc:sybase:Tds:127.0.0.1:"+BMSuite.config_manager.ets_port,"guest","guest");
				} catch (Exception exp) {
				    exp.printStackTrace();
					return;
				}
			}
			catch (Exception ex){
				// Any other failure during setup, such as a missing driver class, is reported in
				// an alert with the exception message, and the connection is closed if it was
				// opened.
				ex.printStackTrace();
				BMAlertDialog adialog=new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS","importfailed","Import failed")+" : "+ex.getMessage());
				adialog.setVisible(true);
				try { if (cn != null) cn.close(); } catch (SQLException sqe) {}
				return;
			}
			// From here on cn is non-null, because every path that leaves the setup block without
			// a connection has already returned.
			try {
			  Statement s=cn.createStatement();
			  st="SELECT PROJECT_ID as ID, PROJECT_NAME as Name FROM delta.PROJECT";
			  s.execute(st);	
			  rs=s.getResultSet();	
			  // Standard JDBC multi-result loop: the current result set is read, then
			  // getMoreResults and getUpdateCount advance it, and the loop ends only when there is
			  // no further result set and the update count is -1.
			  int rowcount=s.getUpdateCount();
			  if ((rs != null) || (rowcount != -1)){
			  	while (true) {
				   if (rs != null){
			        while (rs.next()){
				     tmp.add(rs.getString("Name"));
			        }
				    if ((!s.getMoreResults()) && ((rowcount=s.getUpdateCount()) == -1)) break;
				   }
		        }
			  s.close();
			  // Project names are offered for selection; tmp keeps the names in the order the
			  // query returned them.
			  BMChooseDialog pdialog = new BMChooseDialog("Projekt ausw\u00e4hlen",tmp);
			  pdialog.setVisible(true);
			  int prjID=-1;
			  if (pdialog.isAccepted()){
				// Only the unfiltered import clears the current list, and only after a project was
				// accepted, so cancelling the project choice keeps the existing devices.
				if (comm.equals("importdevices"))
				   list_model.clearAllDevices();
			    name=pdialog.getSelectedItem();
			    // The chosen name is bound as a parameter to fetch its id. The first matching row
			    // supplies prjID.
			    PreparedStatement ps=cn.prepareStatement("SELECT PROJECT_ID as ID, PROJECT_NAME as Name FROM delta.PROJECT WHERE PROJECT_NAME = ?");
			    ps.setString(1,name);
			    ps.execute();
			    s=ps;
				rs=s.getResultSet();	
				if (rs != null) {
					rs.next();
					prjID=rs.getInt("ID");				   					
				}
				s.close();
				// prjID stays -1 when no result set came back, and only positive ids run the
				// object query.
				if (prjID>0) {
				   // One row per link between a group address and a device object in the chosen
				   // project. The row carries the object's name, EIS type, EIB data type and
				   // subtype, the subgroup name, and the packed group address.
				   st="SELECT Subgroup_To_Object_ID AS ID, ";
				   st+="(SELECT OBJECT_NAME FROM delta.Communication_Object WHERE Object_Id = (SELECT Object_Id FROM delta.Device_Object ";  			
				   st+=" WHERE Device_Object_Id = Subgroup_To_Object.Device_Object_Id)) AS ObjName,";
				   st+="(SELECT Object_Type FROM delta.Communication_Object WHERE Object_Id = (SELECT Object_Id FROM delta.Device_Object ";
				   st+="WHERE Device_Object_Id = Subgroup_To_Object.Device_Object_Id)) AS EisType,";
				   st+="(SELECT EIB_DATA_TYPE_CODE FROM delta.Device_Object WHERE (Object_Id = (SELECT Object_Id FROM delta.Device_Object ";
				   st+="WHERE Device_Object_Id = Subgroup_To_Object.Device_Object_Id)) AND EIB_DATA_TYPE_CODE IS NOT NULL) AS DataType,";
				   st+="(SELECT EIB_DATA_SUBTYPE_CODE FROM delta.Device_Object WHERE (Object_Id = (SELECT Object_Id FROM delta.Device_Object ";
				   st+="WHERE Device_Object_Id = Subgroup_To_Object.Device_Object_Id)) AND EIB_DATA_SUBTYPE_CODE IS NOT NULL) AS DataSubType,";
				   st+="(SELECT SUBGROUP_NAME FROM delta.SUBGROUP WHERE SUBGROUP_ID = Subgroup_to_Object.SubGroup_Id) AS SubgroupName,";
				   // The packed group address is main*2048 + middle*256 + sub. For example, main
				   // 1, middle 2, sub 3 gives 2048 + 512 + 3 = 2563.
				   st+="(((SELECT MainGroup_Address FROM delta.MainGroup WHERE MainGroup.MainGroup_ID = ";
				   st+="(SELECT MiddleGroup.MainGroup_ID FROM delta.MiddleGroup ";
				   st+="WHERE MiddleGroup.MiddleGroup_ID = ( ";
				   st+="SELECT MiddleGroup_ID FROM delta.SubGroup ";
				   st+="WHERE SubGroup_Id = Subgroup_To_Object.SubGroup_Id)))) * 2048 ) + ";
				   st+="((SELECT MiddleGroup_Address FROM delta.MiddleGroup ";
				   st+="WHERE MiddleGroup.MiddleGroup_ID = ( ";
				   st+="SELECT MiddleGroup_ID FROM delta.SubGroup ";
				   st+="WHERE SubGroup_Id = Subgroup_To_Object.SubGroup_Id)) * 256) + ";
				   st+="(SELECT SubGroup_Address FROM delta.SubGroup WHERE SubGroup_ID = Subgroup_To_Object.SubGroup_ID) AS GroupAddress ";
				   st+="FROM delta.Subgroup_To_Object ";
				   // Restricts the links to subgroups under middle groups under main groups that
				   // belong to the project id, which is appended to the SQL as a number.
				   st+="WHERE Subgroup_Id IN";
				   st+=" (SELECT Subgroup_Id  FROM delta.Subgroup ";
				   st+="WHERE Middlegroup_Id IN ";		
				   st+="(SELECT Middlegroup_Id FROM delta.Middlegroup ";
				   st+="WHERE Maingroup_Id IN ";
				   st+="(SELECT Maingroup_Id FROM delta.Maingroup ";
				   st+="WHERE Project_Id = ";
				   st+=prjID; 
				   st+=")))";
				   s=cn.createStatement();
				   s.execute(st);
				   rs=s.getResultSet();
				   rowcount=s.getUpdateCount();
				   // Set once the user chooses the accept-all option in a device dialog. After
				   // that, every remaining new device is appended without prompting.
				   boolean acceptall=false;
				   if ((rs != null) || (rowcount != -1)){
				   for (;;) {
					   if (rs != null) {
				        while (rs.next()) {
				    	   int datatype=0;
						   int datasubtype=0;
	   				       MVISEIBDevice dev=new MVISEIBDevice();
	   				       st=rs.getString("SubgroupName");
						   // The subgroup name is used unless it is SQL NULL, a single space,
						   // empty, or one of the two default group names compared
						   // case-insensitively; then the object name is used instead, and
						   // "Unknown" if that is also null.
						   if (rs.wasNull() || st.equals(" ") || st.equals("") || st.equalsIgnoreCase("neue gruppenadresse") || st.equalsIgnoreCase("neue untergruppe")) 
						     st=rs.getString("ObjName");
				    	   if (st==null) st="Unknown";
				    	   dev.setName(st);
						   // getInt returns 0 for SQL NULL, so wasNull is checked right after each
						   // read to mark a missing value as -1.
						   datatype=rs.getInt("DataType");
						   if (rs.wasNull()) datatype=-1;
				    	   datasubtype=rs.getInt("DataSubType");
				    	   if (rs.wasNull()) datasubtype=-1;
						   // Two data-type and subtype pairs are turned into their own device
						   // types: 5/1 becomes 17 and 5/3 becomes 18.
						   if (datatype==5 && datasubtype==1) datatype=17;
				    	   if (datatype==5 && datasubtype==3) datatype=18;
						   // When the data type is missing, the EIS object type is translated
						   // through AdjEisType instead. For example, EIS type 7 gives 4.
						   if (datatype<0) datatype=AdjEisType(rs.getInt("EisType"));
						   dev.setType(datatype);
						   // Unpacking reverses the SQL packing: 2563/2048 = 1, (2563%2048)/256 =
						   // 515/256 = 2, 2563%256 = 3, so the address string is "1/2/3".
						   int adr=rs.getInt("GroupAddress");
						   // group address as main/middle/sub
						   dev.setGroupAdress((adr/2048)+"/"+((adr%2048)/256)+"/"+(adr%256));
						   // Imported devices start with send and init off and communication on.
						   // Receive is on for every type except 3.
						   dev.setsenden(false);
						   dev.setInit(false);
						   dev.setrecven(datatype!=3);
						   dev.setcommen(true);
						   // With no filter every row passes; otherwise the filter decides from
						   // the packed address and the chosen name.
						   if ((filter==null) || filter.isaccepted(adr,dev.getName())){
							// Devices the manager already holds are skipped. dev_checkname is
							// applied to the rest before they can be appended.
							if (!MicroVISModul.eibmanager.devexistts(dev)) {
							   MicroVISModul.eibmanager.dev_checkname(dev);
							   if (acceptall)
								list_model.appendDevice(dev);									   
							   else {
								// The per-device dialog gets no list model, so appending stays
								// here and happens only after the user's choice.
								MVISEIBDeviceDialog Dialog=new MVISEIBDeviceDialog(dev,null);
								Dialog.show();
				  	            // Exit breaks only the row loop; the result-set loop below still
				  	            // checks for more results. Cancel skips this one device, and
				  	            // accept-all also appends the current device.
				  	            if (Dialog.isexit())
				  	              break;
							    if (Dialog.wasCanceled())
								  continue;
							    if (Dialog.isall())
								  acceptall=true;
							    list_model.appendDevice(dev);
							  }
						    }	
				        }
						}
						// Same end test as the project query: stop when no further result set
						// exists and the update count is -1.
						if ((!s.getMoreResults()) && ((rowcount=s.getUpdateCount()) == -1)) break;
					   }
			       }
					      // Notifies the table once after all appends, so the view is refreshed in
					      // one step.
					      list_model.fireTableDataChanged();
				          s.close();
				         }
				        }
				       }
				      }
				     } 
			        catch (SQLException ex) {
				      ex.printStackTrace();
		            }
		catch (Exception ex){
			ex.printStackTrace();
		}
		finally{
			// The connection is closed on every path that reaches this try, including SQL errors
			// in the project or object queries; a failing close is ignored.
			try { if (cn != null) cn.close(); } catch (SQLException sqe) {}  
		}
	
	}
  }

  // maps an EIS object type of the ETS database to the device type
  private int AdjEisType(int type){
     // Only the eight listed EIS types have a counterpart; any other value yields 0.
     switch (type){
      case 0: return 1;
      case 1: return 2;
      case 3: return 3;
      case 7: return 4;
      case 8: return 7;
      case 9: return 10;
      case 10: return 12;
      case 14: return 16;
     }
     return 0;
  }

}
