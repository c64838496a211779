package ralberen.bmsuite.core;

import ralberen.bmsuite.utils.BMFileChooserExtensionFilter;

import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import javax.swing.JFileChooser;

/**
 *
 * Die BMConfigurationManager holt konfigurationsinformation für die BMSuite ein oder speichert selbige.
 *
 */
public class BMConfigurationManager {

    /**
     * Der ueber die exec-Option gestartete Prozess.
     */
    protected Process op = null;

    /**
     * Der Installationspfad.
     */
    protected String install_path = "";

    /**
     * Die auszufuehrende Datei.
     */
    public String execfn = "";

    /**
     * Die EIB-Datenbankdatei.
     */
    public String ets_db = "";

    /**
     * Die EIB-Datenbankengine.
     */
    public String ets_dbeng = "";

    /**
     * Der EIB-Server-Pfad.
     */
    public String ets_inipath = "";

    /**
     * und sein Port.
     */
    public String ets_port = "2638";

    /**
     * Verwendete Sprache.
     */
    public String language = "de";

    /**
     * Postion des Fensters.
     */
    protected Point frame_position = new Point(0, 0);

    /**
     * Groesse des Fensters.
     */
    protected Dimension frame_size = new Dimension(800, 600);

    /**
     * Das gewaehlte Theme.
     */
    protected String theme = "default";

    /**
     * Einen Konfigurations-Manager fuer den angegebenen Installationspfad anlegen.
     */
    public BMConfigurationManager(String install_path) {
	super();

	// Den Installationspfad merken.
	try {
	    File f = new File(install_path);
	    // The trailing separator lets later paths be built by concatenation, e.g. "/opt/bm"
	    // becomes "/opt/bm/" and then "/opt/bm/config". If this throws, install_path stays "".
	    this.install_path = f.getCanonicalPath();
	    if (!this.install_path.endsWith(File.separator)) {
		this.install_path += File.separator;
	    }

	    if (BMSuite.debug_mode) {
		System.out.println(" [CONFIG]: Installation-Directory \"" + this.install_path + "\".");
	    }
	} catch (Exception e) {
	}
    }

    /**
     * Liefert die Kommandozeile zum Starten der ETS-Datenbank-Engine. Fehlende
     * Pfade werden per Dateiauswahl abgefragt; bei Abbruch wird null geliefert.
     */
    public String[] getetsdbString() {
	String cmd[];

	// Gegebenenfalls ein Verzeichnis ermitteln.
	File f = new File(ets_db);
	// The same chooser serves both prompts and starts at the stored database path.
	JFileChooser chooser = new JFileChooser(ets_db);
	if (!f.exists()) {

	    // Die Datenbank ueber einen Dateibrowser auswaehlen lassen.
	    chooser.setDialogTitle("DATABASE not Found (eib.db)");
	    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	    BMFileChooserExtensionFilter filter = new BMFileChooserExtensionFilter("db", true, ".db");
	    chooser.setFileFilter(filter);
	    // Cancelling returns null and leaves ets_db as it was.
	    if (chooser.showDialog(BMSuite.mainframe, "ETS Database") != JFileChooser.APPROVE_OPTION) {
		return null;
	    }
	    ets_db = chooser.getSelectedFile().getAbsolutePath();
	    // f now points at the chosen file, so the engine prompt opens in its directory.
	    f = chooser.getSelectedFile();
	}

	// Gegebenenfalls eine Datenbank-Engine ermitteln.
	File f2 = new File(ets_dbeng);
	if (!f2.exists()) {
	    // Cleared before asking, so cancelling the engine prompt leaves ets_dbeng empty.
	    ets_dbeng = "";

	    // Die Engine ueber einen Dateibrowser im Datenbankverzeichnis auswaehlen lassen.
	    chooser.setSelectedFile(f.getParentFile());
	    chooser.setDialogTitle("DATABASE ENGINE not Found (rteng8.exe)");
	    BMFileChooserExtensionFilter filter = new BMFileChooserExtensionFilter("exe", true, ".exe");
	    chooser.setFileFilter(filter);
	    if (chooser.showDialog(BMSuite.mainframe, "ETS Database-Engine") != JFileChooser.APPROVE_OPTION) {
		return null;
	    }
	    ets_dbeng = chooser.getSelectedFile().getAbsolutePath();
	}

	// Die Kommandozeile zusammenstellen.
	cmd = new String[3];
	cmd[0] = ets_dbeng;
	cmd[1] = "-ga";
	cmd[2] = ets_db;

	return cmd;
    }

    /**
     * Liefert den Installationspfad.
     */
    public String getInstallPath() {
	return install_path;
    }

    /**
     * Konfigurationsdaten lesen und setzen.
     */
    public boolean loadConfiguration() {
	try {

	    String line, parts[];

	    // Konfigurationsdatei oeffnen.
	    File cfile = new File(install_path + "config" + File.separator + "bmsuite.cfg");
	    // bmsuite.cfg wins, and bmsuite.ini is read only when there is no cfg. With neither,
	    // loading returns false and the defaults stay.
	    if (!cfile.exists() || !cfile.isFile()) {

		// für Rueckwaertskompatibilitaet pruefen.
		cfile = new File(install_path + "config" + File.separator + "bmsuite.ini");
		if (!cfile.exists() || !cfile.isFile()) {
		    throw new Exception("");
		}
	    }
	    FileInputStream stream = new FileInputStream(cfile);
	    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
	    try {

	    // Daten zeilenweise holen.
	    while ((line = reader.readLine()) != null) {
		line = line.trim();
		if ((line.length() == 0) || line.startsWith("#")) {
		    continue;
		}

		// Wert ermitteln.
		parts = line.split("=", 2);
		if (parts.length < 2) {
		    continue;
		}

		// Sprache?
		if (parts[0].equalsIgnoreCase("language")) {
		    language = parts[1];
		    continue;
		}

		// ETS-DB?
		if (parts[0].equalsIgnoreCase("etsdb")) {
		    ets_db = parts[1];
		    continue;
		}

		// ETS-DBENG?
		if (parts[0].equalsIgnoreCase("etsdbeng")) {
		    ets_dbeng = parts[1];
		    continue;
		}

		// Theme?
		if (parts[0].equalsIgnoreCase("theme")) {
		    theme = parts[1];
		    continue;
		}

		// ETS-PORT?
		if (parts[0].equalsIgnoreCase("etsport")) {
		    ets_port = parts[1];
		    continue;
		}

		// Eventuelle Position des Fensters gefunden.
		if (parts[0].equalsIgnoreCase("position")) {
		    String vals[] = parts[1].split(",");
		    // A bad number or a missing comma throws. Loading then stops and returns false, and
		    // settings read before this line remain.
		    int tx = Integer.parseInt(vals[0]);
		    int ty = Integer.parseInt(vals[1]);
		    frame_position.setLocation(tx, ty);
		    continue;
		}

		// Eventuelle Groesse des Fensters gefunden.
		if (parts[0].equalsIgnoreCase("size")) {
		    String vals[] = parts[1].split(",");
		    int tw = Integer.parseInt(vals[0]);
		    int th = Integer.parseInt(vals[1]);
		    frame_size.setSize(tw, th);
		    continue;
		}

		// Eventuell ein Programm gefunden, welches ausgeführt
		// werden soll.
		if (parts[0].equalsIgnoreCase("exec")) {
		    execfn = parts[1];
		    // The command runs as soon as its line is read, split at whitespace into program and
		    // arguments. With several exec lines, op keeps only the last process.
		    op = Runtime.getRuntime().exec(parts[1]);
		}
	    }
	    } finally {
		reader.close();
		stream.close();
	    }
	} catch (Exception e) {
	    return false;
	}

	return true;
    }

    /**
     * Diese Methode speichert die Konfiguration der Anwendung.
     */
    public void saveConfiguration() {
	try {
	    // Always written as bmsuite.cfg, so a setup loaded from bmsuite.ini uses the cfg file on
	    // the next load.
	    FileOutputStream outstream = new FileOutputStream(install_path + "config"
	      + File.separator + "bmsuite.cfg");
	    try {
	    String text = "# -----------------------------------------------------------------------------\n";
	    text += "# Musterwerk KG\n";
	    text += "# Basismodul Software Suite\n";
	    text += "# Konfigurations-Datei\n";
	    text += "# -----------------------------------------------------------------------------\n\n";
	    text += "# Die aktuell eingestellte Sprache\n";
	    text += "language=" + language + "\n";

	    text += "# Das aktuell eingestellte Thema\n";
	    text += "theme=" + theme + "\n";

	    text += "# Die Groesse des Fensters\n";
	    // Size and position come from the main frame at save time and replace the loaded values.
	    frame_size = BMSuite.mainframe.getSize();
	    text += "size=" + frame_size.width + "," + frame_size.height + "\n";

	    text += "# Die Position des Fensters\n";
	    frame_position = BMSuite.mainframe.getLocationOnScreen();
	    text += "position=" + frame_position.x + "," + frame_position.y + "\n";

	    text += "# ETS-Datenbankinformation\n";
	    text += "etsdb=" + ets_db + "\n";
	    text += "etsdbeng=" + ets_dbeng + "\n";
	    text += "etsport=" + ets_port + "\n";
	    if (!execfn.equals("")) {
		text += "exec=" + execfn + "\n";
	    }

	    // Die Steuerdatei ist fertig generiert.
	    outstream.write(text.getBytes());
	    } finally {
		outstream.close();
	    }

	    // Eventuelle Prozesse beenden.
	    if (op != null) {
		// Saving also ends the process started by the exec entry.
		op.destroy();
	    }
	} catch (Exception e) {
	}
    }

    /**
     * Liefert die aktuelle Sprache.
     */
    public String getLanguage() {

	return language;
    }

    /**
     * Liefert das aktuell eingestellte Theme.
     */
    public String getTheme() {

	return theme;
    }


    /**
     * Liefert die aktuelle Position des Hauptfensters.
     */
    public Point getFramePosition() {

	return frame_position;
    }

    /**
     * Liefert die aktuelle Groesse des Hauptfensters.
     */
    public Dimension getFrameSize() {

	return frame_size;
    }
}
