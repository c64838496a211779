/*
 * Registers the "System" module. initModul loads the "system" language chapter and adds a desktop
 * button under the id "System". deinitModul removes both. startModul builds a SystemDialog, shows
 * it, and calls endModul("System") as soon as setVisible returns.
 */
package ralberen.bmsuite.modules.system;

import ralberen.bmsuite.core.BMModul;
import ralberen.bmsuite.core.BMSuite;

import java.io.File;

import javax.swing.ImageIcon;


public class SystemModul extends BMModul {

  public String getID() {
    return "System";
  }

  public String getIDs() {
    return "System";
  }

  public String getShortName() {
    return "System Modul";
  }

  public String getAuthor() {
    return "Example Software Ltd/Developer";
  }

  public int getVersion() {
    return 2;
  }

  public int getBuild() {
    return 0;
  }


  public void initModul(String id) {
    // The icon path is the install path plus images/modules/system/system.gif.
    ImageIcon icon = new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"system"+File.separator+"system.gif");

    // The chapter is added before the two lookups below; the third argument of each lookup is its
    // English fallback.
    BMSuite.language_manager.addChapter("system",BMSuite.config_manager.getLanguage());
    String cap = BMSuite.language_manager.getTranslation("system","system","System");
    String tool = BMSuite.language_manager.getTranslation("system","systemtooltip","Start System Tool");
    BMSuite.mainframe.getDesktopPanel().createModulButton(cap,tool,icon,"System");
  }

  public void deinitModul(String id) {
    BMSuite.language_manager.removeChapter("system");
    BMSuite.mainframe.getDesktopPanel().removeModulButton("System");
  }

  public void startModul(String id) {
    SystemDialog dialog = new SystemDialog();
    dialog.setVisible(true);
    BMSuite.modul_manager.endModul("System");
  }
}
