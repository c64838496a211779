/*
 * Removes an installed module on a background thread while updating a progress dialog. The
 * constructor sets the dialog's lower text, and run unregisters the module, removes its install
 * log and deletes its log file, then hides the dialog.
 */
package ralberen.bmsuite.core;

import java.io.File;

/**
 * thread to uninstall a module
 */
public class BMModuleUninstallThread extends Thread {
  
  protected BMProgressDialog dialog=null;
  protected String mid="";

  /**
   * Constructor
   * @param dialog BMProgressDialog
   * @param mid String
   */
  public BMModuleUninstallThread(BMProgressDialog dialog,String mid) {
    this.dialog=dialog;
    this.mid=mid;
    dialog.setBottomText(BMSuite.language_manager.getTranslation("default","uninstallpackage","Uninstalling module"));
  }
  
  /**
   * thread-run-method
   */
  public void run() {
    try {
      sleep(500);
      dialog.setTopText(BMSuite.language_manager.getTranslation("default","packageunregister","Unregistering Modul"));
      BMSuite.modul_manager.unregisterModul(mid);
      dialog.setProgress(40);
      BMModuleInstallThread.removeLog(mid);
      File f=new File(BMSuite.config_manager.install_path+"logs"+System.getProperty("file.separator")+mid);
      // File.delete reports failure by returning false rather than throwing, so a missing log file
      // still lets the run reach 100.
      f.delete();
      dialog.setProgress(100);
      sleep(500);
      dialog.hide();
    } catch (Exception e) {
      e.printStackTrace();
      // Hiding here too means a failing step still closes the dialog instead of leaving it open.
      dialog.hide();
    }
  }

}
