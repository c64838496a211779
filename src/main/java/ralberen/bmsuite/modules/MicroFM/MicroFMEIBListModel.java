/*
 * Presents the devices held by MicroFMModul.eibmanager as a read-only table, querying the manager
 * on each call instead of keeping rows of its own. The mutating methods delegate to the manager
 * and then fire a full table change, except where the change is refused or throws. The column set
 * depends on the module id: MV2Logic adds four columns.
 */
package ralberen.bmsuite.modules.MicroFM;

import ralberen.bmsuite.core.BMSuite;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.table.DefaultTableModel;

public class MicroFMEIBListModel extends DefaultTableModel {
	public MicroFMEIBListModel() {
		super();
		this.addColumn("ObjNr");
		this.addColumn(BMSuite.language_manager.getTranslation("microVIS", "grpaddress", "Group"));
		this.addColumn(BMSuite.language_manager.getTranslation("microVIS", "eistype", "EIS"));
		this.addColumn(BMSuite.language_manager.getTranslation("microVIS", "name", "Name"));
		this.addColumn(BMSuite.language_manager.getTranslation("microVIS", "send", "Senden"));
		this.addColumn(BMSuite.language_manager.getTranslation("microVIS", "recv", "Empfangen"));
		if(MicroFMModul.id.equals("MV2Logic")) {
			this.addColumn(BMSuite.language_manager.getTranslation("microVIS", "init", "Init"));
			this.addColumn(BMSuite.language_manager.getTranslation("microVIS", "comm", "Kommunikation"));			
			this.addColumn(BMSuite.language_manager.getTranslation("microVIS", "hgrpaddress", "Listening GA"));
			this.addColumn(BMSuite.language_manager.getTranslation("microVIS", "appendtotable", "Append to Table"));
		}	
	}
	
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * The row count is the manager's live device count, so it changes as soon as the manager's map
	 * does, even before a table-change event.
	 */
	public int getRowCount() {
		return MicroFMModul.eibmanager.getDevices().size();
	}
	public Object getValueAt(int row, int col) {	
		try {
			// The map is re-read and its keys sorted on each cell lookup, so row i is the device
			// under the i-th key in natural order, whatever the map's iteration order.
			HashMap map = MicroFMModul.eibmanager.getDevices();
			Object[] keys = map.keySet().toArray();
			Arrays.sort(keys);
			MicroFMEIBDevice dev = (MicroFMEIBDevice) map.get(keys[row]);
			map = null;
			keys = null;
			String result = "";
			switch(col) {
				case 0:
					// In MV2Logic the first column shows the object number, blank when it is still
					// the default -1; otherwise it shows the zero-based row index.
					if(MicroFMModul.id.equals("MV2Logic"))
						result = dev.getObjnr()!=-1?dev.getObjnr()+"":"";
					else
						result = row+"";
					break;					
				case 1:
					result = dev.getGroupAdress();
					break;
				case 2:
					result = dev.getType()+"";
					break;
				case 3:
					result = dev.getName();
					break;
				case 4:
					if(dev.issenden())
						result = BMSuite.language_manager.getTranslation("microVIS", "yes", "Yes");
					else
						result = BMSuite.language_manager.getTranslation("microVIS", "no", "No");
					break;
				case 5:
					if(dev.isrecven())
						result = BMSuite.language_manager.getTranslation("microVIS", "yes", "Yes");
					else
						result = BMSuite.language_manager.getTranslation("microVIS", "no", "No");
					break;
				case 6:
					if(dev.isInit())
						result = BMSuite.language_manager.getTranslation("microVIS", "yes", "Yes");
					else
						result = BMSuite.language_manager.getTranslation("microVIS", "no", "No");
					break;					
				case 7:
					if(dev.iscommen())
						result = BMSuite.language_manager.getTranslation("microVIS", "yes", "Yes");
					else
						result = BMSuite.language_manager.getTranslation("microVIS", "no", "No");
					break;
				case 8:
					result = dev.getHGroupAdress();
					break;
				case 9:
					result = dev.isAppend()?BMSuite.language_manager.getTranslation("microVIS", "yes", "Yes"):BMSuite.language_manager.getTranslation("microVIS", "no", "No");
					break;					
			}
			dev = null;
			
			return result;
		}
		catch(Exception e) {
			return null;
		}			
	}
	
	/**
	 * Returns false when reading fails or throws; the table is refreshed in every case.
	 */
	public boolean readTABFile(File f) {
		try {
			return MicroFMModul.eibmanager.readBKTAB(f);
		}
		catch(Exception e) {
			return false;
		}
		finally {
			fireTableDataChanged();
		}
	}	
	
	public void clearAllDevices() {
		MicroFMModul.eibmanager.clearDevices();
		fireTableDataChanged();
	}	
	public boolean setDevice(MicroFMEIBDevice device,String oldgrp) {
		// The table is refreshed only when the manager accepts the change; a refusal is passed
		// back to the dialog.
		if(!MicroFMModul.eibmanager.setDevice(device,oldgrp)) return false;
		fireTableDataChanged();
		return true;
	}
	
	public void appendDevice(MicroFMEIBDevice device) {
		try {
			//if max device is reached, add no more device.
			if(MicroFMModul.eibmanager.getDevices().size()>63)
				return;
			MicroFMModul.eibmanager.appendDevice(device);
			fireTableDataChanged();
		}
		catch(Exception e) {}
	}	
	public void removeDevice(MicroFMEIBDevice device) {
		try {
			// Any exception from the manager skips the refresh and is swallowed.
			MicroFMModul.eibmanager.deleteDevice(device);
			device = null;
			fireTableDataChanged();
		}
		catch(Exception e) {}
	}
}
