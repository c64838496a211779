/*
 * Compiles the open project into a text description, has an external collect tool turn it into a
 * binary image, and sends that image in 128-byte blocks over a local socket to a helper server.
 * run drives one pass: it fills the font, picture, device and group-address lists through the
 * collect methods, then writes FONT, PICT, per-page component, setting, PHYS, ADR and OBJ lines.
 * After that it launches the collect tool, a device check and the transfer server.
 * getComponentLine turns one component into its lines and relies on the sorted device list and the
 * picture substitutions built earlier, so it has to run after collection. getcompilelen reuses the
 * same collectors to estimate the image size from element lengths and font and picture file sizes.
 */
package ralberen.bmsuite.modules.microVIS.compiler;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMProgressDialog;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISComponentLayerSorter;
import ralberen.bmsuite.modules.microVIS.MVISEIBDevice;
import ralberen.bmsuite.modules.microVIS.MVISEIBSorter;
import ralberen.bmsuite.modules.microVIS.MVISFont;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;
import ralberen.bmsuite.modules.microVIS.components.MVIS2_ComplexButton;
import ralberen.bmsuite.modules.microVIS.components.MVIS2_Func;
import ralberen.bmsuite.modules.microVIS.components.MVIS2_Humid;
import ralberen.bmsuite.modules.microVIS.components.MVIS2_Pin;
import ralberen.bmsuite.modules.microVIS.components.MVIS2_Scene;
import ralberen.bmsuite.modules.microVIS.components.MVIS2_Temp;
import ralberen.bmsuite.modules.microVIS.components.MVIS2_Timer;
import ralberen.bmsuite.modules.microVIS.components.MVISBackground;
import ralberen.bmsuite.modules.microVIS.components.MVISBrightness;
import ralberen.bmsuite.modules.microVIS.components.MVISButton;
import ralberen.bmsuite.modules.microVIS.components.MVISComponent;
import ralberen.bmsuite.modules.microVIS.components.MVISContrast;
import ralberen.bmsuite.modules.microVIS.components.MVISDimm;
import ralberen.bmsuite.modules.microVIS.components.MVISFixPicture;
import ralberen.bmsuite.modules.microVIS.components.MVISHBar;
import ralberen.bmsuite.modules.microVIS.components.MVISPictureList;
import ralberen.bmsuite.modules.microVIS.components.MVISProgram;
import ralberen.bmsuite.modules.microVIS.components.MVISRTR;
import ralberen.bmsuite.modules.microVIS.components.MVISRectangle;
import ralberen.bmsuite.modules.microVIS.components.MVISSetDate;
import ralberen.bmsuite.modules.microVIS.components.MVISSetTime;
import ralberen.bmsuite.modules.microVIS.components.MVISStandby;
import ralberen.bmsuite.modules.microVIS.components.MVISSystemDate;
import ralberen.bmsuite.modules.microVIS.components.MVISSystemTime;
import ralberen.bmsuite.modules.microVIS.components.MVISText;
import ralberen.bmsuite.modules.microVIS.components.MVISTextComponent;
import ralberen.bmsuite.modules.microVIS.components.MVISTextList;
import ralberen.bmsuite.modules.microVIS.components.MVISVBar;
import ralberen.bmsuite.modules.microVIS.components.MVISVText;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * run does not empty the font and picture lists or pic_substitution before collecting, so entries
 * left by an earlier run or by getcompilelen on the same instance remain in them.
 */
public class MVIS2StepCompiler extends MVISCompiler {
	/**
	 * Server address for the transfer socket; after connecting, run overwrites it with the dotted
	 * form of the address actually connected to.
	 */
	protected String host="127.0.0.1";
	/**
	 * TCP port the transfer socket connects to.
	 */
	protected int port = 58316;
	protected boolean external=false;
	/**
	 * Streams of the transfer socket, set once the connection is open; run writes 136-byte blocks
	 * to strout and reads one acknowledgement byte per block from strin.
	 */
	protected OutputStream strout = null;
	protected InputStream strin = null;
	
	/**
	 * Distinct font names in the order first found; each becomes one FONT line.
	 */
	private ArrayList fonts = new ArrayList();
	/**
	 * Distinct picture file names, one per distinct file content as decided by
	 * MicroVISModul.fileCompare; later files with equal content go into pic_substitution instead.
	 */
	private ArrayList pics = new ArrayList();
	/**
	 * Devices used by the project; after sorting in run, a device's index in this list is its
	 * object number, which component lines reference as pos.
	 */
	private ArrayList eibs = new ArrayList();
	/**
	 * Distinct group addresses as hex of high byte followed by low byte, sorted in run so that a
	 * binary search plus one gives the 1-based index written in OBJ and HGR lines.
	 */
	private ArrayList gas = new ArrayList();
	private ArrayList pages;
	/**
	 * Filled only by collectPagePics; getComponentLine looks up each picture name here before
	 * writing it.
	 */
	private HashMap pic_substitution = new HashMap();	// Key: Bildname, Value: Name des inhaltsgleichen Bildes
	/**
	 * Maps a group address to the address that replaces it; every device lookup in this class
	 * applies it first, and nothing in this class writes to it.
	 */
	public HashMap eib_substitution = new HashMap();
	/**
	 * Counter for generated FUNC names when a function component has no tooltip; reset to 0 at the
	 * start of each run.
	 */
	private int increment = 0;
	/**
	 * When set, run sends an erase command after the last block.
	 */
	private boolean reset = false;
	/**
	 * Counter appended to scene ids that would otherwise be just the prefix; set once per instance
	 * and not reset by run.
	 */
	private int szindex = 12345;
	
	public MVIS2StepCompiler(BMProgressDialog progress) {
		super(progress);
	}
	
	/**
	 * Same as the one-argument form, but also enables the erase command sent after flashing.
	 */
	public MVIS2StepCompiler(BMProgressDialog progress, boolean reset) {
		super(progress);
		this.reset=reset;
	}
	
	public MVIS2StepCompiler() {
	}
	
	/**
	 * Performs the whole compile and transfer. Each failure is signalled by throwing, which the
	 * catch block turns into the inherited error flag and a debug stack trace; after both the
	 * normal path and the catch block the dialog is set to 100 and hidden.
	 */
	public void run(){
		// Reset so generated FUNC names restart at Function0 on each compile.
		this.increment = 0;
		// Declared outside the try so the catch block can close or destroy whichever of them were
		// already created.
		FileOutputStream out = null;
		Process process = null;
		Socket connection = null;
		FileInputStream fin = null;
		try {
			sleep(200);
			// Kompilieren
			progress.setTopText("Kompilieren");
			// cmp.txt is the text description written below; cmp.bin is the output path handed to
			// the collect tool and later read for the transfer.
			String outFile = BMSuite.config_manager.getInstallPath() +"microvis1" +File.separator +"compile" +File.separator +"cmp.txt";
			String binFile = BMSuite.config_manager.getInstallPath() +"microvis1" +File.separator +"compile" +File.separator +"cmp.bin";
			// Project folder path ending in a separator; picture names are appended to it when
			// copying.
			String pfn = MicroVISModul.GetProjectPath() +File.separator +MicroVISModul.project.getName() +File.separator;
						
			File f = new File(BMSuite.config_manager.getInstallPath() +"microvis1" +File.separator +"compile");
			// Altes Compile-Verzeichnis leeren
			BMSuite.deleteDirectory(f);
			f.mkdirs();
			out = new FileOutputStream(outFile); 
			
			this.pages = MicroVISModul.project.getPages();
			// Fonts are collected for all pages before any FONT line is written, because the FONT
			// lines come first in the description.
			for (int i=0; i<this.pages.size(); i++) {
				MVISPage page = (MVISPage)pages.get(i);
				collectPageFonts(page);
			}
			this.progress.setProgress(10);
			if (BMSuite.debug_mode) System.out.println(" [MICRO]: Es werden "+this.fonts.size() +" Fonts verwendet.");
			
			// The first line is '#' followed by the module id.
			String str = "#"+MicroVISModul.id+"\n";
			out.write(str.getBytes());
			for (int i=0; i<this.fonts.size(); i++) {
				String n = (String)fonts.get(i);
				String nf = n;
				// The font named rtr is taken from a private subfolder of the fonts directory,
				// every other font from the fonts directory itself. Example: font f1 gives FONT
				// $$#f1 ../fonts/f1.font with '/' as separator.
				if (n.equals("rtr")) nf = "private" + File.separator+n;
				String t = "FONT $$#"+n+" .." +File.separator +"fonts" +File.separator +nf+".font\n";
				out.write(t.getBytes());
			}
			this.progress.setProgress(20);
			
			// Bilder und EIB-Objekte sammeln
			for (int i=0; i<this.pages.size(); i++) {
				MVISPage page = (MVISPage)this.pages.get(i);
				collectPagePics(page);
				collectPageEIBs(page);
			}
			// For every id other than the one tested here, devices flagged as append, or whose
			// group address is the target of a substitution, are added even when no component uses
			// them. This loop also resets every device's temporary object number to -1.
			if (!MicroVISModul.id.equals("microVIS")) {
				// ausser bei microVIS auch angehaengte und als Ersatz verwendete Gruppenadressen uebertragen
				HashMap devlist = MicroVISModul.eibmanager.getDevices();
				Object[] keys = devlist.keySet().toArray();
				// Keys are sorted so the order of additions does not depend on hash map iteration.
				Arrays.sort(keys);
				for (int i=0; i<keys.length; i++) {
					String key = (String)keys[i];
					MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(key);
					if (dev != null) dev.objnrtmp = -1;
					if (dev != null && (dev.isAppend() || this.eib_substitution.containsValue(dev.getGroupAdress()))) {
						if (!this.eibs.contains(dev)) this.eibs.add(dev);
					}
				}
			}
			// EIBs sortieren
			Object[] temp = eibs.toArray();
			Arrays.sort(temp, new MVISEIBSorter());
			this.eibs.clear();
			for (int i=0; i<temp.length; i++) this.eibs.add(temp[i]);
			// Erzeuge Gruppenadresstabelle
			for (int i=0; i<this.eibs.size(); i++) {
				MVISEIBDevice dev = (MVISEIBDevice)this.eibs.get(i);
				// The index in the sorted list becomes the device's temporary object number and
				// later the i in its OBJ line.
				dev.objnrtmp = i;
				// The integer group address is split into high byte v/256 and low byte v%256, each
				// turned into hex and concatenated; an address already in the table is not added
				// again. Example: v=2305 gives v1=9 and v2=1.
				int v = MVISEIBDevice.eibToInt(dev.getGroupAdress());
				int v1 = v / 256;
				int v2 = v % 256;
				String b = BMSuite.getHexString(v1)+BMSuite.getHexString(v2);
				if (!this.gas.contains(b)) this.gas.add(b);
				// Further group addresses are held space-separated in getHGroupAdress; each is
				// added to the address table the same way.
				String hga = dev.getHGroupAdress();
				if (!hga.equals("")) {
					String[] sh = hga.split(" ");
					for (int il=0; il<sh.length; il++) {
						v = MVISEIBDevice.eibToInt(sh[il]);
						v1 = v / 256;
						v2 = v % 256;
						b = BMSuite.getHexString(v1)+BMSuite.getHexString(v2);
						if (!this.gas.contains(b)) this.gas.add(b);
					}
				}
			}
			// Copies each temporary object number into the device's stored object number and saves
			// the table only if at least one changed. Devices not in the list carry the -1 from
			// the earlier loop when that loop ran; with the id it excludes, they keep whatever
			// temporary number they already had.
			HashMap devlist = MicroVISModul.eibmanager.getDevices();
			Object[] keys = devlist.keySet().toArray();
			Arrays.sort(keys);
			boolean dirty = false;
			for (int i=0; i<keys.length; i++) {
				String key = (String)keys[i];
				MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(key);
				if (dev != null && dev.objnrtmp != dev.getObjnr()) {
					dev.setObjnr(dev.objnrtmp);
					dirty = true;
				}
			}
			if (dirty) MicroVISModul.eibmanager.saveTable();
			
			// temp2 keeps the sorted address table because the OBJ and HGR lines binary-search it.
			Object[] temp2 = this.gas.toArray();
			Arrays.sort(temp2);
			this.gas.clear();
			for (int i=0; i<temp2.length; i++) this.gas.add(temp2[i]);
			
			// Bilder umkopieren
			this.progress.setProgress(30);
			for (int i=0; i<this.pics.size(); i++) {
				String n = (String)pics.get(i);
				String bn = n;
				// The extension is cut only when the dot is not the first character, so a.png
				// gives a while .png stays whole; the PICT line names the picture by this base
				// name and the copied file by its full name.
				if (n.lastIndexOf(".") > 0) bn = n.substring(0, n.lastIndexOf("."));
				BMSuite.copyFile(pfn+n , BMSuite.config_manager.getInstallPath() +"microvis1" +File.separator +"compile"+File.separator +n);
				String t = "PICT $$#"+bn+" "+n+"\n";
				out.write(t.getBytes());
			}
			out.write("\n# Ralberen-EDS GmbH\n".getBytes());
			out.write("# MicroVIS Compiler\n".getBytes());
			String projn = MicroVISModul.project.getName();
			out.write(("# Projekt "+projn+"\n\n").getBytes());
			this.progress.setProgress(40);
			
			// Page lines move the progress from 40 to 100 in equal steps; with 4 pages each adds
			// 15.
			double step = 60.0/this.pages.size();
			double done = 40;
			for (int i=0; i<this.pages.size(); i++) {
				MVISPage page = (MVISPage)this.pages.get(i);
				out.write(("# Seite "+page.getUName()+"\n").getBytes());
				// Pages are named P followed by their zero-based index, the same numbering that
				// complex button jump targets use.
				out.write(("PAGE $$#P"+i+"\n").getBytes());
				if (page.getHide()) out.write("HIDE\n".getBytes());
				Component[] complist = page.getComponents();
				// Components are sorted by layer and then written from the last element of the
				// sorted array to the first.
				Arrays.sort(complist , new MVISComponentLayerSorter());
				for (int j=complist.length-1; j>=0; j--) {
					MVISComponent comp = (MVISComponent)complist[j];
					String s = getComponentLine(comp);
					// Components that give an empty string, such as an unhandled type, a missing
					// device or an exception, are left out. Each line is padded with newlines
					// until it ends in a blank line, so RECT ... becomes that text plus two
					// newlines.
					if (s.length() != 0) {
						while (!s.endsWith("\n\n")) s += "\n";
						out.write(s.getBytes());
					}
				}
				out.write("\n".getBytes());
				done = done +step;
				this.progress.setProgress((int)done);
			}
			
			// Noch die Projekteinstellungen:
			String val = "STSETTING "+MicroVISModul.project.getshutdowntime()+"\n";
			out.write(val.getBytes());
			val = "CSETTING "+MicroVISModul.project.getcontrast()+"\n";
			out.write(val.getBytes());
			val = "BSETTING "+MicroVISModul.project.getbrightness()+"\n";
			out.write(val.getBytes());
			
			// Physikalische Adresse einfügen;
			// falls keine eingetragen ist, wird 15.15.255 gewählt
			String p_addr = MicroVISModul.project.getPhysicalAddress();
			if (p_addr.length() == 0) p_addr = "15.15.255";
			p_addr = MicroVISModul.physToHex(p_addr);
			out.write(("PHYS "+p_addr+"\n\n").getBytes());			
			
			// Table limits depend on the id: 128 objects and 128 addresses for the id tested here,
			// 45 otherwise. Exceeding one shows a translated alert and throws, so no tool is
			// started.
			if (this.eibs.size() > (MicroVISModul.id.equals("MicroVIS2") ? 128 : 45)) {
				BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "Objecttabletoobig", "More than max. Objects."));
				alert.setVisible(true);
				throw new Exception("");
			}
			if (this.gas.size() > (MicroVISModul.id.equals("MicroVIS2") ? 128 : 45)) {
				BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "Adresstabletoobig", "More than max. Adresses."));
				alert.setVisible(true);
				throw new Exception("");
			}
			// ADR lines list the sorted address table; their order defines the 1-based index used
			// by OBJ and HGR.
			for (int i=0; i<this.gas.size(); i++) {
				String line = "ADR "+this.gas.get(i)+"\n";
				out.write(line.getBytes());
			}
			int assocs = 0;
			// One OBJ line per device with object number, 1-based index of its main address,
			// device type and flags, then one HGR line per further address. Example: an address
			// that sorts third in the table gets gindex 3, because binarySearch returns 2. Each
			// OBJ and HGR line counts as one association.
			for (int i=0; i<this.eibs.size(); i++) {
				MVISEIBDevice dev = (MVISEIBDevice)this.eibs.get(i);
				int v = MVISEIBDevice.eibToInt(dev.getGroupAdress());
				int v1 = v / 256;
				int v2 = v % 256;
				String b = BMSuite.getHexString(v1)+BMSuite.getHexString(v2);
				int gindex = Arrays.binarySearch(temp2, b)+1;
				String line = "OBJ "+i+" "+gindex+" "+dev.getType()+" ";
				line += dev.flags() +"\n";
				assocs++;
				if (!dev.getHGroupAdress().equals("")) {
					String[] hga = dev.getHGroupAdress().split(" ");
					for (int il=0; il<hga.length; il++) {
						v = MVISEIBDevice.eibToInt(hga[il]);
						v1 = v / 256;
						v2 = v % 256;
						b = BMSuite.getHexString(v1)+BMSuite.getHexString(v2);
						gindex = Arrays.binarySearch(temp2, b)+1;
						line += "HGR "+i+" "+gindex+"\n";
						assocs++;
					}
				}
				out.write(line.getBytes());				
			}
			out.write("\nEND\n\n".getBytes());
			// The association limit is 160 for the id tested here and 45 otherwise; it is checked
			// after END has been written, so the text file is complete even when this aborts.
			if (assocs > (MicroVISModul.id.equals("MicroVIS2") ? 160 : 45)) {
				BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "Assoctabletoobig", "More than max. Associations"));
				alert.setVisible(true);
				throw new Exception("");
			}
			out.close();
			
			String bpath = BMSuite.config_manager.getInstallPath() +"microvis1" +File.separator +"tools" +File.separator;
			// Only the collect tool's suffix follows the operating system: exe when os.name
			// contains windows or microsoft in any case, bin otherwise; the later tools are always
			// started as .exe.
			String os = System.getProperty("os.name");
			String end = "bin";
			if (os.toLowerCase().indexOf("windows") >= 0 || os.toLowerCase().indexOf("microsoft") >= 0) {
				end = "exe";
			}	 

 			// The id tested here uses collect, all others collect2, each called with the text file
 			// and the binary output path.
 			if (MicroVISModul.id.equals("microVIS")) {
 				String[] full = new String[] {bpath+"collect."+end, outFile, binFile};
 				process = Runtime.getRuntime().exec(full);
 			} else {
 				String[] full = new String[] {bpath+"collect2."+end, outFile, binFile};
 				process = Runtime.getRuntime().exec(full);
 			}
			// run blocks until the tool exits; any non-zero code aborts, and codes 2 and -2 also
			// show the project-too-big alert.
			int erg = process.waitFor();
			if (erg != 0) {
				if (erg == 2 || erg == -2) {
					// bad console return code
					BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "projecttoobig", "Project compilation too big."));
					alert.setVisible(true);
				}
				throw new Exception("");
			}
			
			// USB Test machen
			String fullp = bpath+"arc_usbtest.exe";
			process = Runtime.getRuntime().exec(new String[] {fullp});
			erg = process.waitFor();
			// Teste, ob das zum Projekt passende Gerät angeschlossen ist
			if (MicroVISModul.id.equals("microVIS")) {
				if (erg != 32804) {
					BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "nodevicefound", "No Device found"));
					alert.setVisible(true);
					throw new Exception("");
				}
			} else {
				if (erg != 32806) {
					BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "nodevicefound", "No Device found"));
					alert.setVisible(true);
					throw new Exception("");
				}
			}
			
			// Flashen
			process = Runtime.getRuntime().exec(new String[] {bpath+"usbservervis.exe"});
			this.progress.setTopText("Übertragen");
			// Waits one second after starting the server; the Socket constructor throws if nothing
			// accepts on host and port, which ends in the catch block.
			sleep(1000);
			connection = new Socket(host, port);
			byte[] iadr = connection.getInetAddress().getAddress();
			int[] iadr2 = new int[4];
			// Converts the signed address bytes to 0..255: a negative byte b becomes 128+(128+b),
			// so -64 gives 192.
			for (int i=0; i<4; i++) {
				if (iadr[i] >= 0) iadr2[i] = iadr[i];
				else iadr2[i] = 128 + (128+iadr[i]);
			}
			this.host = ""+iadr2[0]+"."+iadr2[1]+"."+iadr2[2]+"."+iadr2[3];
			this.strout = connection.getOutputStream();
			this.strin = connection.getInputStream();
			
			File ofile = new File(binFile);
			// Aborts if the collect tool produced no binary.
			if (!ofile.exists()) throw new Exception("");
			
			int len = (int)ofile.length();
			fin = new FileInputStream(ofile);
			
			// Bereich, der nicht übertragen wird
			int ffs = 0;
			int ffe = -1;
			// When the file length modulo 32768 is 8, the first 8 bytes are two big-endian 32-bit
			// numbers, range start and end, and are taken off len. Subtracting 128 from the end
			// makes the last skipped block the one starting 128 bytes before it. Example: ffs=256
			// and ffe=1024 skip the blocks at offsets 256 to 896.
			if ((len & 0x7FFF) == 8) {	// Datei beginnt mit Anfang und Ende des auszulassenden Bereichs
				len = len-8;
				for (int i=0; i<4; i++) {ffs <<= 8; ffs += fin.read();}
				ffe = 0;
				for (int i=0; i<4; i++) {ffe <<= 8; ffe += fin.read();}
				ffe -= 128;
			}
			
			// Each block is 8 header bytes plus 128 data bytes; data is read straight into offset
			// 8 and the buffer is reused for every block.
			byte[] buf = new byte[136];
			for (int i=0; i<len; i+=128) {
				int avail = fin.read(buf, 8, 128);
				// A read at end of stream leaves run at once, before the progress and cleanup
				// steps below.
				if (avail < 0) return;
				// Skipped blocks are still read, so the file position stays in step with i.
				if (i >= ffs && i <= ffe) continue;
				// Header: Adresse und Kommando
				buf[0] = (byte)(i & 0xFF);
				buf[1] = (byte)((i >> 8) & 0xFF);
				buf[2] = (byte)((i >> 16) & 0xFF);
				buf[3] = (byte)((i >> 24) & 0xFF);
				buf[4] = (byte)0x80;
				buf[5] = (byte)0x00;
				buf[6] = (byte)0x00;
				buf[7] = (byte)0x00;
				
				strout.write(buf, 0, 136);
				strout.flush();
		
				// Assure Ack
				avail = strin.read();
				if (avail != 0) throw new Exception("");
		
				// Progress is the share of the file sent, so offset 4096 of an 8192-byte image
				// shows 50.
				this.progress.setProgress(i*100/len);
			}
			// The erase command is six letters plus newline, hence 7 bytes; the single read waits
			// for the server's reply before the socket is closed.
			if (this.reset) {
				String fer = "ferase\n";
				buf = fer.getBytes();
				strout.write(buf, 0, 7);
				strin.read();				// wait for end
			}
			fin.close();
			this.strin.close();
			this.strout.close();
			connection.close();
			if (process != null) process.destroy();

		} catch (Exception e) {
			if (BMSuite.debug_mode) e.printStackTrace();
			this.error=true;
			try { if (out != null) out.close(); } catch (Exception e2) { ; }
			try { if (fin != null) fin.close(); } catch (Exception e2) { ; }
			try { if (connection != null) connection.close(); } catch (Exception e2) { ; }
			if (process != null) process.destroy();
		}		
        // Reached after success or an abort; pauses 200 ms at 100 before hiding the dialog.
        this.progress.setProgress(100);
        try {
        	sleep(200);
        } catch (Exception e) { ; }
        this.progress.setVisible(false);
	}
	
	/**
	 * Adds the font name of each text component that needs one to fonts, skipping names already
	 * present. A component counts when it reports hasFont or is an MVISRTR, and is an
	 * MVISTextComponent that is not an MVISPictureList; buttons and dimmers whose main and
	 * secondary texts are both null or empty add nothing.
	 */
	private void collectPageFonts(MVISPage page) {
		if (page == null || page.getComponentCount() <= 1) return; // Keine Komponenten!
		for (int i=0; i<page.getComponentCount(); i++) {
			MVISComponent comp = (MVISComponent)page.getComponent(i);
			if (comp.hasFont() || comp instanceof MVISRTR) {
				if (comp instanceof MVISTextComponent && !(comp instanceof MVISPictureList)) {
					MVISTextComponent tcomp = (MVISTextComponent)comp;
					// keine Buttons ohne Text
					if ((comp instanceof MVISButton || comp instanceof MVISDimm) && 
						((tcomp.getText() == null || tcomp.getText().equals("")) && (tcomp.getSuppText() == null || tcomp.getSuppText().equals(""))))
						continue;
					MVISFont f = tcomp.getIFont();
					String n = f.getName();
					if (!this.fonts.contains(n)) this.fonts.add(n);
				}
			}
		}
	}
	
	/**
	 * Gathers the devices a page uses into eibs, applying eib_substitution before each lookup by
	 * group address. Components with their own address add that device; scenes and complex buttons
	 * without one add the devices of their entry lists, found by name; room controllers also add
	 * the device of their mode address. A device is added only once.
	 */
	private void collectPageEIBs(MVISPage page) {
		if (page == null || page.getComponentCount() <= 1) return; // Keine Komponenten!
		page.savePage();
		for (int i=0; i<page.getComponentCount(); i++) {
			MVISComponent comp = (MVISComponent)page.getComponent(i);
			if (comp.getEIB().length() > 0) {
				String eib = comp.getEIB();
				if (this.eib_substitution.containsKey(eib)) eib = (String)this.eib_substitution.get(eib);
				MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eib);
				// Addresses with no device in the manager are ignored here.
				if (dev == null) continue;
				int pos = eibs.indexOf(dev);
				// The first component using a device sets its edit flag; later ones can only raise
				// it to true, so one editable use makes the device editable.
				if (pos < 0) {
					dev.setEdit(comp.isEdit());
					eibs.add(dev);
				} else {
					MVISEIBDevice d = (MVISEIBDevice)eibs.get(pos);
					// nicht überschreiben, falls schon true!
					if (comp.isEdit() && !d.isEdit()) {
						d.setEdit(true);
					}
				}
			} else    {	// Für Szenen extra
				if (comp instanceof MVIS2_Scene) {
					MVIS2_Scene sc = (MVIS2_Scene)comp;
					// Scene entries are found by name and, if the device's address is substituted,
					// replaced by the device of the replacement address.
					for (int j=0; j<sc.entries.size(); j++) {
						MVISEIBDevice dev = MicroVISModul.eibmanager.devicebyname(sc.eiblistobj(j));
						if (dev != null) {
							String eib = dev.getGroupAdress();
							if (this.eib_substitution.containsKey(eib)) {
								eib = (String)this.eib_substitution.get(eib);
								dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eib);
							}
							if (dev != null) {
								int pos = eibs.indexOf(dev);
								if (pos < 0) {
									eibs.add(dev);
								}
							}										
						}
					}
				} else		// Complex Button
				if (comp instanceof MVIS2_ComplexButton) {
					MVIS2_ComplexButton cb = (MVIS2_ComplexButton)comp;
					// Complex button entries go through the same name lookup and substitution.
					for (int j=0; j<cb.list_eibs.size(); j++) {
						MVISEIBDevice dev = MicroVISModul.eibmanager.devicebyname((String)cb.list_eibs.get(j));
						if (dev != null) {
							// überprüfe auf EIB-Ersetzungen
							String eib = dev.getGroupAdress();
							if (this.eib_substitution.containsKey(eib)) eib = (String)this.eib_substitution.get(eib);
							dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eib);
							int pos = eibs.indexOf(dev);
							if (pos < 0) {
								eibs.add(dev);
							}
						}
					}
				}
			}
			// Runs for every room controller in addition to the branches above, registering the
			// device of its mode address.
			if (comp instanceof MVISRTR) {
				MVISRTR rtr = (MVISRTR)comp;
				String eib = rtr.eibmodus;
				if (this.eib_substitution.containsKey(eib)) eib = (String)this.eib_substitution.get(eib);
				MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eib);
				if (dev == null) continue;
				int pos = eibs.indexOf(dev);
				if (pos < 0) {
					eibs.add(dev);
				}
			}
		}
	}
	
	/**
	 * Records the picture files each page uses in pics, one name per distinct content. Each new
	 * name is compared with every stored name by MicroVISModul.fileCompare in the project folder;
	 * on the first match it is mapped to the stored name in pic_substitution, otherwise stored.
	 * Fixed pictures and picture lists take every name, scenes only a non-empty one, complex
	 * buttons only non-null, non-empty ones.
	 */
	private void collectPagePics(MVISPage page) {
		if (page == null || page.getComponentCount() <= 1) return; // Keine Komponenten!
		page.savePage();
		String path = MicroVISModul.GetProjectPath() +File.separator +MicroVISModul.project.getName() +File.separator;
		for (int i=0; i<page.getComponentCount(); i++) {
			MVISComponent comp = (MVISComponent)page.getComponent(i);
			// Fixed pictures are checked on their own; the scene, picture list and complex button
			// checks below form one else-if chain.
			if (comp instanceof MVISFixPicture) {
				MVISFixPicture fp = (MVISFixPicture)comp;	
				String s_name = fp.getSName();
				String f_name = "";
				boolean found = false;
				for (int j=0; j<this.pics.size() && !found; j++) {
					String pn = (String)this.pics.get(j);
					// Teste, ob Bildinhalte gleich sind
					boolean test = MicroVISModul.fileCompare(path+s_name, path+pn, true);
					if (test) {
						// Bild existiert schon, ersetzen!
						found = true;
						f_name = pn;
					}
				}
				// Example: if b.png has the same content as a stored a.png, b.png maps to a.png
				// and the component using b.png is later written with $$#a.
				if (found) {
					this.pic_substitution.put(s_name, f_name);
				} else {
					this.pics.add(s_name);
				}
			}
			if (comp instanceof MVIS2_Scene) {
				MVIS2_Scene fp = (MVIS2_Scene)comp;	
				String s_name = fp.getSName();
				String f_name = "";
				boolean found = false;
				if (!s_name.equals("")) {
					for (int j=0; j<this.pics.size() && !found; j++) {
						String pn = (String)this.pics.get(j);
						// Teste, ob Bildinhalte gleich sind
						boolean test = MicroVISModul.fileCompare(path+s_name, path+pn, true);
						if (test) {
							// Bild existiert schon, ersetzen!
							found = true;
							f_name = pn;
						}
					}
					if (found) {
						this.pic_substitution.put(s_name, f_name);
					} else {
						this.pics.add(s_name);
					}
				}
			} else
			if (comp instanceof MVISPictureList) {
				MVISPictureList pl = (MVISPictureList)comp;
				for (int j=0; j<pl.s_names.size(); j++) {
					String s_name = (String)pl.s_names.get(j);
					String f_name = "";
					boolean found = false;
					for (int k=0; k<this.pics.size() && !found; k++) {
						String pn = (String)this.pics.get(k);
						// Teste, ob Bildinhalte gleich sind
						boolean test = MicroVISModul.fileCompare(path+s_name, path+pn, true);
						if (test) {
							// Bild existiert schon, ersetzen!
							found = true;
							f_name = pn;
						}
					}
					if (found) {
						this.pic_substitution.put(s_name, f_name);
					} else {
						this.pics.add(s_name);
					}
				}
			} else 
			if (comp instanceof MVIS2_ComplexButton) {
				MVIS2_ComplexButton cb = (MVIS2_ComplexButton)comp;
				for (int j=0; j<cb.s_names.size(); j++) {
					String s_name = (String)cb.s_names.get(j);
					String f_name = "";
					boolean found = false;
					if (s_name != null && !s_name.equals("")) {
						for (int k=0; k<this.pics.size() && !found; k++) {
							String pn = (String)this.pics.get(k);
							// Teste, ob Bildinhalte gleich sind
							boolean test = MicroVISModul.fileCompare(path+s_name, path+pn, true);
							if (test) {
								// Bild existiert schon, ersetzen!
								found = true;
								f_name = pn;
							}
						}
						if (found) {
							this.pic_substitution.put(s_name, f_name);
						} else {
							this.pics.add(s_name);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Builds the description text for one component. The instanceof tests run in order and the
	 * first match decides the keyword, so a component of several listed types gets only the
	 * earliest. A missing device or any exception yields an empty string, which run skips. Device
	 * references are the device's index in the sorted eibs list, so collection and sorting in run
	 * must come first.
	 */
	private String getComponentLine(MVISComponent comp) {
		try {
			String result = "";
			// Spaces inside texts are replaced with this character so each text stays a single
			// space-separated field.
			char chr = 0xFF;
			if (comp instanceof MVISBackground 
				|| comp instanceof MVISRectangle) {
				// Background and rectangle share RECT with x, y, width, height and fill colour.
				result = "RECT "+comp.getIBounds().x+" "+comp.getIBounds().y+" "+comp.getIBounds().width+" "+comp.getIBounds().height+" "+encodeColor(comp.getBackground());
				return result;
			} else
			if (comp instanceof MVISStandby) {
				MVISStandby c = (MVISStandby)comp;
				// Format value: zoom plus one, plus 32 with x moved to the centre for alignment 1,
				// or plus 16 with x moved to the right edge for alignment 2. Example: zoom 1,
				// alignment 1, x 10 and width 100 give f 34 and x 60.
				int f = c.getZoom()+1;
				int tx = comp.getIBounds().x;
				if (c.getAlignment() == 1) {
					f = f +32;
					tx = tx + (comp.getIBounds().width/2);
				} else
				if (c.getAlignment() == 2) {
					f = f +16;
					tx = tx + comp.getIBounds().width;
				}
				// Farben werden im RGB565-Format codiert
				result = "SHNT "+tx+" "+comp.getIBounds().y+" "+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground())+" $$#"+c.getIFont().getName()+" "+f;
				return result;
			} else
			if (comp instanceof MVISSetDate) {
				MVISSetDate c = (MVISSetDate)comp;
				int f = c.getZoom()+1;
				// State 1 adds 128 to the format value.
				if (c.getState() == 1) f = f +128; 
				int tx = comp.getIBounds().x;
				if (c.getAlignment() == 1) {
					f = f +32;
					tx = tx + (comp.getIBounds().width/2);
				} else
				if (c.getAlignment() == 2) {
					f = f +16;
					tx = tx + comp.getIBounds().width;
				}
				// Without an address the line ends at the format value; with one it also gets the
				// object number and a type byte that always has 0x80 set, plus 0x20 for an init
				// device.
				if (c.getEIB().length() == 0) {
					// Farben werden im RGB565-Format codiert
					result = "SETD "+tx+" "+comp.getIBounds().y+" "+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground())+" $$#"+c.getIFont().getName()+" "+f;
				} else {
					String eib = c.getEIB();
					if (this.eib_substitution.containsKey(eib)) eib = (String)this.eib_substitution.get(eib);
					MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eib);
					if (dev == null) return "";
					int pos =(int)eibs.indexOf(dev);
					int t = dev.getType();
					t += 0x80;
					if (dev.isInit()) {
						t += 0x20;
					}
					result = "SETD "+tx+" "+comp.getIBounds().y+" "+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground())+" $$#"+c.getIFont().getName()+" "+f+" "+pos+" "+t;
				}
				return result;
			} else
			if (comp instanceof MVISSetTime) {
				MVISSetTime c = (MVISSetTime)comp;
				int f = c.getZoom()+1;
				if (c.getState() == 1) f = f +128; 
				int tx = comp.getIBounds().x;
				if (c.getAlignment() == 1) {
					f = f +32;
					tx = tx + (comp.getIBounds().width/2);
				} else
				if (c.getAlignment() == 2) {
					f = f +16;
					tx = tx + comp.getIBounds().width;
				}
				if (c.getEIB().length() == 0) {
					// Farben werden im RGB565-Format codiert
					result = "SETT "+tx+" "+comp.getIBounds().y+" "+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground())+" $$#"+c.getIFont().getName()+" "+f;
				} else {
					String eib = c.getEIB();
					if (this.eib_substitution.containsKey(eib)) eib = (String)this.eib_substitution.get(eib);
					MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eib);
					if (dev == null) return "";
					int pos = (int)eibs.indexOf(dev);
					int t = dev.getType();
					t += 0x80;
					if (dev.isInit()) {
						t += 0x20;
					}
					result = "SETT "+tx+" "+comp.getIBounds().y+" "+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground())+" $$#"+c.getIFont().getName()+" "+f+" "+pos+" "+t;					
				}
				return result;
			} else
			if (comp instanceof MVISRTR) {
				MVISRTR c = (MVISRTR)comp;
				String eib = c.getEIB();
				if (this.eib_substitution.containsKey(eib)) eib = (String)this.eib_substitution.get(eib);
				MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eib);
				if (dev == null) return "";
				String eibmodus = c.eibmodus;
				if (this.eib_substitution.containsKey(eibmodus)) eibmodus = (String)this.eib_substitution.get(eibmodus);
				MVISEIBDevice moddev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eibmodus);
				if (moddev == null) eibmodus = "";
				// Type byte: device type plus 0x80 for edit, 0x40 for wakeup and 0x20 for an init
				// device, as in the branches below. Example: type 1 with edit and init gives 161.
				int f = dev.getType();
				if (comp.isEdit()) f += 0x80;		// EDIT
				if (comp.isWakeup()) f += 0x40;		// WAKEUP
				if (dev.isInit()) f += 0x20; 	// INIT
				int pos = (int)eibs.indexOf(dev);
				int pos2 = (int)eibs.indexOf(moddev);
				result = "VRTR "+comp.getIBounds().x+" "+comp.getIBounds().y+" "+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground())+" $$#"+c.getIFont().getName()+" "+(c.getZoom()+1)+" "+pos+" "+f+" "+pos2;
				return result;
			} else
			if (comp instanceof MVISSystemDate) {
				MVISSystemDate c = (MVISSystemDate)comp;
				int f = c.getZoom()+1;
				if (c.getState() == 1) f = f +128; 
				int tx = comp.getIBounds().x;
				if (c.getAlignment() == 1) {
					f = f +32;
					tx = tx + (comp.getIBounds().width/2);
				} else
				if (c.getAlignment() == 2) {
					f = f +16;
					tx = tx + comp.getIBounds().width;
				}
				// Farben werden im RGB565-Format codiert
				result = "SYSD "+tx+" "+comp.getIBounds().y+" "+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground())+" $$#"+c.getIFont().getName()+" "+f;
				return result;
			} else
			if (comp instanceof MVISSystemTime) {
				MVISSystemTime c = (MVISSystemTime)comp;
				int f = c.getZoom()+1;
				if (c.getState() == 1) f = f +128; 
				int tx = comp.getIBounds().x;
				if (c.getAlignment() == 1) {
					f = f +32;
					tx = tx + (comp.getIBounds().width/2);
				} else
				if (c.getAlignment() == 2) {
					f = f +16;
					tx = tx + comp.getIBounds().width;
				}
				// Farben werden im RGB565-Format codiert
				result = "SYST "+tx+" "+comp.getIBounds().y+" "+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground())+" $$#"+c.getIFont().getName()+" "+f;
				return result;
			} else
			if (comp instanceof MVISFixPicture) {
				MVISFixPicture c = (MVISFixPicture)comp;
				// The substituted name is used without its extension, so duplicate pictures share
				// the one copied file.
				String n = c.getSName();
				if (this.pic_substitution.containsKey(n)) n = (String)this.pic_substitution.get(n);
				if (n.lastIndexOf(".") > 0) n = n.substring(0,n.lastIndexOf("."));
				result = "FPICT "+comp.getIBounds().x+" "+comp.getIBounds().y+" $$#"+n;
				return result;
			} else
			if (comp instanceof MVISVText) {
				MVISVText c = (MVISVText)comp;
				// The format value gets 128 only for device types 10 and 11 in state 1, before the
				// alignment bits are added.
				int f = c.getZoom()+1;
				int tx = comp.getIBounds().x;
				// Wichtig, suche aus EIB-Liste das Objekt heraus, um dessen Index zu finden
				String eib = c.getEIB();
				if (this.eib_substitution.containsKey(eib)) eib = (String)this.eib_substitution.get(eib);
				MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eib);
				if (dev == null) return "";
				int t = 0;
				int pos = 0;
				if (dev != null) {
					t = dev.getType();
					if (comp.isEdit()) t += 0x80;		// EDIT
					if (comp.isWakeup()) t += 0x40;		// WAKEUP
					if (dev.isInit()) t += 0x20;		// INIT
					pos = (int)eibs.indexOf(dev);
					if ((dev.getType() == 10 || dev.getType() == 11) && comp.getState() == 1) {
						f = f +128;
					}
				}
				if (c.getAlignment() == 1) {
					f = f +32;
					tx = tx + (comp.getIBounds().width/2);
				} else
				if (c.getAlignment() == 2) {
					f = f +16;
					tx = tx + comp.getIBounds().width;
				}
				// Farben werden im RGB565-Format codiert
                                String px = c.getText();
                                px = px.replaceAll(" ", ""+chr);
                                // Humidity and temperature components use this layout under their
                                // own keyword; temperature adds offset, change and time before the
                                // text.
                                if (comp instanceof MVIS2_Humid) result = "HUMID ";
                                else
                                if (comp instanceof MVIS2_Temp) result = "TEMP ";
                                else
                                    result = "VTXT ";
                                result += tx+" "+(comp.getIBounds().y)+" "+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground())+" $$#"+c.getIFont().getName()+" "+f+" "+pos+" "+t;
                                if (comp instanceof MVIS2_Temp) {
                                    MVIS2_Temp ct = (MVIS2_Temp)comp;
                                    result += " "+ct.offset+" "+ct.change+" "+ct.time;
                                }
                                result +=" "+px;
				return result;
			} else
			if (comp instanceof MVISProgram) {
				// Program, contrast and brightness controls write only bounds and colours.
				result = "PROG "+comp.getIBounds().x+" "+comp.getIBounds().y+" "+comp.getIBounds().width+" "+comp.getIBounds().height+" "
						+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground());
				return result;
			} else
			if (comp instanceof MVISDimm) {
				MVISDimm c = (MVISDimm)comp;
				String eib = c.getEIB();
				if (this.eib_substitution.containsKey(eib)) eib = (String)this.eib_substitution.get(eib);
				MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eib);
				if (dev == null) return "";
				int t = dev.getType();
				if (comp.isEdit()) t += 0x80;		// EDIT
				if (comp.isWakeup()) t += 0x40;		// WAKEUP
				if (dev.isInit()) t += 0x20;		// INIT
				int pos = (int)eibs.indexOf(dev);
				String tx = c.getText();
				String sp = c.getSuppText();
				if ("".equals(tx)) tx = " ";				
				if ("".equals(sp)) sp = " ";
				tx = tx.replaceAll(" ", ""+chr);
				sp = sp.replaceAll(" ", ""+chr);
				result = "DIMM "+comp.getIBounds().x+" "+comp.getIBounds().y+" "+comp.getIBounds().width+" "+comp.getIBounds().height+" "
						+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground())+" "
						+pos+" "+t+" $$#"+c.getIFont().getName()+" "+(c.getZoom()+1)+" "+tx+" "+sp;
				return result;
			} else
			if (comp instanceof MVISPictureList) {
				MVISPictureList c = (MVISPictureList)comp;
				// Entries are sorted by value first; each picture then gets one line with its
				// value parsed as an integer, 0 when missing or not a number. Example: values 5
				// and x for three pictures give 5, 0 and 0.
				c.sortByValue();
				String eib = c.getEIB();
				if (this.eib_substitution.containsKey(eib)) eib = (String)this.eib_substitution.get(eib);
				MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eib);
				if (dev == null) return "";
				int t = dev.getType();
				if (comp.isEdit()) t += 0x80;		// EDIT
				if (comp.isWakeup()) t += 0x40;		// WAKEUP
				if (dev.isInit()) t += 0x20;		// INIT
				int pos = (int)eibs.indexOf(dev);
				// The header ends with the picture count and a newline, since one line per picture
				// follows.
				result = "CPCT "+comp.getIBounds().x+" "+comp.getIBounds().y+" "+pos+" "+t+" "+c.s_names.size()+"\n";
				for (int i=0; i<c.s_names.size(); i++) {
					String pre = "0";
					if (i < c.values.size()) {
						pre = (String)c.values.get(i);
					}
					int value = 0;
					try {value = Integer.parseInt(pre);} catch (Exception e) {;}
					pre = ""+value;
					String n = (String)c.s_names.get(i);
					if (this.pic_substitution.containsKey(n)) n = (String)this.pic_substitution.get(n);
					if (n.lastIndexOf(".") > 0) n = n.substring(0,n.lastIndexOf("."));
					result += pre + " $$#"+n+"\n";
				}
				return result;
			} else
			if (comp instanceof MVISTextList) {
				MVISTextList c = (MVISTextList)comp;
				// Text lists work like picture lists but write texts; an empty text is sent as one
				// space, which then becomes the placeholder character.
				c.sortByValue();
				int f = c.getZoom()+1;
				int tx = comp.getIBounds().x;
				// Wichtig, suche aus EIB-Liste das Objekt heraus, um dessen Index zu finden
				String eib = c.getEIB();
				if (this.eib_substitution.containsKey(eib)) eib = (String)this.eib_substitution.get(eib);
				MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eib);
				if (dev == null) return "";
				int t = dev.getType();
				if (comp.isEdit()) t += 0x80;		// EDIT
				if (comp.isWakeup()) t += 0x40;		// WAKEUP
				if (dev.isInit()) t += 0x20;		// INIT
				int pos = (int)eibs.indexOf(dev);
				if (c.getAlignment() == 1) {
					f = f +32;
					tx = tx + (comp.getIBounds().width/2);
				} else
				if (c.getAlignment() == 2) {
					f = f +16;
					tx = tx + comp.getIBounds().width;
				}
				// Farben werden im RGB565-Format codiert
				result = "CTXT "+tx+" "+(comp.getIBounds().y)+" "+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground())+" $$#"+c.getIFont().getName()+" "+f+" "+pos+" "+t+" "+c.list_data.size()+"\n";
				for (int i=0; i<c.list_data.size(); i++) {
					String pre = "0";
					if (i < c.values.size()) {
						pre = (String)c.values.get(i);
					}
					int value = 0;
					try {value = Integer.parseInt(pre);} catch (Exception e) {;}
					pre = ""+value;
					String n = (String)c.list_data.get(i);
					if (n.equals("")) n = " ";
					n = n.replaceAll(" ", ""+chr);
					result += pre + " "+n+"\n";
				}
				return result;
			} else
			if (comp instanceof MVISHBar) {
				MVISHBar hc = (MVISHBar)comp;
				String eib = hc.getEIB();
				if (this.eib_substitution.containsKey(eib)) eib = (String)this.eib_substitution.get(eib);
				MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eib);
				if (dev == null) return "";
				int t = dev.getType();
				if (comp.isEdit()) t += 0x80;		// EDIT
				if (comp.isWakeup()) t += 0x40;		// WAKEUP
				if (dev.isInit()) t += 0x20;		// INIT
				// Bar steps, plus 128 when sendonturn is set.
				int f = hc.barsteps;
				if (hc.sendonturn) f += 128;
				int pos = (int)eibs.indexOf(dev);
				int max = hc.max_range;
				int min = hc.min_range;
				// Range limits are rescaled to 0..255 with integer division, from 0..100 for type
				// 17 and from 0..360 for type 18. Example: 50 becomes 127 for type 17 and 180
				// becomes 127 for type 18.
				if (dev.getType() == 17) {
					// 8bit rescale
					max = (max * 255)/100;
					min = (min * 255)/100;
				} else
				if (dev.getType() == 18) {
					max = (max * 255)/360;
					min = (min * 255)/360;					
				}
				result = "HBAR "+hc.getIBounds().x+" "+hc.getIBounds().y+" "+hc.getIBounds().width+" "+hc.getIBounds().height
						+" "+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground())+" "+pos+" "+t+
						" "+min+" "+max+" "+f;
				return result;
			} else
			if (comp instanceof MVISVBar) {
				MVISVBar hc = (MVISVBar)comp;
				String eib = hc.getEIB();
				if (this.eib_substitution.containsKey(eib)) eib = (String)this.eib_substitution.get(eib);
				MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eib);
				if (dev == null) return "";
				int t = dev.getType();
				if (comp.isEdit()) t += 0x80;		// EDIT
				if (comp.isWakeup()) t += 0x40;		// WAKEUP
				if (dev.isInit()) t += 0x20;		// INIT
				int f = hc.barsteps;
				if (hc.sendonturn) f += 128;
				int pos = (int)eibs.indexOf(dev);
				int max = hc.max_range;
				int min = hc.min_range;
				if (dev.getType() == 17) {
					// 8bit rescale 0-255
					max = (max * 255)/100;
					min = (min * 255)/100;
				} else
				if (dev.getType() == 18) {
					max = (max * 255) / 360;
					min = (min * 255) / 360;					
				}
				result = "VBAR "+hc.getIBounds().x+" "+hc.getIBounds().y+" "+hc.getIBounds().width+" "+hc.getIBounds().height
						+" "+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground())+" "+pos+" "+t+
						" "+min+" "+max+" "+f;
				return result;
			} else
			if (comp instanceof MVISContrast) {
				result = "CONT "+comp.getIBounds().x+" "+comp.getIBounds().y+" "+comp.getIBounds().width+" "+comp.getIBounds().height
						+" "+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground());
				return result;
			} else
			if (comp instanceof MVISBrightness) {
				result = "BRIG "+comp.getIBounds().x+" "+comp.getIBounds().y+" "+comp.getIBounds().width+" "+comp.getIBounds().height
						+" "+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground());
				return result;
			} else
			if (comp instanceof MVISButton) {
				MVISButton c = (MVISButton)comp;
				String eib = c.getEIB();
				if (this.eib_substitution.containsKey(eib)) eib = (String)this.eib_substitution.get(eib);
				MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eib);
				if (dev == null) return "";
				int pos = (int)eibs.indexOf(dev);
				int t = dev.getType();
				int f = c.getZoom()+1;
				// Bit 7 von Zoom: notoggle
				if (c.notoggle) f = f +128;
                // Bit 6 von Zoom: 2. Colormodel
                if (c.colormodel2) f += 64;
				if (comp.isEdit()) t += 0x80;		// EDIT
				if (comp.isWakeup()) t += 0x40;		// WAKEUP
				if (dev.isInit()) t += 0x20;		// INIT
				String tx = c.getText();
				String sp = c.getSuppText();
				// Empty texts become a single space so the field is never missing, then spaces
				// become the placeholder.
				if ("".equals(tx)) tx = " ";				
				if ("".equals(sp)) sp = " ";
				tx = tx.replaceAll(" ", ""+chr);
				sp = sp.replaceAll(" ", ""+chr);
				result = "BUTT "+comp.getIBounds().x+" "+comp.getIBounds().y+" "+comp.getIBounds().width+" "+comp.getIBounds().height+" "
						+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground())+" "
						+pos+" "+t+" $$#"+c.getIFont().getName()+" "+f+" "+tx+" "+sp;
				return result;
			} else
			if (comp instanceof MVISText) {
				MVISText c = (MVISText)comp;
				int f = c.getZoom()+1;
				// Edit adds 128; transparency adds 4 only for text that is not editable.
				if (c.isEdit()) f = f +128; 
				else
				if (c.getTransparency()) f = f +4;
				String t = c.getText();
				t = t.replaceAll(" ", ""+chr);
				result = "TEXT "+comp.getIBounds().x+" "+comp.getIBounds().y+" "+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground())+" $$#"+c.getIFont().getName()+" "+f+" "+t+
				  ((c.jumppage != -1) ? " "+c.jumppage : "");
				return result;
			} else
			if (comp instanceof MVIS2_Func) {
				MVIS2_Func c = (MVIS2_Func)comp;
				int t = 0;
				if (comp.isEdit()) t += 0x80; 	// EDIT
				String tx = c.getToolTipText();
				// A missing or blank tooltip gets a generated name Function0, Function1 and so on
				// within one run.
				if (tx == null || tx.trim().equals("")) tx = "Function"+(this.increment++);
				result = "FUNC "+comp.getIBounds().x+" "+comp.getIBounds().y+" "+comp.getIBounds().width+" "+comp.getIBounds().height+" "+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground())+" $$#"+c.getIFont().getName()+" "+(c.getZoom()+1)+" "+tx+" "+t;
				return result;
			} else
			if (comp instanceof MVIS2_Pin) {
				MVIS2_Pin c = (MVIS2_Pin)comp;
				result = "PIN "+comp.getIBounds().x+" "+comp.getIBounds().y+" "+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground())+" $$#"+c.getIFont().getName()+" "+(c.getZoom()+1)+" "+comp.getText();
				return result;
			} else
			if (comp instanceof MVIS2_Timer) {
				MVIS2_Timer c = (MVIS2_Timer)comp;
				String eib = c.getEIB();
				int type = 0;
				int pos = -1;
				String val; 
				// Timers with an address write device type, object number and timer value; without
				// one, type 0, position -1 and a scene reference built from parent.
				if (c.hasEIB()) {
					if (this.eib_substitution.containsKey(eib)) eib = (String)this.eib_substitution.get(eib);
					MVISEIBDevice dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eib);
					if (dev == null) return "";
					type = dev.getType();
					pos = (int)eibs.indexOf(dev);
					val = ""+c.timer_val;
				} else {
					val = "$$SZ$"+c.parent;
				}
				int format = c.getZoom()+1;
				// Any non-zero state adds 128; mask, hour and minute are written as one
				// colon-joined field.
				if (c.getState() != 0) format = format +128; 
				result = "TIMR "+comp.getIBounds().x+" "+comp.getIBounds().y+" "+encodeColor(comp.getForeground())+" "+encodeColor(comp.getBackground())+" $$#"+c.getIFont().getName()+" "+(format)+" "+type+" "+pos+" "+c.timer_mask+
						":"+c.timer_hour+":"+c.timer_minute+" "+val;
				return result;
			} else
			if (comp instanceof MVIS2_Scene) {
				MVIS2_Scene c = (MVIS2_Scene)comp;
				// A scene shows its picture, substituted and without extension, or else its font
				// name; the format value gets 64 when a picture is set.
				String n = c.getSName();
				if (!n.equals("")) {
					if (this.pic_substitution.containsKey(n)) n = (String)this.pic_substitution.get(n);
					if (n.lastIndexOf(".") > 0) n = n.substring(0,n.lastIndexOf("."));
				} else {
					n = c.getIFont().getName();	// ohne Bild den Fontnamen verwenden
				}
				// Type 0 scenes are identified by their tooltip, others by parent; an id that is
				// only the prefix gets the next szindex number appended.
				String tx = "$$SZ$"+((c.type == 0) ? c.getToolTipText() : c.parent);
				if (tx.equals("$$SZ$")) {
					tx = tx+(this.szindex++);
				}
				tx = tx.replaceAll(" ", ""+chr);
				String ty = c.getText();
				if (ty.equals("")) {
					ty = " ";
				}
				ty = ty.replaceAll(" ", ""+chr);
				result = "SCENE "+c.type+" "+tx+" "+comp.getIBounds().x+" "+comp.getIBounds().y+
						" "+comp.getIBounds().width+" "+comp.getIBounds().height+" "+encodeColor(comp.getForeground())+
						" "+encodeColor(comp.getBackground())+" "+"$$#"+n+" "+((c.getZoom()+1)+((c.getSName().equals("") ? 0 : 64)))+" "+ty;
				if (c.type == 0) {
					// nur bei Typ 0 mit Eintragsliste
					result += " "+c.entries.size()+"\n";
					// Entries are written in sorted key order with object number, device type and
					// stored value; one entry whose device cannot be resolved makes the whole
					// scene line empty.
					Object[] keys = c.entries.keySet().toArray();
					Arrays.sort(keys);
					for (int i=0; i<c.entries.size(); i++) {
						MVISEIBDevice dev = MicroVISModul.eibmanager.devicebyname((String)keys[i]);
						String eib = dev.getGroupAdress();
						if (this.eib_substitution.containsKey(eib)) eib = (String)this.eib_substitution.get(eib);
						dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eib);
						if (dev == null) return "";
						int pos = -1;
						if (dev != null) {
							pos = (int)eibs.indexOf(dev);
						}
						result += pos+" "+dev.getType()+" "+(String)c.entries.get(keys[i])+"\n";
					}
					return result;
				} else {
					return result;
				}
			} else
			if (comp instanceof MVIS2_ComplexButton) {
				MVIS2_ComplexButton c = (MVIS2_ComplexButton)comp;
				// Slot 0 holds the base picture; slots 1 to 5 each give one line with object
				// number, type, value, picture or nopicture and an optional jump page. Lists
				// shorter than six slots throw, and the catch returns an empty line.
				String n = (String)c.s_names.get(0);
				if (!n.equals("")) {
					if (this.pic_substitution.containsKey(n)) n = (String)this.pic_substitution.get(n);
					if (n.lastIndexOf(".") > 0) n = n.substring(0,n.lastIndexOf("."));
				}
				result = "CBUTT "+comp.getIBounds().x+" "+comp.getIBounds().y+" $$#"+n+"\n";
				for (int i=1; i<6; i++) {
					String n2 = (String)c.s_names.get(i);
					c.values.get(i);
					if (!n2.equals("")) {
						if (this.pic_substitution.containsKey(n2)) n2 = (String)this.pic_substitution.get(n2);
						if (n2.lastIndexOf(".") > 0) n2 = n2.substring(0,n2.lastIndexOf("."));
					}
					// WICHTIG! "EIB" enthaelt GA
					MVISEIBDevice dev = MicroVISModul.eibmanager.devicebyname((String)c.list_eibs.get(i));
					String eib = "";
					if (dev != null) {
						eib = dev.getGroupAdress();
						if (this.eib_substitution.containsKey(eib)) {
							eib = (String)this.eib_substitution.get(eib);	// Ersetze Button-GA, wenn gebraucht
						}
						dev = (MVISEIBDevice)MicroVISModul.eibmanager.getDevices().get(eib);
					}
					int pos = -1;
					int typ = -1;
					// Without a resolvable device both position and type are -1.
					if (dev != null) {
						pos = (int)eibs.indexOf(dev);
						typ = (int)dev.getType();
					}
					result += pos+" "+typ+" "+(String)c.values.get(i)+" ";
					if (!n2.equals("")) {
						result += "$$#"+n2;
					} else {
						result += "nopicture";
					}
					// Jetzt noch Button-Jump hinzufuegen
					String s = (String)c.jumppages.get(i);
					int pnum = -1;
					// The jump target is matched by page name against the page list, giving the
					// zero-based index used by the PAGE lines; the translated leave-page entry
					// appends -1, and an unknown name appends nothing.
					for (int p=0; p<this.pages.size(); p++) {
						MVISPage page = (MVISPage)this.pages.get(p);
						if (s.equals(page.getUName())) {
							pnum = p;
							break;
						}
					}
					if (pnum != -1 || s.equals(BMSuite.language_manager.getTranslation("microVIS", "cbjumpback", "<Leave page>"))) result += " "+pnum;
					result += "\n";
				}
				return result;
			}
			return result;
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Packs a colour into 16-bit RGB565, with the top 5 red bits, 6 green and 5 blue, written as
	 * high and low byte in hex. Example: red 255, green 128, blue 0 give 0xF800 | 0x0400 | 0 =
	 * 0xFC00, so bytes 252 and 0. A null colour throws and yields an empty string.
	 */
	private String encodeColor(Color color) {
		try {
			// Wandle RedGreenBlue in 565Hex-Format um
			int r = color.getRed();
			int g = color.getGreen();
			int b = color.getBlue();
			int res = (r << 8) & 0xF800;
			res |= (g << 3) & 0x07E0;
			res |= b >> 3;
			String result = "";
			int hb = res / 256;
			int lb = res % 256;
			result = BMSuite.getHexString(hb)+BMSuite.getHexString(lb);
			return result;
		} catch (Exception e) {
			return "";
		}
	}
	
	/**
	 * Rounds an odd length up to even, so 7 becomes 8 and 8 stays.
	 */
	private int adjlen(int len) {
		return (((len & 1) == 1) ? len+1 : len);
	}
	
	/**
	 * Sums getelmlen over every component, without the skip for small pages that the collectors
	 * apply.
	 */
	public int collectPageLength(MVISPage page) {
		int ret = 0;
		for (int i=0; i<page.getComponentCount(); i++) {
			MVISComponent comp = (MVISComponent)page.getComponent(i);
			ret += comp.getelmlen();
		}
		return ret;
	}
	
	/**
	 * Estimates the compiled size: per page, element lengths are added and the running total
	 * rounded to even, then each font and picture file that exists adds its length rounded to
	 * even. It fills fonts, pics and pic_substitution through the collectors, so on the instance
	 * later used for run those lists are already filled.
	 */
	public int getcompilelen() {
		int len = 0;
		ArrayList pages = MicroVISModul.project.getPages();
		for (int i=0; i<pages.size(); i++) {
			MVISPage page = (MVISPage)pages.get(i);
			collectPageFonts(page);
			collectPagePics(page);
			len += collectPageLength(page);
			len = adjlen(len);
		}
		for (int i=0; i<this.fonts.size(); i++) {
			String n = (String)fonts.get(i);
			if (n.equals("rtr")) n = "private"+File.separator+n;
			// Font paths here are absolute under the install folder, with rtr taken from the
			// private subfolder as in the FONT lines.
			String nf = BMSuite.config_manager.getInstallPath()+"microvis1"+File.separator+"fonts"+File.separator+n+".font";
			File f = new File(nf);
			if (f.exists()) {
				len += adjlen((int)f.length());
			}
		}
		// Picture sizes come from the project folder, not from the compile copies; missing files
		// add nothing.
		for (int i=0; i<this.pics.size(); i++) {
			String nf = MicroVISModul.GetProjectPath() +File.separator +MicroVISModul.project.getName() +File.separator +(String)pics.get(i);
			File f = new File(nf);
			if (f.exists()) {
				len += adjlen((int)f.length());
			}
		}
		return len;
	}

}
