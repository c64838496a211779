/*
 * Installs a zipped module package on its own thread and reports each stage to a BMProgressDialog.
 * run calls baseCheck to read the INFORMATIONS entry into src_text. prepareLists then parses that
 * text into id, version, class name and section lists, and checks the archive holds every listed
 * entry. checkDependencies runs next; after it, any installed version with the same id is removed,
 * copyFiles extracts and logs each target, and the class is registered. A failing stage sets error
 * and hides the dialog, and an empty error afterwards means success.
 */
package ralberen.bmsuite.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class BMModuleInstallThread extends Thread {

    protected BMProgressDialog dialog = null;
    protected String filename = "";
    /**
     * Empty means success; run stores a translated message for the stage that failed, and the
     * caller reads it after the progress dialog closes.
     */
    protected String error = "";
    /**
     * Whole INFORMATIONS text, filled by baseCheck and parsed by prepareLists, so baseCheck must
     * run first.
     */
    protected String src_text = "";
    protected String classname = "";
    /**
     * Taken from the [head] section's id key; it also names this install's log file under logs.
     */
    protected String mid = "";
    protected String version = "";
    /**
     * Each list keeps the trimmed lines of its section in file order. Dependencies and conflicts
     * are module keys, classes are dotted names, images are "/" paths, and files are "source
     * target" pairs.
     */
    protected ArrayList dependencies = new ArrayList();
    protected ArrayList conflicts = new ArrayList();
    protected ArrayList classes = new ArrayList();
    protected ArrayList pictures = new ArrayList();
    protected ArrayList files = new ArrayList();

    // Konstruktor
    public BMModuleInstallThread(String filename, BMProgressDialog dialog) {
        super();
        this.dialog = dialog;
        this.filename = filename;
        // Only the bottom text is set here; run changes only the top text and the progress.
        dialog.setBottomText(BMSuite.language_manager.getTranslation("default", "installpackage",
                "Installing module"));
    }

    // Threadmethode, die die Installation durchführt
    public void run() {
        try {
            sleep(500);
            dialog.setTopText(BMSuite.language_manager.getTranslation("default", "packagebasecheck",
                    "Checking structure"));

            // Every failing stage stores its message, jumps the bar to 100 and hides the dialog
            // before returning, so no later stage runs.
            if (!baseCheck()) {
                error = BMSuite.language_manager.getTranslation("default", "packagebaseerror",
                        "Package structure is wrong");
                dialog.setProgress(100);
                dialog.hide();
                return;
            }
            dialog.setProgress(10);
            sleep(100);

            dialog.setTopText(BMSuite.language_manager.getTranslation("default", "packagelistcheck",
                    "Preparing lists"));
            if (!prepareLists()) {
                error = BMSuite.language_manager.getTranslation("default", "packagelisterror",
                        "Package contains wrong or missing files");
                dialog.setProgress(100);
                dialog.hide();
                return;
            }
            dialog.setProgress(20);
            sleep(100);

            dialog.setTopText(BMSuite.language_manager.getTranslation("default", "packagedepscheck",
                    "Checking dependencies and conflicts"));
            if (!checkDependencies()) {
                error = BMSuite.language_manager.getTranslation("default", "packagedepserror",
                        "Package dependencies/conflicts error");
                dialog.setProgress(100);
                dialog.hide();
                return;
            }
            dialog.setProgress(30);
            sleep(100);

            // An installed module with the same id is removed first. Its logged files are deleted,
            // it is unregistered, and its log is deleted here because removeLog keeps the log
            // file.
            if (BMSuite.modul_manager.modules.containsKey(mid)) {
                dialog.setTopText(BMSuite.language_manager.getTranslation("default", "packageremoveold",
                        "Removing old version"));
                removeLog(mid);
                BMSuite.modul_manager.unregisterModul(mid);
                File f = new File(BMSuite.config_manager.install_path + "logs" + File.separator + mid);
                f.delete();
            }
            dialog.setProgress(40);
            sleep(100);

            dialog.setTopText(BMSuite.language_manager.getTranslation("default", "packagecopy",
                    "Copying files"));
            // After a failed copy the new log lists only the files copied so far, so removeLog
            // deletes exactly those before the log itself goes.
            if (!copyFiles()) {
                error = BMSuite.language_manager.getTranslation("default", "packagecopyerror",
                        "Copying Package files failed");
                removeLog(mid);
                File f = new File(BMSuite.config_manager.install_path + "logs" + File.separator + mid);
                f.delete();
                dialog.setProgress(100);
                dialog.hide();
                return;
            }
            dialog.setProgress(80);
            sleep(100);

            dialog.setTopText(BMSuite.language_manager.getTranslation("default", "packageregistering",
                    "Copying files"));
            // Registers the class named in [head]; if that fails, every file this install copied
            // is deleted through the log.
            if (!BMSuite.modul_manager.registerModul(classname)) {
                error = BMSuite.language_manager.getTranslation("default", "packageregerror",
                        "Registering Package modul failed");
                removeLog(mid);
                File f = new File(BMSuite.config_manager.install_path + "logs" + File.separator + mid);
                f.delete();
                dialog.setProgress(100);
                dialog.hide();
                return;
            }
            dialog.setProgress(90);
            sleep(100);
            dialog.setProgress(100);
            sleep(500);
            dialog.hide();
        } catch (Exception e) {
        }
    }

    // prüft, ob ein Paketarchiv grundlegende Eigenheiten besitzt.
    // Das bedeutet, ob eine INFORMATIONS-Datei vorliegt
    public boolean baseCheck() {
        // Succeeds only if the archive opens and has an INFORMATIONS entry; its bytes are decoded
        // chunk by chunk with the platform default charset into src_text, and any failure closes
        // the archive and returns false.
        ZipFile zfile = null;
        try {
            zfile =
                    new ZipFile(filename);
            ZipEntry entry = zfile.getEntry("INFORMATIONS");
            if (entry == null) {
                throw new Exception("");
            }
            InputStream reader = zfile.getInputStream(entry);
            src_text = "";
            byte[] tmp = new byte[512];
            int readen = 0;
            while ((readen = reader.read(tmp)) > 0) {
                src_text += new String(tmp, 0, readen);
            }
            reader.close();
            zfile.close();
        } catch (Exception e) {
            try { if (zfile != null) zfile.close(); } catch (Exception e2) { }
            return false;
        }
        return true;
    }

    // Hiermit werden die Listen für dieses Paket erzeugt
    private boolean prepareLists() {
        try {
            // Splits only on "\n", but trimming each line also strips a trailing "\r".
            String[] lines = src_text.split("\n");
            if (lines.length < 1) {
                throw new Exception("");
            }
            String chapter = "";
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (line.length() == 0) {
                    continue;
                }
                // A line starting with "[" switches the section; lines before any header, and
                // lines in unknown sections, are ignored.
                if (line.startsWith("[")) {
                    chapter = line;
                    continue;
                }
                if (chapter.equalsIgnoreCase("[head]")) {
                    // Only pairs with exactly one "=" count, and keys match case-insensitively but
                    // the parts are not trimmed. "id=foo" sets mid to "foo", while "id = foo"
                    // yields the key "id " and is skipped.
                    String[] ps = line.split("=");
                    if (ps.length != 2) {
                        continue;
                    }
                    if (ps[0].equalsIgnoreCase("id")) {
                        mid = ps[1];
                    } else if (ps[0].equalsIgnoreCase("version")) {
                        version = ps[1];
                    } else if (ps[0].equalsIgnoreCase("class")) {
                        classname = ps[1];
                    }
                } else if (chapter.equalsIgnoreCase("[dependencies]")) {
                    dependencies.add(line);
                } else if (chapter.equalsIgnoreCase("[conflicts]")) {
                    conflicts.add(line);
                } else if (chapter.equalsIgnoreCase("[classes]")) {
                    classes.add(line);
                } else if (chapter.equalsIgnoreCase("[images]")) {
                    pictures.add(line);
                } else if (chapter.equalsIgnoreCase("[files]")) {
                    files.add(line);
                }
            }
            if (BMSuite.debug_mode) {
                System.out.println(" [MODUL]: " + mid);
                System.out.println("  Klassen: " + classes.size());
                System.out.println("  Bilder: " + pictures.size());
                System.out.println("  Dateien: " + files.size());
            }
            // Versions shorter than four characters become "0.00": "1.5" is replaced, while "1.05"
            // is kept.
            if (version.length() < 4) {
                version = "0.00";
            }
            // A class name, an id and at least one class entry are required.
            if (classname.length() == 0) {
                return false;
            }
            if (mid.length() == 0) {
                return false;
            }
            if (classes.size() == 0) {
                return false;
            }
            // Jede gelistete Datei muss im Paket liegen, bevor eine alte Version entfernt wird
            ArrayList entries = new ArrayList();
            for (int i = 0; i < classes.size(); i++) {
                // For example, class "org.x.Main" must exist as "classes/org/x/Main.class", image
                // "icons/a.png" as "images/icons/a.png", and files line "a.txt docs/a.txt" as
                // "files/a.txt".
                entries.add("classes/" + ((String) classes.get(i)).replaceAll("\\.", "/") + ".class");
            }
            for (int i = 0; i < pictures.size(); i++) {
                entries.add("images/" + pictures.get(i));
            }
            for (int i = 0; i < files.size(); i++) {
                entries.add("files/" + ((String) files.get(i)).split(" ")[0]);
            }
            ZipFile zfile = new ZipFile(filename);
            for (int i = 0; i < entries.size(); i++) {
                if (zfile.getEntry((String) entries.get(i)) == null) {
                    zfile.close();
                    return false;
                }
            }
            zfile.close();
            // A new id passes here; an id already registered goes on to the version check.
            if (!BMSuite.modul_manager.modules.containsKey(mid)) {
                return true;
            }
            // Splits the version at its first dot, so "1.05" gives 1 and 5. "1005" or "1.2.3"
            // throws in parsing, and the method returns false.
            int v = Integer.parseInt(version.substring(0, version.indexOf(".")));
            int b = Integer.parseInt(version.substring(version.indexOf(".") + 1));
            BMModul mod = (BMModul) BMSuite.modul_manager.modules.get(mid);
            // Replacing an installed module is allowed only when its isCompatible accepts these
            // two numbers.
            if (mod.isCompatible(v, b)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    // Überprüft zum normalen Paketcheck zusätzlich noch Abhängigkeiten und
    // Konflikte mit anderen bereits installierten Modulen
    private boolean checkDependencies() {
        try {
            // Every dependency line must be a registered module key and no conflict line may be
            // one; the lines are compared whole, as trimmed by prepareLists.
            for (int i = 0; i < dependencies.size(); i++) {
                String dep = (String) dependencies.get(i);
                if (!BMSuite.modul_manager.modules.containsKey(dep)) {
                    return false;
                }
            }
            for (int i = 0; i < conflicts.size(); i++) {
                String con = (String) conflicts.get(i);
                if (BMSuite.modul_manager.modules.containsKey(con)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Extracts classes, then images, then files. Each target path and a newline are appended to
     * logs/<mid> right after its copy succeeds, so on failure the log names exactly the files
     * written so far.
     */
    private boolean copyFiles() {
        FileOutputStream log = null;
        try {
            // FileOutputStream truncates any earlier log with the same id.
            log = new FileOutputStream(
                    BMSuite.config_manager.install_path + "logs" + File.separator + mid);
            for (int i = 0; i < classes.size(); i++) {
                String fn = (String) classes.get(i);
                String sfn = fn;
                sfn = sfn.replaceAll("\\.", "/");
                sfn = "classes/" + sfn + ".class";
                String tfn = fn;
                // For example, "org.x.Main" goes to install_path, then "classes", then org, x and
                // Main.class joined by the platform separator.
                tfn = tfn.replace('.', File.separatorChar);
                tfn =
                        BMSuite.config_manager.install_path + "classes" +
                        File.separator + tfn + ".class";
                if (!copyZipFile(sfn, tfn)) {
                    log.close();
                    return false;
                }
                tfn += "\n";
                log.write(tfn.getBytes());
            }
            for (int i = 0; i < pictures.size(); i++) {
                String fn = (String) pictures.get(i);
                String sfn = fn;
                sfn = "images/" + sfn;
                String tfn = fn;
                // Image paths are written with "/" and converted to the platform separator under
                // install_path's images directory.
                tfn = tfn.replace('/', File.separatorChar);
                tfn =
                        BMSuite.config_manager.install_path + "images" +
                        File.separator + tfn;
                if (!copyZipFile(sfn, tfn)) {
                    log.close();
                    return false;
                }
                tfn += "\n";
                log.write(tfn.getBytes());
            }
            for (int i = 0; i < files.size(); i++) {
                String fn = (String) files.get(i);
                // Splits on single spaces: the first part names the entry under files/, the second
                // the target; a line without a second part throws and fails the whole copy.
                String[] parts = fn.split(" ");
                String sfn = parts[0];
                sfn = "files/" + sfn;
                String tfn = parts[1];
                // Targets starting with "/" stay absolute; others are placed under install_path,
                // so "a.txt docs/a.txt" copies files/a.txt to install_path plus docs/a.txt.
                if (!tfn.startsWith("/")) {
                    tfn =
                            BMSuite.config_manager.install_path + tfn;
                }
                tfn = tfn.replace('/', File.separatorChar);
                if (!copyZipFile(sfn, tfn)) {
                    log.close();
                    return false;
                }
                tfn += "\n";
                log.write(tfn.getBytes());
            }
            log.close();
        } catch (Exception e) {
            try { if (log != null) log.close(); } catch (Exception e2) { }
            return false;
        }
        return true;
    }

    private boolean copyZipFile(String src, String trg) {
        FileOutputStream out = null;
        ZipFile zfile = null;
        try {
            // The target directory is the part before the last separator; a target without one
            // throws here and the method returns false.
            String tdir = trg.substring(0, trg.lastIndexOf(File.separator));
            File file = new File(tdir);
            file.mkdirs();
            zfile =
                    new ZipFile(filename);
            ZipEntry entry = zfile.getEntry(src);
            if (entry == null) {
                throw new Exception("");
            }
            InputStream reader = zfile.getInputStream(entry);
            out = new FileOutputStream(trg);
            byte[] tmp = new byte[512];
            int readen = 0;
            while ((readen = reader.read(tmp)) > 0) {
                out.write(tmp, 0, readen);
            }
            out.close();
            reader.close();
            zfile.close();
        } catch (Exception e) {
            // A partly written target is closed and deleted; copyFiles never logs it, because it
            // logs only after a copy succeeds.
            if (out != null) {
                try { out.close(); } catch (Exception e2) { }
                new File(trg).delete();
            }
            try { if (zfile != null) zfile.close(); } catch (Exception e2) { }
            return false;
        }
        return true;
    }

    // Statische Methode zum entfernen eines Installationslogs
    public static void removeLog(String mid) {
        // Reads the log for mid and deletes each non-blank trimmed line as a file path. The log
        // file itself is kept, so callers delete it afterwards. If the log cannot be opened,
        // nothing is deleted.
        try {
            FileInputStream instream = new FileInputStream(
                    BMSuite.config_manager.install_path + "logs" + File.separator + mid);
            String text = "";
            byte[] tmp = new byte[512];
            int readen = 0;
            while ((readen = instream.read(tmp)) > 0) {
                text += new String(tmp, 0, readen);
            }
            instream.close();
            String[] lines = text.split("\n");
            for (int i = 0; i < lines.length; i++) {
                String comm = lines[i].trim();
                if (comm.length() == 0) {
                    continue;
                }
                File f = new File(comm);
                f.delete();
            }
        } catch (Exception e) {
        }
    }
}
