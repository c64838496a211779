package ralberen.bmsuite.modules.MicroFM;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMSuite;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.DOMBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Keeps track of all known EIB Devices
 *
 */
public class MicroFMEIBManager {
	
	/**
	 * Keys are group address strings, values MicroFMEIBDevice; a key equals its device's
	 * getGroupAdress() when stored. Iteration is in hash order, so code that needs a stable order
	 * sorts the keys.
	 */
	private HashMap devices = new HashMap();
	private MicroFMProject project = null;
	
	/**
	 * Constructor
	 * - read EIB Device table for current Project
	 */
	public MicroFMEIBManager(MicroFMProject project) {
		this.project = project;
		if (BMSuite.debug_mode) System.out.println(" [MICRO]: Initialisiere EIB Konfiguration");
		// A missing or unreadable table only leaves the map empty; construction does not fail on
		// it.
		String path = MicroFMModul.GetProjectPath() + File.separator + project.name + File.separator + "eib.tbl";
		File file = new File(path);
		readTable(file);
	}
	
	public HashMap getDevices() {
		return devices;
	}
	
	/**
	 * Returns unused EIB group address
	 * might fail because of random
	 */
	public String createID() {
		String result  = "";
		try {
			// Draws 0..999998, since Math.random() stays below 1.0; padded to seven digits, 42
			// gives "0000042". If all 1000000 draws hit used keys, the empty string is returned.
			int tmp = (int)(999999.0 * Math.random());
			for(int i=0; i<1000000; i++) {
				String idString = "" + tmp;
				// fill string
				while(idString.length()<7) idString = "0" + idString;
				if (!devices.containsKey(idString)) return idString;
				tmp = (int)(999999.0 * Math.random());
			}
			return result;
			
		} catch (Exception e) {
			// failed
			return result;
		}
		
	}
	
	/**
	 * add a new device
	 */
	public void appendDevice(MicroFMEIBDevice dev) {
		if (dev == null) return;
		// An existing entry with the same address is kept and the new device is dropped silently.
		if (devices.containsKey(dev.getGroupAdress())) {
			// TODO: warning
			return;
		}
		// finally
		devices.put(dev.getGroupAdress(), dev);
	}
	
	/**
	 * edit existing device
	 * @param dev
	 * @param oldgrp
	 */
	public boolean setDevice(MicroFMEIBDevice dev, String oldgrp) {
		if (dev == null) return false;
		// This check runs before oldgrp is removed: an address that another device has is
		// rejected with false. On any rejection the map is unchanged.
		if (devices.containsKey(dev.getGroupAdress()) && devices.get(dev.getGroupAdress()) != dev) {
			// TODO: warning
			return false;
		}
		
		if (devices.containsKey(oldgrp)) {
			devices.remove(oldgrp);
		}
		// finally
		devices.put(dev.getGroupAdress(), dev);
		return true;
	}
	
	
	
	public void deleteDevice(MicroFMEIBDevice dev) {
		if (dev == null) return;
		// Removal goes by the current address, so whatever device is stored under that address is
		// removed.
		if (!devices.containsKey(dev.getGroupAdress())) {
			// TODO: warning
			return;
		}
		// finally
		devices.remove(dev.getGroupAdress());
	}
	
	/**
	 * remove all devices
	 */
	public void clearDevices() {
		devices.clear();
	}


	
	
	/**
	 * write EIB table to disk
	 */
	public void saveTable() {
		// Under the MV2Logic module id the table is never written.
		if (MicroFMModul.id.equals("MV2Logic")) return;
		try {
			MicroFMEIBDevice dev;
			Element root, sub, nsub;
			root = new Element("table");
			
			Object[] keys = devices.keySet().toArray();
			for(int i=0; i<keys.length; i++) {
				String key = (String)keys[i];
				dev = (MicroFMEIBDevice)devices.get(key);
				sub = new Element("device");
				
				nsub = new Element("name");
				nsub.setText(dev.getName());
				sub.addContent(nsub);
				
				nsub = new Element("grp");
				nsub.setText(dev.getGroupAdress());
				sub.addContent(nsub);
				
				nsub = new Element("hgrp");
				nsub.setText(dev.getHGroupAdress());
				sub.addContent(nsub);
				
				nsub = new Element("type");
				nsub.setText("" + dev.getType());
				sub.addContent(nsub);

				nsub = new Element("objnr");
				nsub.setText("" + dev.getObjnr());
				sub.addContent(nsub);
				
				nsub = new Element("init");
				if (dev.isInit()) nsub.setText("1"); else nsub.setText("0");
				sub.addContent(nsub);


				nsub = new Element("senden");
				if (dev.issenden()) nsub.setText("1"); else nsub.setText("0");
				sub.addContent(nsub);

				nsub = new Element("recven");
				if (dev.isrecven()) nsub.setText("1"); else nsub.setText("0");
				sub.addContent(nsub);

				nsub = new Element("commen");
				if (dev.iscommen()) nsub.setText("1"); else nsub.setText("0");
				sub.addContent(nsub);

				nsub = new Element("append");
				if (dev.isAppend()) nsub.setText("1"); else nsub.setText("0");
				sub.addContent(nsub);
				root.addContent(sub);
			}
			keys = null;
			
			// The file is overwritten in place; a failed write is shown in an alert.
			FileOutputStream stream = new 
				FileOutputStream(MicroFMModul.GetProjectPath() + File.separator + project.name + File.separator + "eib.tbl"); 
			XMLOutputter out = new XMLOutputter();
			out.output(root, stream); 
			stream.close();
			stream = null;
		} catch (Exception e) {
			// exception during XML write
			BMAlertDialog dialog = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "eibsavefail", "The EIB table could not be saved."));
			dialog.setVisible(true);
		}
	}
	
	
	/**
	 * read EIB group list from file
	 */
	public boolean readTable(File f) {
		try {
			
			// Devices merge into the current map without clearing it; a later entry with the same
			// address replaces the earlier one.
			if (!f.exists()) throw new Exception("");
			DOMBuilder builder = new DOMBuilder();
			Document doc = builder.build(f);
			Element root = doc.getRootElement();
			
			List subs = root.getChildren();
			for(int i=0; i<subs.size(); i++) {
				Element sub = (Element)subs.get(i);
				MicroFMEIBDevice dev = new MicroFMEIBDevice(sub);
				if (BMSuite.debug_mode) System.out.println(" [MICRO]: EIB Device " + dev.getGroupAdress());
				
				// Entries with an empty group address are skipped. If reading fails midway,
				// devices added so far stay and false is returned.
				if (dev.getGroupAdress().length() > 0) devices.put(dev.getGroupAdress(), dev);
			}
			
			if (BMSuite.debug_mode) System.out.println(" [MICRO]: EIB Konfiguration enthaelt " + devices.size() + " Devices");
			
			return true;
		} catch (Exception e) {
			if (BMSuite.debug_mode) System.out.println(" [MICRO]: EIB Konfiguration fehlt oder ist fehlerhaft");
		}
		return false;
	}
	
	/**
	 * read data from bktab.dat file
	 * @param f
	 * @return success
	 */
	public boolean readBKTAB(File f) {
		try {
			
			if (!f.exists()) throw new Exception("");
			
			// Cleared first, so a failed read leaves only the lines parsed before the error.
			devices.clear();
			
			FileInputStream in = new FileInputStream(f);
			try {
			InputStreamReader read = new InputStreamReader(in);
			BufferedReader reader = new BufferedReader(read);

			String line = "";
			while(true) {
				line = reader.readLine();
				// break condition
				if(line == null) break;
				if(line.trim().length() < 1) continue;
				
				// this is the line
				String parts[] = line.split("\t");
				// Columns are group address, DPT and name; extra columns are ignored and shorter
				// lines skipped.
				if (parts.length >= 3) {
					if ((parts[0].length()==0) || (parts[1].length()==0)) continue;
					MicroFMEIBDevice dev = new MicroFMEIBDevice();
					dev.setGroupAdress(parts[0]);
					// parse dpt to type, hard coded
					if (parts[1].equals("5.001")) dev.setType(17);
					else if (parts[1].equals("5.003")) dev.setType(18);
					else {
						// Any other DPT keeps its integer part, so "9.001" gives type 9; a
						// non-numeric value throws and ends the whole read with false.
						double d = Double.parseDouble(parts[1]);
						dev.setType((int)d);
					}
					dev.setName(parts[2]);
					devices.put(parts[0], dev);
				}
			}
			reader.close();
			} finally {
				in.close();
			}
		    return true;
		} catch (Exception e) {
			if (BMSuite.debug_mode) e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * return object number by device symbolic name
	 * returns object number or given name
	 */
	public String objnrbyname(String name) {
		Object[] keys = devices.keySet().toArray();
		// Sorted as in makeinfobytes, so the fallback index i is the object index written there
		// for the same device. The first name match in sorted order wins.
		Arrays.sort(keys);
		for(int i=0; i<keys.length; i++) {
			String key = (String)keys[i];
			MicroFMEIBDevice dev = (MicroFMEIBDevice)devices.get(key);
			if (dev.getName().equals(name)) {
				if (dev.getObjnr() != -1) {
					// name found
					return "" + dev.getObjnr();
				}
				// no numeric obj number, use index instead
				return "" + i;
			}
		}
		// failed. return symbolic name unaltered
		return name;
	}
	
	private void setint(byte[] array, int index, int value) {
		// Writes the low 16 bits big-endian: 0x0700 becomes 0x07 at index and 0x00 at index+1.
		array[index+1] = (byte)(value & 0xFF);
		array[index] = (byte)((value >> 8) & 0xFF);
	}
	
	/**
	 * Both are indexed by device type 0..19; any other type throws in makeinfobytes. typelen gives
	 * the RAM bytes reserved per object, typetype the type byte of its descriptor.
	 */
	static int[] typelen = {0, 1, 1,1,1, 1,1, 2,2, 2,3, 3,4, 4,4,4, 14,1,1,1};
	static byte[] typetype = {0, 0, 1,3,7,  7,7, 8,8, 8,9, 9,10,10,10, 10, 14,7,7,7};
	
	/**
	 * make binary table for firmware execution in binary form
	 */
	public byte[] makeinfobytes() {
		int index = 0;
		int rampnt = 0;
		// An array offset maps to the address offset + 0x4000 - 8. With 64 objects the tables end
		// at offset 527, below the fixed header at 0x45C.
		byte[] array = new byte[4096];
		
		// -------------------------------------------------
		// ebene 1, 2, 3 masks -- all 1
		
		setint(array, index, 0xFFFF); index+=2;
		setint(array, index, 0xFFFF); index+=2;
		setint(array, index, 0xFFFF); index+=2;
		setint(array, index, 0xFFFF); index+=2;
		
		Object[] keys = devices.keySet().toArray();
		Arrays.sort(keys);
		if (keys.length > 64) {
			// table too big
			BMAlertDialog dialog = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "Objecttabletoobig", "More than 64 Objects."));
			dialog.setVisible(true);
			return null;
		}
		
		// GAT -- number of entries in the group address table
		array[index++] = (byte)(keys.length + 1);
		
		// physical address at index 0 in GAT
		setint(array, index, MicroFMModul.project.getPhysicalInt()); index+=2;
		
		// rest of gat: group addresses
		for(int i=0; i<keys.length; i++) {
			String key = (String)keys[i];
			MicroFMEIBDevice dev = (MicroFMEIBDevice)devices.get(key);
			setint(array, index, MicroFMEIBDevice.eibToInt(dev.getGroupAdress())); index+=2;
		}
		
		// assoctab - Assoziationstabelle
		int asttab = (index+0x4000) -8;
		array[index++] = (byte)keys.length;
		for(int i=0; i<keys.length; i++) {
			array[index++] = (byte)(i+1); // gat address index (plus phys address)
			array[index++] = (byte)(i); // object index
		}
		
		// obj table -- 1:1 matching to assoctab
		int objtab = (index+0x4000) - 8;
		array[index++] = (byte)0x7C;
		
		// GO offset -- object descriptor base
		setint(array, index, 0x700); index+=2;
		
		rampnt = 0x700 + 0x7C;
		// Same sorted order as the GAT, so object i belongs to the address in GAT slot i+1.
		for(int i=0; i<keys.length; i++) {
			String key = (String)keys[i];
			MicroFMEIBDevice dev = (MicroFMEIBDevice)devices.get(key);
			// offset of this objects data in ram
			setint(array, index, rampnt); index+=2;
			byte flags = (byte)0xC7;
			// Base flags are 0xC7; a device that both receives and sends gets 0xDF.
			if (dev.isrecven()) flags |= 0x10;
			if (dev.issenden()) flags |= 0x8;
			array[index++] = flags;
			byte type = typetype[dev.getType()];
			array[index++] = type;
			
			rampnt += typelen[dev.getType()];
		}
		
		// Object data starts at 0x77C, so at most 0x11C (284) bytes fit. Unlike the 64-object
		// limit, this returns null without an alert.
		if (rampnt > 0x898) {
			// to much ram used 
			return null;
		}
		
		// --- now, in the header
		index = 0x45C;
		setint(array, index, asttab); index+=2;
		setint(array, index, objtab); index+=2;
		setint(array, index, 0x0001); index+=2; // version
		
		setint(array, index, 0x0500); index+=2; // relocation table
		
		setint(array, index, 0x0000); index+=2; // location of initialisierungs tabelle (special init )
		setint(array, index, 0x00FF); index+=2; // ccm maske : internal storage
		setint(array, index, 0xFFFF); index+=2; // funktionsrufadressen
		setint(array, index, 0xFF00); index+=2; // funktionstabelle
		
		index = 0x4A0;
		setint(array, index, 0x000); index+=2;
		setint(array, index, 0x002); index+=2;
		setint(array, index, 0x002); index+=2;
		setint(array, index, 0x302); index+=2;
		setint(array, index, 0x100); index+=2;
		setint(array, index, 0x200); index+=2;
		setint(array, index, 0x000); index+=2; // start adresse und zeiger leer
		setint(array, index, 0x000); index+=2;
		setint(array, index, 0x000); index+=2;
		setint(array, index, 0xFFFF); index+=2; // additional source adresses not used
		setint(array, index, 0xFFFF); index+=2;
		setint(array, index, 0xFFFF); index+=2;
		
		// reset commands in pointertab
		index = 0x4CC;
		setint(array, index, 0x000); index+=2; // init
		setint(array, index, 0x000); index+=2; // restart
		setint(array, index, 0x000); index+=2; // timer
		
		setint(array, index, 0x001); index+=2; // periodic
		setint(array, index, 0x500); index+=2; // otherbusreset
		setint(array, index, 0x901); index+=2; // reset
		
		setint(array, index, 0x101); index+=2; // timetelegram
		setint(array, index, 0x100); index+=2; // busreturn
		return array;
	}
	
	public boolean devexistts(MicroFMEIBDevice dev) {
		return devices.containsKey(dev.getGroupAdress());
	}
}
