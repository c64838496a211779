/*
 * Keeps the EIB devices of one MVISProject in a map keyed by group address string, loading them
 * from the project's eib.tbl XML file when constructed and writing them back through saveTable.
 * readBKTAB instead replaces the whole map from a tab-separated text file. The other methods add,
 * move and remove entries, or search them by name or by numeric address. The lookups sort the keys
 * as strings first, so when several devices match, the one whose address string sorts lowest is
 * returned. Each entry's key is meant to equal its device's group address, and setDevice keeps
 * that when an address changes.
 */
package ralberen.bmsuite.modules.microVIS;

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

public class MVISEIBManager {

    /**
     * Maps a group address string to its MVISEIBDevice. The raw HashMap has no fixed iteration
     * order, and getDevices hands out this same map, not a copy.
     */
    private HashMap devices = new HashMap();

    /**
     * Gives the folder name for eib.tbl and is marked dirty on each save.
     */
    private MVISProject project = null;

    public MVISEIBManager(MVISProject project) {
        this.project = project;
        if (BMSuite.debug_mode) {
            System.out.println(" [MICRO]: Initialisiere EIB Konfiguration");
        }
        // The path is <project path>/<project name>/eib.tbl. A missing or unreadable file just
        // leaves the map empty, because readTable returns false instead of throwing.
        String fn = MicroVISModul.GetProjectPath() + File.separator + project.name + File.separator + "eib.tbl";
        File f = new File(fn);
        readTable(f);
    }

    public HashMap getDevices() {
        return devices;
    }

    /**
     * Draws random numbers from 0 to 999998 and pads each to seven digits with leading zeros, so
     * 42 becomes 0000042. It returns the first one not already used as a key. After 1,000,000
     * misses, or on any exception, it returns the empty string.
     */
    public String createID() {
        String result = "";

        try {
            int tmp = (int) (Math.random() * (double) 999999);
            for (int tries = 0; tries < 1000000; tries++) {
                String xstr = "" + tmp;
                while (xstr.length() < 7) {
                    xstr = "0" + xstr;
                }
                if (!devices.containsKey(xstr)) return xstr;
                tmp = (int) (Math.random() * (double) 999999);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Keeps the first device for an address: a later device with the same group address is
     * silently ignored, as is null.
     */
    public void appendDevice(MVISEIBDevice dev) {
        if (dev == null) return;
        if (devices.containsKey(dev.getGroupAdress())) return;
        devices.put(dev.getGroupAdress(), dev);
    }

    /**
     * Moves a device to a new group address. It returns false, leaving the map unchanged, when the
     * new address is already the key of another device. The old entry is removed only after that
     * check.
     */
    public boolean setDevice(MVISEIBDevice dev, String oldgrp) {
        if (dev == null) return false;
        // The identity check lets a device already stored under its own address pass, so setDevice
        // also works when the address did not change.
        if (devices.containsKey(dev.getGroupAdress()) && devices.get(dev.getGroupAdress()) != dev) return false;
        // When oldgrp equals the new address, this removes the entry and the next line puts it
        // back.
        if (devices.containsKey(oldgrp)) devices.remove(oldgrp);
        devices.put(dev.getGroupAdress(), dev);
        return true;
    }

    /**
     * Removes whatever is stored under the device's current address, even a different object. A
     * device whose address was changed without setDevice stays under its old key.
     */
    public void deleteDevice(MVISEIBDevice dev) {
        if (dev == null) return;
        if (!devices.containsKey(dev.getGroupAdress())) return;
        devices.remove(dev.getGroupAdress());
    }

    public void clearDevices() {
        devices.clear();
    }

    /**
     * Marks the project dirty, then rewrites eib.tbl as a table element with one device element
     * per entry. Booleans are written as "1" and "0", and entries follow HashMap order, so their
     * order in the file can vary between saves. A failed write is shown in an alert.
     */
    public void saveTable() {
        project.setdirty();
        if (BMSuite.debug_mode) {
            System.out.println(" [MICRO]: Speichere EIB.tbl");
        }
        try {
            Element root, sub, nsub;
            root = new Element("table");
            // The keys are copied to an array so the loop works on a snapshot of the map.
            Object keys[] = devices.keySet().toArray();
            for (int index = 0; index < keys.length; index++) {
                MVISEIBDevice dev;
                String key;
                key = (String) keys[index];
                dev = (MVISEIBDevice) devices.get(key);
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
                // Type and object number are written as decimal text through string concatenation.
                nsub.setText("" + dev.getType());
                sub.addContent(nsub);

                nsub = new Element("objnr");
                nsub.setText("" + dev.getObjnr());
                sub.addContent(nsub);

                nsub = new Element("init");
                if (dev.isInit()) nsub.setText("1");
                else nsub.setText("0");
                sub.addContent(nsub);

                nsub = new Element("senden");
                if (dev.issenden()) nsub.setText("1");
                else nsub.setText("0");
                sub.addContent(nsub);

                nsub = new Element("recven");
                if (dev.isrecven()) nsub.setText("1");
                else nsub.setText("0");
                sub.addContent(nsub);

                nsub = new Element("commen");
                if (dev.iscommen()) nsub.setText("1");
                else nsub.setText("0");
                sub.addContent(nsub);

                nsub = new Element("append");
                if (dev.isAppend()) nsub.setText("1");
                else nsub.setText("0");
                sub.addContent(nsub);

                root.addContent(sub);
            }
            keys = null;
            FileOutputStream stream = new FileOutputStream(MicroVISModul.GetProjectPath() + File.separator + project.name + File.separator + "eib.tbl");
            XMLOutputter out = new XMLOutputter();
            // The finally closes the file even when output fails. The exception then reaches the
            // catch below, which shows the alert.
            try {
                out.output(root, stream);
            } finally {
                stream.close();
            }
            stream = null;
        } catch (Exception e) {
            BMAlertDialog dialog = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "eibsavefail", "The EIB table could not be saved."));
            dialog.setVisible(true);
        }
    }

    /**
     * Parses the XML with JDOM and builds one MVISEIBDevice from each child of the root element,
     * whatever its tag. The map is not cleared first, so devices are added to those already
     * present, and a device whose address is already a key replaces the stored one. Devices with
     * an empty group address are skipped. A parse error or an exception from a device constructor
     * returns false, and devices added before it remain.
     */
    public boolean readTable(File f) {
        try {
            // Throwing here sends a missing file to the same false result as a parse failure.
            if (!f.exists()) throw new Exception("");
            DOMBuilder builder = new DOMBuilder();
            Document doc;
            doc = builder.build(f);

            Element root, sub;
            root = doc.getRootElement();
            List subs = root.getChildren();
            for (int index = 0; index < subs.size(); index++) {
                sub = (Element) subs.get(index);
                MVISEIBDevice dev = new MVISEIBDevice(sub);
                if (BMSuite.debug_mode) System.out.println(" [MICRO]: EIB Device " + dev.getGroupAdress());
                if (dev.getGroupAdress().length() > 0) devices.put(dev.getGroupAdress(), dev);
            }
            if (BMSuite.debug_mode) {
                System.out.println(" [MICRO]: EIB Konfiguration enthaelt " + devices.size() + " Devices");
            }
            return true;
        } catch (Exception e) {
            if (BMSuite.debug_mode) {
                System.out.println(" [MICRO]: EIB Konfiguration fehlt oder ist fehlerhaft");
            }
            return false;
        }
    }

    /**
     * Replaces the map with devices from a tab-separated text file, one per line: group address,
     * type, then name, with further columns ignored. Lines that are blank, have fewer than three
     * fields, or have an empty address or type are skipped. A missing file returns false before
     * the map is cleared. A later failure returns false with only the devices read so far left in
     * the map.
     */
    public boolean readBKTAB(File f) {
        try {
            if (!f.exists()) throw new Exception("");
            devices.clear();
            FileInputStream in = new FileInputStream(f);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            try {
            String line = "";
            while (true) {
                line = reader.readLine();
                if (line == null) break;
                if (line.trim().length() > 0) {
                    String[] parts = line.split("\t");
                    if (parts.length < 3) continue;
                    if (parts[0].length() == 0) continue;
                    if (parts[1].length() == 0) continue;
                    MVISEIBDevice dev = new MVISEIBDevice();
                    dev.setGroupAdress(parts[0]);
                    // 5.001 and 5.003 get the type codes 0x11 and 0x12. Any other value is parsed
                    // as a number and truncated, so 9.001 becomes 9 and 1.017 becomes 1. A
                    // non-numeric type throws and ends the whole read with false.
                    if (parts[1].equals("5.001")) {
                        dev.setType(0x11);
                    } else if (parts[1].equals("5.003")) {
                        dev.setType(0x12);
                    } else {

                        double d = Double.parseDouble(parts[1]);
                        int itype = (int) d;
                        dev.setType(itype);
                    }
                    dev.setName(parts[2]);
                    // A later line with the same address replaces the earlier device.
                    devices.put(parts[0], dev);
                }
            }
            } finally {
                reader.close();
                in.close();
            }
            return true;
        } catch (Exception e) {
            if (BMSuite.debug_mode) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Returns the type of the first device with exactly this name, trying addresses in string
     * order, or -1 when no name matches.
     */
    public int eistypebyname(String str) {
        MVISEIBDevice dev;
        String key;
        Object[] keys = devices.keySet().toArray();
        Arrays.sort(keys);
        for (int index = 0; index < keys.length; index++) {
            key = (String) keys[index];
            dev = (MVISEIBDevice) devices.get(key);
            if (dev.getName().equals(str)) {
                return dev.getType();
            }
        }
        return -1;
    }

    /**
     * Runs the same search as eistypebyname but returns the device itself, or null.
     */
    public MVISEIBDevice devicebyname(String str) {
        MVISEIBDevice dev = null;
        String key;
        Object[] keys = devices.keySet().toArray();
        Arrays.sort(keys);
        for (int index = 0; index < keys.length; index++) {
            key = (String) keys[index];
            dev = (MVISEIBDevice) devices.get(key);
            if (dev.getName().equals(str)) {
                return dev;
            }
        }
        return null;
    }

    /**
     * Checks only whether the address is taken, not whether the stored device is this one. dev
     * must not be null.
     */
    public boolean devexistts(MVISEIBDevice dev) {
        return (devices.containsKey(dev.getGroupAdress()));
    }

    /**
     * Makes dev's name unique by appending #1, #2 and so on to its original name until no device
     * in the map has that name. For example, with Licht and Licht#1 present, a device named Licht
     * becomes Licht#2. dev itself is counted if it is already in the map, so a stored device gets
     * a suffix.
     */
    public void dev_checkname(MVISEIBDevice dev) {
        Object keys[] = devices.keySet().toArray();
        MVISEIBDevice dev2;
        String devname = dev.getName();
        int cnt = 1;
        while (true) {
            int j;
            for (j = 0; j < keys.length; j++) {
                dev2 = (MVISEIBDevice) devices.get((String) keys[j]);
                if (devname.equals(dev2.getName())) break;
            }
            if (j == keys.length) break;
            devname = dev.getName() + "#" + cnt;
            cnt++;
        }
        dev.setName(devname);
    }

    /**
     * Compares every pair of devices and returns the first name shared by two of them, in HashMap
     * key order, or null when all names differ. Names are compared with equals, so case matters.
     */
    public String checktable() {
        Object keys[] = devices.keySet().toArray();
        MVISEIBDevice dev, dev2;
        for (int i = 0; i < keys.length; i++) {
            dev = (MVISEIBDevice) devices.get((String) keys[i]);
            String name = dev.getName();
            for (int j = i + 1; j < keys.length; j++) {
                dev2 = (MVISEIBDevice) devices.get((String) keys[j]);
                if (name.equals(dev2.getName())) return name;
            }
        }
        return null;
    }

    /**
     * Converts each stored address with MVISEIBDevice.eibToInt and returns the first device whose
     * value equals adr, trying keys in string order. It returns null when none matches.
     */
    public MVISEIBDevice devicebyintadr(int adr) {
        MVISEIBDevice dev;
        String key;
        Object[] keys = devices.keySet().toArray();
        Arrays.sort(keys);
        for (int index = 0; index < keys.length; index++) {
            key = (String) keys[index];
            dev = (MVISEIBDevice) devices.get(key);
            if (MVISEIBDevice.eibToInt(dev.getGroupAdress()) == adr) {
                return dev;
            }
        }
        return null;
    }
}
