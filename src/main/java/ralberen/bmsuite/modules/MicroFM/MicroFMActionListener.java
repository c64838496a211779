/*
 * Turns the MicroFM module's menu and button commands into work on the shared static state in
 * MicroFMModul: the current project, the connection thread mfmthread, the EIB manager and the
 * desktop text areas. actionPerformed matches the command string and either handles it inline or
 * calls a private helper for project handling. Connection commands create and start a
 * MicroFMCommunicationThread and store it in MicroFMModul.mfmthread, which the send and transfer
 * paths then write through. Project helpers close the old project before installing a new one,
 * then refresh the menubar, the overview and the status panel.
 */
package ralberen.bmsuite.modules.MicroFM;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMChooseDialog;
import ralberen.bmsuite.core.BMConfirmationDialog;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.utils.BMExtensionFilter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFileChooser;

public class MicroFMActionListener implements ActionListener{
  /**
   * Kept across calls so the external-connection dialog is built once and shows the host and port
   * last entered; the eibtable and physaddr branches declare their own local dialog that hides
   * this field.
   */
  private MicroFMExternDialog dialog = null;
  public MicroFMActionListener() {
  }
  /**
   * Compares the command against each known string in turn; a command that matches none falls
   * through with no effect.
   */
  public void actionPerformed(ActionEvent e) {
    boolean reload = false;
    String command = e.getActionCommand();
    if(command.equals("quit")) {
      quit();
    }
    else
    if(command.equals("newprj")) {
      createprj();
    }
    else
    if(command.equals("saveprj")) {
      saveprj();
    }
    else
    if (command.equals("saveprjas")) {
      saveasprj();
    }
    else
    if (command.equals("prjperties")) {
      showprjProps();
    }
    else
    if (command.equals("openprj")) {
      openprj();
    }
    else
    if (command.equals("deleteproject")) {
      deleteProject();
    }
    else
    if(command.equals("eibtable")) {
      MicroFMEIBDialog dialog = new MicroFMEIBDialog();
      dialog.setVisible(true);
    }
    else
    if(command.equals("openconn")) {
      // Local connection: the no-argument thread spawns its own server process on the loopback
      // address; buttons are switched on at once, and run() switches them back off if connecting
      // fails.
      MicroFMModul.mfmthread = new MicroFMCommunicationThread();
      MicroFMModul.mfmthread.start();
      MicroFMModul.mfmthread.setbuttons(true);
    }
    else
    if(command.equals("openextern")) {
      if(dialog == null) {
        dialog = new MicroFMExternDialog();
      }
      dialog.setVisible(true);
      // Cancelling leaves any current connection and mfmthread untouched.
      if(dialog.wasCanceled()) {
        return;
      }
      MicroFMModul.mfmthread = new MicroFMCommunicationThread(dialog.hostname,dialog.portnum);
      MicroFMModul.mfmthread.start();
      MicroFMModul.mfmthread.setbuttons(true);
    }
    else
    if(command.equals("closeconn")) {
      if(MicroFMModul.mfmthread != null) {
        try {
        // Buttons are reset and the thread ended with any exception ignored, so the field below is
        // cleared even if end() fails.
        MicroFMModul.mfmthread.setbuttons(false);
        MicroFMModul.mfmthread.end();
        }
        catch(Exception ex) {
        }
        MicroFMModul.mfmthread = null;
      }
    }
    else
    if(command.equals("physaddr")) {
      MicroFMPhysicalDialog dialog = new MicroFMPhysicalDialog();
      dialog.setVisible(true);
    }
    else
    if (command.equals("send")) {
      // One compiler serves the whole send, so a #define on an earlier line applies to later lines
      // of the same text but not to the next press of Send.
      MicroFMCompiler compiler = new MicroFMCompiler();
      // Returns before compiling when there is no connection, because compile writes through
      // mfmthread.
      if (MicroFMModul.mfmthread == null) return;
      // Each line is compiled separately with its newline restored; compile trims it and passes
      // the result to mfmthread.replaceandsend.
      String[] lines = MicroFMModul.desktop.overview.textarea.getText().split("\\n");
      for (int i = 0; i < lines.length; ++i) {
        compiler.compile(lines[i] + "\n");
      }
    }
    else
    if(command.equals("import")) {
      if (MicroFMModul.project == null) return;
      JFileChooser chooser = new JFileChooser(BMSuite.config_manager.getInstallPath()+"microfm"+File.separator+"projects");
      chooser.setMultiSelectionEnabled(false);
      if(chooser.showOpenDialog(MicroFMModul.desktop) == JFileChooser.APPROVE_OPTION) {
        // The project is marked dirty as soon as a file is chosen, before the file is opened.
        MicroFMModul.project.dirty = true;
        BufferedReader reader;
        String input;
        File fact = chooser.getSelectedFile();
        try {
          // A file that cannot be opened ends the command without a message.
          reader = new BufferedReader(new FileReader(fact));
        }
        catch(Exception ex) {
          return;
        }
        try {
          while(true) {
            input = reader.readLine();
            if(input == null) {
              break;
            }
          // Each line is inserted, with its newline, at the code area's current caret position.
          MicroFMModul.desktop.overview.textarea.insert(input + "\n",MicroFMModul.desktop.overview.textarea.getCaretPosition());
          }
        }
        catch(Exception ex) {
        }
        finally {
          // Closes the reader whether reading stopped at end of file or on an exception.
          try {
            reader.close();
          }
          catch(Exception ex) {
          }
        }
      }
    }
    else
    if (command.equals("export")) {
      if (MicroFMModul.project == null) return;
      JFileChooser chooser = new JFileChooser(BMSuite.config_manager.getInstallPath()+"microfm"+File.separator+"includes");
      chooser.setMultiSelectionEnabled(false);
      if(chooser.showSaveDialog(MicroFMModul.desktop) == JFileChooser.APPROVE_OPTION) {
        try {
          // The whole code area is written to the chosen file through JTextComponent.write; the
          // inner finally closes the writer even when writing fails, and any failure shows an
          // alert naming the file.
          FileWriter writer = new FileWriter(chooser.getSelectedFile());
          try {
            MicroFMModul.desktop.overview.textarea.write(writer);
          }
          finally {
            writer.close();
          }
        }
        catch(Exception ex) {
          BMAlertDialog alert = new BMAlertDialog( BMSuite.language_manager.getTranslation("microfm", "errexp", "Could not export file") + " " + chooser.getSelectedFile().getName());
          alert.setVisible(true);
        }
      }
    }
    else
    if(command.equals("eibtransfer")) {
      // A transfer needs both an open project and a live connection.
      if ((MicroFMModul.project == null) || (MicroFMModul.mfmthread == null) ) {
        BMAlertDialog alert = new BMAlertDialog( BMSuite.language_manager.getTranslation("microfm", "noconn", "Keine Verbindung!"));
        alert.setVisible(true);
        return;
      }
      // A null result from makeinfobytes means the object table is too large to send.
      byte[] arr = MicroFMModul.eibmanager.makeinfobytes();
      if (arr == null) {
        BMAlertDialog alert = new BMAlertDialog( BMSuite.language_manager.getTranslation("microfm", "objtabtoobig", "Objekttabelle zu groß!"));
        alert.setVisible(true);
        return;
      }
      try {
        // Sends 30 * 64 = 1920 bytes as 15 frames of 128 bytes, at offsets 0, 128, ..., 1792. Each
        // frame is an 8-byte header, the offset then the length 128, each as 4 bytes low byte
        // first, followed by 128 bytes of arr; for offset 256 the header is 0,1,0,0,128,0,0,0.
        for (int i = 0; i < 30 * 64; i += 128) {
          MicroFMModul.mfmthread.out.write(i & 255);
          MicroFMModul.mfmthread.out.write((i >> 8) & 255);
          MicroFMModul.mfmthread.out.write((i >> 16) & 255);
          MicroFMModul.mfmthread.out.write((i >> 24) & 255);
          MicroFMModul.mfmthread.out.write(128);
          MicroFMModul.mfmthread.out.write(0);
          MicroFMModul.mfmthread.out.write(0);
          MicroFMModul.mfmthread.out.write(0);
          // arr must hold at least 1920 bytes; a shorter array makes this write throw, which the
          // catch below reports as a transfer error.
          MicroFMModul.mfmthread.out.write(arr, i, 128);
        }
      }
      catch (Exception ex) {
        BMAlertDialog alert = new BMAlertDialog( BMSuite.language_manager.getTranslation("microfm", "errtransfer", "Fehler bei Übertragung der Tabellen!") );
        alert.setVisible(true);
      }
    }
    else
    if (command.matches("eib\\d+") && MicroFMModul.project != null) {
      // From the code area's popup: "eibN" names the Nth device in sorted group-address order.
      Object[] keys = MicroFMModul.eibmanager.getDevices().keySet().toArray();
      Arrays.sort(keys);
      // The numeric suffix indexes the sorted keys, so eib0 is the lowest key; the inserted text
      // eib.<name> is later turned into the device's object number by replaceandsend.
      MicroFMEIBDevice dev = (MicroFMEIBDevice) MicroFMModul.eibmanager.getDevices().get(keys[Integer.parseInt(command.substring(3))]);
      MicroFMModul.desktop.overview.textarea.insert("eib." + dev.getName(), MicroFMModul.desktop.overview.textarea.getCaretPosition());
      MicroFMModul.project.dirty = true;
    }
  }

  private void quit()
  {
    // Only a project with unsaved changes asks before quitting.
    if((MicroFMModul.project!=null) && (MicroFMModul.project.dirty))
    {
      BMConfirmationDialog conf = new BMConfirmationDialog(BMSuite.language_manager.getTranslation("microfm", "quitwithoutsave", "Beenden ohne zu speichern?") );
      conf.setVisible(true);
      if(conf.wasCanceled())
        return;
     // Cleared after confirmation so the project no longer counts as changed while the module
     // ends.
     MicroFMModul.project.dirty=false;
    }
    // Empties the status panel, where the project commands show "> name".
    BMSuite.mainframe.getStatusPanel().showMessage("", 0);
    MicroFMModul.instance.endModul(MicroFMModul.instance.getID());
  }


  private void createprj()
  {
    // Passing null opens the dialog for a new project; cancelling keeps the current project,
    // because it is only closed after the dialog is confirmed.
    MicroFMProjectDialog dialog = new MicroFMProjectDialog(null);
    dialog.setVisible(true);
    if(dialog.wasCanceled())
      return;
    if(MicroFMModul.project!=null)
      MicroFMModul.closeProject();
    MicroFMModul.project = dialog.getProject();
    if(MicroFMModul.project==null)
    {
      BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microfm", "entervalidprjname", "Geben Sie einen gültigen Projektnamen ein.") );
      alert.setVisible(true);
      return;
    }
    // A new project is saved straight away, then the menubar, overview and status panel are
    // updated to it.
    MicroFMModul.project.saveProject();
    MicroFMModul.menubar.refreshProject();
    MicroFMModul.desktop.overview.refreshProject();
    BMSuite.mainframe.getStatusPanel().showMessage("> "+MicroFMModul.project.name, 0);
  }

  private void saveprj()
  {
    // Writes the current project; a project must be open.
    MicroFMModul.project.saveProject();
  }

  private void saveasprj()
  {
    //call project dialog
    MicroFMProjectDialog dialog = new MicroFMProjectDialog(MicroFMModul.project);
    dialog.setVisible(true);
    if(dialog.wasCanceled())
      return;
    // The dialog was opened over the current project; fillProjectDesc copies the edited values
    // into it before it is saved.
    dialog.fillProjectDesc();
    MicroFMModul.project.saveProject();
  }

  private void showprjProps() {
  }

  private void openprj()
  {
    // Only unsaved changes prompt for confirmation before switching projects.
    if((MicroFMModul.project!=null) && (MicroFMModul.project.dirty))
    {
      BMConfirmationDialog conf = new BMConfirmationDialog(BMSuite.language_manager.getTranslation("microfm", "changeslost", "Vorgenommene Änderungen gehen verloren!") );
      conf.setVisible(true);
      if(conf.wasCanceled())
         return;
    }

	  try
	  {
      //liste aller vorhandenen Projekte holen
      File dir = new File(MicroFMModul.GetProjectPath());
      // The chooser lists the names of the entries in the project directory that BMExtensionFilter
      // accepts.
      BMExtensionFilter filter = new BMExtensionFilter("",true);
      File[] subs = dir.listFiles(filter);
      ArrayList tmp = new ArrayList();
    	for(int ti1 = 0 ;ti1<subs.length; ti1++)
    		tmp.add(subs[ti1].getName());

      BMChooseDialog dialog = new BMChooseDialog(
      BMSuite.language_manager.getTranslation("microVIS", "chooseproject", "Choose project"), tmp);
    	dialog.setVisible(true);
    	if (!dialog.isAccepted()) return;

      //altes projekt schliessen
      MicroFMModul.closeProject();


        //projekt laden

      String tn = dialog.getSelectedItem();
      // The chosen project is loaded by name through the MicroFMProject constructor.
      MicroFMModul.project = new MicroFMProject(tn);

      MicroFMModul.menubar.refreshProject();
      MicroFMModul.desktop.overview.refreshProject();
      BMSuite.mainframe.getStatusPanel().showMessage("> "+MicroFMModul.project.name, 0);
	  }
	  catch(Exception e)
	  {
    	// Any failure ends silently, for instance when the project directory cannot be listed,
    	// listFiles returns null and subs.length throws.
    	return;
	  }
  }

  private void deleteProject()
    {
        File dir;

        try
        {
            //liste aller vorhandenen Projekte holen
            dir = new File(MicroFMModul.GetProjectPath());
            BMExtensionFilter filter = new BMExtensionFilter("",true);
            File[] subs = dir.listFiles(filter);
            ArrayList tmp = new ArrayList();
            for (int ti1 = 0; ti1 < subs.length; ti1++) {
                tmp.add(subs[ti1].getName());
            }

            BMChooseDialog dialog = new BMChooseDialog(BMSuite.language_manager.getTranslation("microVIS", "chooseproject", "Choose project"),tmp);
            dialog.setVisible(true);
            // Deleting takes two steps, choosing a project and then confirming; cancelling either
            // step deletes nothing.
            if(!dialog.isAccepted()) return;

            //sicherheitsabfrage
            BMConfirmationDialog conf = new BMConfirmationDialog(BMSuite.language_manager.getTranslation("microVIS", "suredeleteproject", "Are you sure you want to delete the project ?"));
            conf.setVisible(true);
            if(conf.wasCanceled()) return;

            //projektnamen holen
            String name = dialog.getSelectedItem();

            //altes projekt schliessen
            if((MicroFMModul.project!=null) && (MicroFMModul.project.name.equals(name)))
                MicroFMModul.closeProject();

            //verzeichnis loschen
            dir = new File(MicroFMModul.GetProjectPath() + File.separator + name);
            // The open project is closed first if it is the one being deleted; then its whole
            // directory is removed, and a false result shows a permissions hint.
            if(!BMSuite.deleteDirectory(dir))
            {
                BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "deleteprojectfailed", "The project could not be deleted. Maybe you dont have enough permissions for this operation."));
                alert.setVisible(true);
            }
        }
        catch(Exception e)
        {
            return;
        }
    }

}
