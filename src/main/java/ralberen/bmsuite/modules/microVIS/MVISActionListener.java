/*
 * Handles every menu and toolbar command of the MicroVIS module: actionPerformed compares the
 * action command string against fixed names and either acts directly on the shared static state in
 * MicroVISModul or calls one of the private helpers. That shared state includes the open project,
 * its page list, the pager list model, the workspace page panel and the copy buffer. The helpers
 * cover project lifecycle (create, open, delete, import, export), page creation and deletion,
 * template export, and the two compile paths. Several helpers start a worker thread, show a
 * progress dialog, and only then read the thread's error flag.
 */
package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMChooseDialog;
import ralberen.bmsuite.core.BMConfirmationDialog;
import ralberen.bmsuite.core.BMProgressDialog;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.core.BMUnzipThread;
import ralberen.bmsuite.core.BMZipThread;
import ralberen.bmsuite.modules.microVIS.compiler.MVIS2StepCompiler;
import ralberen.bmsuite.modules.microVIS.compiler.MVISCompiler;
import ralberen.bmsuite.modules.microVIS.components.MVIS2_ComplexButton;
import ralberen.bmsuite.modules.microVIS.components.MVIS2_Scene;
import ralberen.bmsuite.modules.microVIS.components.MVISComponent;
import ralberen.bmsuite.modules.microVIS.components.MVISFixPicture;
import ralberen.bmsuite.modules.microVIS.components.MVISPictureList;
import ralberen.bmsuite.modules.microVIS.dialogs.MVIS2_CompilerThreadText;
import ralberen.bmsuite.modules.microVIS.dialogs.MVIS2_SmartCompileDialog;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISEIBDialog;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISImportDialog;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISPageDialog;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISPhysicalDialog;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISPrintDialog;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISProjectDialog;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISSettings;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISStatisticDialog;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISTemplateDialog;
import ralberen.bmsuite.utils.BMExtensionFilter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JFileChooser;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.DOMBuilder;
import org.jdom.output.XMLOutputter;

/**
 * ActionListener für MicroVIS
 */
public class MVISActionListener
    implements ActionListener {
  
  /**
   * actionPerformed
   *
   * @param e ActionEvent
   */
  public void actionPerformed(ActionEvent e) {
    // Unknown commands fall through every branch and do nothing; the first matching string wins.
    String command = e.getActionCommand();
    
    if (command.equals("quit")) {
      // The status line is cleared before the module is ended so no project name stays visible
      // after leaving.
      BMSuite.mainframe.getStatusPanel().showMessage("",0);
      MicroVISModul.instance.endModul(MicroVISModul.instance.getID());
    }
    else if (command.equals("newproject")) {
      createProject();
    }
    else if (command.equals("saveproject")) {
      saveProject();
    }
    else if (command.equals("saveprojectas")) {
      saveasProject();
    }
    else if (command.equals("projectproperties")) {
      showProject();
    }
    else if (command.equals("newpage")) {
      createPage();
    }
    else if (command.equals("openproject")) {
      openProject();
    }
    else if (command.equals("deleteproject")) {
      deleteProject();
    }
    else if (command.equals("deletepage")) {
      deletePage();
    }
    else if (command.equals("compile")) {
      compileProject();
    }
    else if (command.equals("smartcompile")) {
      smartcompileProject();
    }
    else if (command.equals("exporttemplate")) {
      exportPage();
    }
    else if (command.equals("physaddr")) {
      MVISPhysicalDialog dialog = new MVISPhysicalDialog();
      dialog.setVisible(true);
    }
    else if (command.equals("mvsettings")) {
      MVISSettings dialog = new MVISSettings();
      dialog.setVisible(true);
    }
    else if (command.equals("importproject")) {
      importProject();
    }
    else if (command.equals("exportproject")) {
      exportProject();
    }
    else if (command.equals("updatetab")) {
      MicroVISModul.updatetabs();
    }
    else if (command.equals("pageproperties")) {
      // The dialog is built from the current page, so a page must be shown in the workspace for
      // this command.
      MVISPageDialog dialog = new MVISPageDialog(MicroVISModul.desktop.workspace.page_panel.page);
      dialog.setVisible(true);
      if (dialog.wasCanceled()) return;
      
      // Speichern der Seitenänderungen
      MicroVISModul.desktop.workspace.page_panel.page.setChanged(true);
      // Only name, background colour and the hide flag are copied back; the page is marked changed
      // first so the edit is saved later, and the pager is refreshed so a new name shows in the
      // list.
      MicroVISModul.desktop.workspace.page_panel.page.u_name = dialog.getPagePanel().namefield.getText();
      MicroVISModul.desktop.workspace.page_panel.page.back.setBackground(dialog.getPagePanel().colorbutton.getBackground());
      MicroVISModul.desktop.workspace.page_panel.page.hide = dialog.getPagePanel().hidebox.isSelected();
      MicroVISModul.desktop.workspace.page_panel.page.back.repaint();
      MicroVISModul.desktop.pager.refreshProject();
    }
    else if (command.equals("preview")) {
      MVISPreviewDialog dialog = new MVISPreviewDialog();
      dialog.setVisible(true);
    }
    else if (command.equals("pageup")) {
      // Moving up swaps the selected page with the one before it. Index 0 or no selection (-1)
      // returns.
      int pos = MicroVISModul.desktop.pager.page_list.getSelectedIndex();
      if (pos <= 0) return;
      
      int npos = pos - 1;
      MVISPage op = (MVISPage)MicroVISModul.project.pages.get(npos);
      MVISPage np = (MVISPage)MicroVISModul.project.pages.get(pos);
      // The swap is done in both the project's page list and the pager's list model, so the two
      // stay in the same order; the selection then follows the moved page.
      MicroVISModul.project.pages.set(pos,op);
      MicroVISModul.project.pages.set(npos,np);
      MicroVISModul.desktop.pager.page_model.set(pos,op);
      MicroVISModul.desktop.pager.page_model.set(npos,np);
      MicroVISModul.desktop.pager.page_list.setSelectedIndex(npos);
    }
    else if (command.equals("pagedown")) {
      int pos = MicroVISModul.desktop.pager.page_list.getSelectedIndex();
      // The last index and no selection both return, so npos is always a valid index.
      if (pos < 0 || pos >= MicroVISModul.project.pages.size() - 1) return;
      
      int npos = pos + 1;
      // Same two-list swap as pageup, one position further down.
      MVISPage op = (MVISPage)MicroVISModul.project.pages.get(npos);
      MVISPage np = (MVISPage)MicroVISModul.project.pages.get(pos);
      MicroVISModul.project.pages.set(pos,op);
      MicroVISModul.project.pages.set(npos,np);
      MicroVISModul.desktop.pager.page_model.set(pos,op);
      MicroVISModul.desktop.pager.page_model.set(npos,np);
      MicroVISModul.desktop.pager.page_list.setSelectedIndex(npos);
    }
    else if (command.equals("zoomin")) {
      // Zoom is kept in steps of one between 1 and 10. Preferred size is 160 by 128 scaled by the
      // factor, plus 24 in height; at factor 3 this gives 480 by 408.
      if (MicroVISModul.desktop.workspace.zoom_factor >= 10) return;
      
      MicroVISModul.desktop.workspace.zoom_factor += 1;
      MicroVISModul.desktop.workspace.page_panel.setPreferredSize(new Dimension((int)(160 * MicroVISModul.desktop.workspace.zoom_factor),(int)(128 * MicroVISModul.desktop.workspace.zoom_factor) + 24));
      // revalidate lets an enclosing scroll pane pick up the new preferred size; repaint redraws
      // at the new scale.
      MicroVISModul.desktop.workspace.page_panel.revalidate();
      MicroVISModul.desktop.workspace.page_panel.repaint();
    }
    else if (command.equals("zoomout")) {
      // Lower bound of the zoom range; the size formula matches zoomin.
      if (MicroVISModul.desktop.workspace.zoom_factor <= 1) return;
      
      MicroVISModul.desktop.workspace.zoom_factor -= 1;
      MicroVISModul.desktop.workspace.page_panel.setPreferredSize(new Dimension((int)(160 * MicroVISModul.desktop.workspace.zoom_factor),(int)(128 * MicroVISModul.desktop.workspace.zoom_factor) + 24));
      MicroVISModul.desktop.workspace.page_panel.revalidate();
      MicroVISModul.desktop.workspace.page_panel.repaint();
    }
    else if (command.equals("eibtable")) {
      MVISEIBDialog dialog = new MVISEIBDialog();
      dialog.setVisible(true);
    }
    else if (command.equals("copy")) {
      // Stores the selected component itself, not a duplicate, and a null selection clears the
      // buffer. The copy is made only at paste time, so each paste reflects the component's state
      // at that moment.
      MicroVISModul.copy_comp = MicroVISModul.desktop.workspace.page_panel.page.selection;
    }
    else if (command.equals("paste")) {
      if (MicroVISModul.copy_comp == null) return;
      
      // The component is serialised to an element and rebuilt from it against the current page,
      // giving a new independent component; both calls get the project folder path with a trailing
      // separator.
      Element n = MicroVISModul.copy_comp.toElement(MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.getName() + File.separator);
      MVISComponent c = MVISComponent.fromElement(n,MicroVISModul.desktop.getWorkspace().getPagePanel().getPage(),MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.getName() + File.separator);
      if (c != null) {
        // The pasted component gets its own image files, so deleting one copy and its files later
        // does not affect the other.
        c.duplicateImages();
        
        // The copy is offset by half its own size so it does not sit exactly on the original; a
        // component at x=10 with width 40 moves to x=30.
        int tx = c.getIBounds().x + (c.getIBounds().width / 2);
        int ty = c.getIBounds().y + (c.getIBounds().height / 2);
        c.getIBounds().setLocation(tx,ty);
        c.setVisible(true);
        
        // Layers from 100 up to 199 are replaced by the page's next layer; components on other
        // layers keep their stored layer.
        if ((c.getLayer().intValue() >= 100) && (c.getLayer().intValue() < 200)) c.setLayer(MicroVISModul.desktop.workspace.page_panel.page.getnextlayer());
        MicroVISModul.desktop.getWorkspace().getPagePanel().getPage().add(c,c.getLayer());
        MicroVISModul.desktop.getWorkspace().getPagePanel().getPage().setChanged(true);
        MicroVISModul.desktop.getWorkspace().getPagePanel().revalidate();
        MicroVISModul.desktop.getWorkspace().getPagePanel().repaint();
        
        // Clears the active tool so the next click on the page does not place a new component.
        MicroVISModul.desktop.getToolPanel().unselectTool();
      }
    }
    else if (command.equals("delete") || command.equals("deletetool")) {
      // Tools named "template:<name>" are user tools stored as folders. substring(9) strips the
      // nine-character prefix, and the branch returns, so it never touches the page selection.
      // "deletetool" comes from the user tools' popup, which selects its tool first.
      if(MicroVISModul.desktop.tools.getSelectedTool().startsWith("template:")){
    	  // A cancelled confirmation leaves the tool folder untouched.
    	  BMConfirmationDialog conf = new BMConfirmationDialog(BMSuite.language_manager.getTranslation("microVIS","suredeleteusertool","Are you sure you want to delete the tool ?"));
        conf.setVisible(true);
        if (conf.wasCanceled()) return;
    	  
    	  String path = "";
    	  // The module id picks which install subfolder holds the user tools: "microVIS" uses
    	  // microvis1, any other id uses microvis2.
    	  if(MicroVISModul.id.equals("microVIS")){
    		  path = BMSuite.config_manager.getInstallPath() + "microvis1" + File.separator + "usertools" + File.separator + MicroVISModul.desktop.tools.getSelectedTool().substring(9) + File.separator;
    	  }else{
    	      path = BMSuite.config_manager.getInstallPath() + "microvis2" + File.separator + "usertools" + File.separator + MicroVISModul.desktop.tools.getSelectedTool().substring(9) + File.separator;
    	  }
    	  
	      File t = new File(path); 
	      // A failed delete only shows an alert; the tool panel is still rebuilt so it matches
	      // what is left on disk.
	      if(!BMSuite.deleteDirectory(t)){
	    	  BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS","deleteusertoolfailed","The tool could not be deleted"));
	          alert.setVisible(true);
	      }
	      MicroVISModul.desktop.getToolPanel().updatetools();
	      
        return;
      }
	    
      // Seite und Auswahl prüfen
      if (MicroVISModul.desktop.workspace.page_panel.page == null) return;
      if (MicroVISModul.desktop.workspace.page_panel.page.selection == null) return;
      
      // Komponente löschen und Dateien entfernen
      MicroVISModul.desktop.workspace.page_panel.page.selection.setVisible(false);
      MicroVISModul.desktop.workspace.page_panel.page.remove(MicroVISModul.desktop.workspace.page_panel.page.selection);
      MicroVISModul.desktop.workspace.page_panel.page.setChanged(true);
      
      // selection is read again after remove, so the removed component's own files are deleted
      // through the same reference.
      MicroVISModul.desktop.workspace.page_panel.page.selection.removeFiles();
    }
    else if (command.equals("statistic")) {
      MVISStatisticDialog dialog = new MVISStatisticDialog(MicroVISModul.desktop.getWorkspace().getPagePanel().getPage());
      dialog.setVisible(true);
    }
    else if (command.equals("deletetemplate")) {
      // Template keys are sorted so the list shown to the user is in a stable order; with no
      // templates the command does nothing.
      HashMap map = MicroVISModul.templatemanager.getTemplates();
      Object[] keys = map.keySet().toArray();
      if (keys.length <= 0) return;
      Arrays.sort(keys);
      
      ArrayList items = new ArrayList();
      // Schlüssel passend zu den angezeigten Einträgen
      ArrayList itemkeys = new ArrayList();
      for (int ti = 0; ti < keys.length; ti++) {
        String tn = (String)keys[ti];
        // The key "000001.mtm" is never offered for deletion.
        if (tn.equals("000001.mtm")) continue;

        MVISTemplate t = (MVISTemplate)map.get(tn);
        items.add(t.name);
        itemkeys.add(tn);
      }
      
      BMChooseDialog dialog = new BMChooseDialog(BMSuite.language_manager.getTranslation("microVIS", "choosetemplate", "Choose template"), items);
      dialog.setVisible(true);
      // Either a rejected dialog or no chosen row ends the command without removing anything.
      if (dialog.isAccepted() == false) return;
      if (dialog.getSelectedIndex() < 0) return;

      String tn = (String)itemkeys.get(dialog.getSelectedIndex());
      MVISTemplate t = (MVISTemplate)map.get(tn);
      MicroVISModul.templatemanager.removeTemplate(t);
      
      map = null;
      keys = null;
      t = null;
    }
    else if (command.equals("checksize")) {
      // The compiler is used here only to measure the compiled length; nothing is transferred.
      MVIS2StepCompiler compiler = new MVIS2StepCompiler();
      int len = compiler.getcompilelen();
      
      // The module id "MicroVIS2" selects the larger limit. Integer arithmetic throughout: a
      // length of 64896 against 129792 gives 50%, shown as "63K of 126K = 50%".
      int maxsize = MicroVISModul.id.equals("MicroVIS2") ? 129792 : 32256;
      int proz = (100 * len) / maxsize;
      
      String st = "Compilesize: " + (len / 1024) + "K of " + (maxsize / 1024) + "K = " + proz + "%";
      BMAlertDialog alert = new BMAlertDialog(st);
      alert.setVisible(true);
    }
    else if (command.equals("print")) {
      PrinterJob job = PrinterJob.getPrinterJob();
      // Cancelling the system print dialog ends printing before the page format and page selection
      // are asked for.
      if (!job.printDialog()) return;
      
      PageFormat format = job.defaultPage();
      format = job.pageDialog(format);
      MVISPrintDialog dialog = new MVISPrintDialog();
      dialog.setVisible(true);
      if (dialog.wasCanceled()) return;
      
      // Seiten berechnen
      ArrayList pages = dialog.getPages();
      // Three pages per sheet is counted as two when working out the sheet count; the original
      // value c still goes to the printer. With 5 pages and c=3, tc=2, 5/2=2, remainder 1 gives
      // pc=3.
      int c = dialog.getPagesPerPage();
      int tc = c;
      if (tc == 3) tc = 2;
      int pc = pages.size() / tc;
      if ((pages.size() % tc) > 0) pc++;
      
      MVISPrinter printer = new MVISPrinter(pages,pc,c,dialog.getFlags());
      job.setPrintable(printer,format);
      try {
        // Any failure while printing is reported with one generic alert.
        job.print();
      }
      catch (Exception ex) {
        BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "printfailed", "The pages could not be printed."));
        alert.setVisible(true);
      }
    }
  }

  /**
   * createProject
   */
  private void createProject() {
    // Passing null makes the dialog start with an empty project.
    MVISProjectDialog dialog = new MVISProjectDialog(null);
    dialog.setVisible(true);
    
    if (dialog.wasCanceled()) return;
    // The open project is closed before the new one is read from the dialog, so when the dialog
    // returns no project, none stays open.
    if (MicroVISModul.project != null) MicroVISModul.closeProject();
    
    MicroVISModul.project = dialog.getProject();
    if (MicroVISModul.project == null) {
      BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "entervalidprojectname", "Please enter a valid project name. The name must be a possible directory name."));
      alert.setVisible(true);
      return;
    }
    
    // The new project is written to disk at once, then menu bar, page counter and pager are
    // refreshed to show it.
    MicroVISModul.project.saveProject();
    MicroVISModul.menubar.refreshProject();
    MicroVISModul.desktop.pager.countlabel.setText(BMSuite.language_manager.getTranslation("microVIS", "page", "Page") + " " + (MicroVISModul.desktop.pager.page_list.getSelectedIndex() + 1) + " " + BMSuite.language_manager.getTranslation("microVIS", "of", "of") + " " + MicroVISModul.project.pages.size());
    MicroVISModul.desktop.pager.refreshProject();
    
    // work-path synchronisieren
    String src = MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.name + File.separator;
    String trg = BMSuite.config_manager.getInstallPath() + "microvis1" + File.separator + "work" + File.separator;
    BMSuite.copyDir(src,trg);
    
    BMSuite.mainframe.getStatusPanel().showMessage("> " + MicroVISModul.project.name, 0);
  }

  /**
   * showProject
   */
  private void showProject() {
    if (MicroVISModul.project == null) return;
    
    // Editing works on the current project; the dialog's result replaces it and is saved only when
    // not null.
    MVISProjectDialog dialog = new MVISProjectDialog(MicroVISModul.project);
    dialog.setVisible(true);
    
    if (dialog.wasCanceled()) return;
    
    MicroVISModul.project = dialog.getProject();
    if (MicroVISModul.project != null) MicroVISModul.project.saveProject();
  }


  /**
   * createPage
   */
  private void createPage() {
    MVISPageDialog dialog = new MVISPageDialog(null);
    dialog.setVisible(true);
    if (dialog.wasCanceled()) return;
    
    // The internal page name is generated from the project name; the user's name from the dialog
    // is stored separately.
    String i_name = MicroVISModul.createPageName(MicroVISModul.project.name);
    String tmp = "";
    // Index 0 of the template box means no template; any other index takes the chosen template's
    // file name.
    if (dialog.getPagePanel().templatebox.getSelectedIndex() > 0){
      MVISTemplate xtmp = (MVISTemplate)dialog.getPagePanel().templatebox.getSelectedItem();
      tmp = xtmp.filename;
    }
    
    MVISPage page = new MVISPage(MicroVISModul.project,i_name,dialog.getPagePanel().namefield.getText(), tmp);
    // Only a page without a template takes colour and hide flag from the dialog and is saved here;
    // a template page keeps what its template supplies.
    if(tmp.length() == 0){
    page.back.setBackground(dialog.getPagePanel().colorbutton.getBackground());
    page.hide = dialog.getPagePanel().hidebox.isSelected();
    page.setChanged(true);
    page.savePage();
    }

    // The page is added to the project, the project file is saved so it lists the new page, and
    // the pager is refreshed.
    MicroVISModul.project.pages.add(page);
    MicroVISModul.project.saveProject();
    MicroVISModul.desktop.pager.refreshProject();
  }

  /**
   * openProject
   */
  private void openProject() {
    try {
      File dir = new File(MicroVISModul.GetProjectPath());
      BMExtensionFilter filter = new BMExtensionFilter("",true);
      // The candidate projects are the entries of the project path that the filter accepts.
      File subs[] = dir.listFiles(filter);
      
      ArrayList tmp = new ArrayList();
      for (int ti = 0; ti < subs.length; ti++) {
        tmp.add(subs[ti].getName());
      }

      BMChooseDialog dialog = new BMChooseDialog(BMSuite.language_manager.getTranslation("microVIS", "chooseproject", "Choose project"), tmp);
      dialog.setVisible(true);
      // The current project is closed only after the user accepts a choice, so cancelling keeps it
      // open.
      if (dialog.isAccepted() == false) return;      
      MicroVISModul.closeProject();
      
      String tn = dialog.getSelectedItem();
      try {
        // A project that fails to load shows an alert and leaves no project open, because the old
        // one is already closed.
        MicroVISModul.project = new MVISProject(tn);
      }
      catch (Exception e) {
        BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "openprojectfail", "The project could not be opened."));
        alert.setVisible(true);
        return;
      }
      MicroVISModul.menubar.refreshProject();
      MicroVISModul.desktop.pager.countlabel.setText(BMSuite.language_manager.getTranslation("microVIS", "page", "Page") + " " + (MicroVISModul.desktop.pager.page_list.getSelectedIndex() + 1) + " " + BMSuite.language_manager.getTranslation("microVIS", "of", "of") + " " + MicroVISModul.project.pages.size());
      MicroVISModul.desktop.pager.refreshProject();
      
      // work-path synchronisieren
      String src = MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.name + File.separator;
      String trg = BMSuite.config_manager.getInstallPath() + "microvis1" + File.separator + "work" + File.separator;
      BMSuite.copyDir(src,trg);
      BMSuite.mainframe.getStatusPanel().showMessage("> " + MicroVISModul.project.name, 0);
      
      // get README
      String readme = MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.name + File.separator + "README." + BMSuite.config_manager.language; 
      File readf = new File(readme);
      if (readf.exists() == false) return;
      
      FileInputStream stream = new FileInputStream(readf);
      BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
      String line = null;
      readme = "";
      // Lines are joined with "\n", so the alert shows the file line by line.
      while ((line=reader.readLine()) != null) {
        readme = readme + line + "\n";
      }
      reader.close();
      stream.close();
      
      BMAlertDialog alert = new BMAlertDialog(readme);
      alert.setVisible(true); 
    }
    catch (Exception e) {
    }
  }

  /**
   * deleteProject
   */
  private void deleteProject() {
    try {
      File dir = new File(MicroVISModul.GetProjectPath());
      BMExtensionFilter filter = new BMExtensionFilter("",true);
      File subs[] = dir.listFiles(filter);
      
      ArrayList tmp = new ArrayList();
      for (int ti = 0; ti < subs.length; ti++) {
        tmp.add(subs[ti].getName());
      }

      BMChooseDialog dialog = new BMChooseDialog(BMSuite.language_manager.getTranslation("microVIS", "chooseproject", "Choose project"), tmp);
      dialog.setVisible(true);
      if (dialog.isAccepted() == false) return;
      
      // Deletion needs a second confirmation after the choice.
      BMConfirmationDialog conf = new BMConfirmationDialog(BMSuite.language_manager.getTranslation("microVIS", "suredeleteproject", "Are you sure you want to delete the project ?"));
      conf.setVisible(true);
      if (conf.wasCanceled()) return;

      // Projectnamen festellen, ggf. Projekt schließen
      String name = dialog.getSelectedItem();
      // If the chosen project is the open one it is closed first, so the workspace no longer
      // refers to files about to be removed.
      if (MicroVISModul.project != null) {
        if (MicroVISModul.project.name.equals(name)) MicroVISModul.closeProject();
      }
      
      // Projekt wird gelöscht
      dir = new File(MicroVISModul.GetProjectPath() + File.separator + name);
      // A failed delete shows an alert; exceptions elsewhere end the method silently.
      if (BMSuite.deleteDirectory(dir) == false) {
        BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "deleteprojectfailed", "The project could not be deleted. Maybe you dont have enough permissions for this operation."));
        alert.setVisible(true);
      }
    }
    catch (Exception e) {
    }
  }

  /**
   * deletePage
   */
  private void deletePage() {
    try {
      if (MicroVISModul.project == null) return;
      // A project always keeps at least one page, so the last page cannot be deleted.
      if (MicroVISModul.project.pages.size() <= 1) return;
      int pos = MicroVISModul.desktop.pager.page_list.getSelectedIndex();
      if (pos < 0) return;
      
      BMConfirmationDialog dialog = new BMConfirmationDialog(BMSuite.language_manager.getTranslation("microVIS", "suredeletepage", "Are you sure you want to delete this page?"));
      dialog.setVisible(true);
      if (dialog.wasCanceled()) return;

      // The page is taken before it is removed so its internal name is still known for deleting
      // its file after the project has been saved without it.
      MVISPage page = (MVISPage)MicroVISModul.project.pages.get(pos);
      MicroVISModul.project.pages.remove(pos);
      MicroVISModul.project.saveProject();
      MicroVISModul.project.setdirty();
      MicroVISModul.desktop.pager.refreshProject();
      
      File f = new File(MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.name + File.separator + page.i_name);
      f.delete();
    }
    catch (Exception e) {
    }
  }

  /**
   * compileProject
   */
  private void compileProject() {
    // Fortschritt ermöglichen
    BMProgressDialog progress = new BMProgressDialog();

    MVISCompiler t = null;
    // The two-step compiler is used for this command and gets the progress dialog to report to.
    t = new MVIS2StepCompiler(progress);
    if (t == null) {
      BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "compilermissing", "No compiler selected."));
      alert.setVisible(true);
      return;
    }
    // The thread is started before the progress dialog is shown, and its error flag is read only
    // after setVisible returns.
    t.start();
    progress.setVisible(true);

    if (t.getError()) {
      BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "compilererror", "An error occured while compiling the project."));
      alert.setVisible(true);
    }
    else {
      BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "compilersuccess", "The project was compiled and transfered."));
      alert.setVisible(true);
    }
  }

  /**
   * exportPage
   */
  private void exportPage() {
    // Only the page shown in the workspace can be exported as a template.
    if (MicroVISModul.desktop.workspace.page_panel.page == null) return;
    
    MVISTemplateDialog dialog = new MVISTemplateDialog();
    dialog.setVisible(true);
    if (dialog.wasCanceled()) return;
    
    // derzeitiges Element speichern !
    if (MicroVISModul.desktop.workspace.page_panel.page.changed) {
      MicroVISModul.desktop.workspace.page_panel.page.savePage();
    }

    String tfn = BMSuite.config_manager.getInstallPath() + "microvis1" + File.separator + "templates" + File.separator;
    // An empty id means no free template file name was found, and nothing is exported.
    String id = getUnique(tfn,".mtm");
    if (id.length() == 0) {
      BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "templateiderror", "The max templates were saved."));
      alert.setVisible(true);
      return;
    }
    
    // Exportiert die Dateien der aktuellen Seite
    exportPageFiles(id);
    
    // Template erstellen
    MVISTemplate temp = new MVISTemplate();
    temp.name = dialog.getTemplateName();
    temp.filename = id;
    MicroVISModul.templatemanager.putTemplate(temp);
  }

  /**
   * exportPageFiles
   * @param id String
   */
  private void exportPageFiles(String id) {
    try {
      // The page file is copied to the templates folder under the new id, for example
      // "000007.mtm".
      String sfn = MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.name + File.separator + MicroVISModul.desktop.workspace.page_panel.page.i_name;
      String tfn = BMSuite.config_manager.getInstallPath() + "microvis1" + File.separator + "templates" + File.separator;
      BMSuite.copyFile(sfn,tfn + id);
      
      // jetzt nach Grafiken fahnden
      ArrayList pics = new ArrayList();
      // Every child of the page is cast to MVISComponent while picture file names are gathered
      // from each picture-carrying component type.
      for (int ti = 0; ti < MicroVISModul.desktop.workspace.page_panel.page.getComponentCount(); ti++){
    	  MVISComponent comp = (MVISComponent)MicroVISModul.desktop.workspace.page_panel.page.getComponent(ti);
	      if (comp instanceof MVISFixPicture) {
	        pics.add(((MVISFixPicture)comp).getSName());
	      }
	      else if (comp instanceof MVIS2_Scene && ((MVIS2_Scene)comp).getSName().equals("") == false) {
	        pics.add(((MVIS2_Scene)comp).getSName());
	      }
	      else if (comp instanceof MVISPictureList) {
	        MVISPictureList lc = (MVISPictureList)comp;
	        for (int ti2 = 0; ti2 < lc.s_names.size(); ti2++) {
	          String n = (String)lc.s_names.get(ti2);
	          pics.add(n);
	        }
	      }
	      else if (comp instanceof MVIS2_ComplexButton) {
	    	  MVIS2_ComplexButton lc = (MVIS2_ComplexButton)comp;
	        for (int ti2 = 0; ti2 < lc.s_names.size(); ti2++) {
	          String n = (String)lc.s_names.get(ti2);
	          pics.add(n);
	        }
	      }
        }
      
      // evtl. Ordner erzeugen (+Bilder kopieren)
      if (pics.size() > 0) {
        String mid = id.substring(0,6);
        File f = new File(tfn + mid);
        // If the folder cannot be created (for example it already exists) the exception ends the
        // copy and only a debug message is printed.
        if (f.mkdir() == false) throw new Exception("");
        
        tfn = tfn + mid + File.separator;
        sfn = MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.name + File.separator;
        for (int ti = 0; ti < pics.size(); ti++) {
          String fn = (String)pics.get(ti);
          BMSuite.copyFile(sfn + fn,tfn + fn);
        }
      }
    }
    catch (Exception e) {
      if (BMSuite.debug_mode) System.out.println(" [MICRO]: Fehler beim exportieren der Template-Bilder");
    }
  }

  /**
   * getUnique
   *
   * @param base String
   * @param ext String
   * @return String
   */
  public static String getUnique(String base,String ext) {
    try {
      // A trailing separator is added so base and file name can be joined directly.
      if (base.endsWith(File.separator) == false) base = base + File.separator;
      
      int pos = 0;
      // The search starts at the current page count, or at 0 without a project, and counts upward.
      if (MicroVISModul.project != null) pos = MicroVISModul.project.pages.size();
      for (int tries = 0; tries < 2000; tries++) {
        // Numbers are zero-padded to six digits and the extension appended: with 7 pages and ext
        // ".mtm" the first candidate is "000007.mtm".
        String tmp = "" + pos;
        while (tmp.length() < 6) tmp = "0" + tmp;
        tmp = tmp + ext;
        
        File f = new File(base + tmp);
        // The first name with no existing file is returned; after 2000 taken names, or on any
        // exception, the result is "" and callers treat that as failure.
        if (f.exists() == false) return tmp;
        
        pos++;
      }
      return "";
    }
    catch (Exception e) {
      return "";
    }
  }

  /**
   * importProject
   */
  private void importProject() {
    try {
      // Das transfer-Verzeichnis wird neu angelegt
      File f = new File(BMSuite.config_manager.getInstallPath() + "microvis1" + File.separator + "transfer" + File.separator);
      BMSuite.deleteDirectory(f);
      f = new File(BMSuite.config_manager.getInstallPath() + "microvis1" + File.separator + "transfer" + File.separator);
      f.mkdirs();
      
      // auswählen der entsprechenden ZIP-Datei
      JFileChooser chooser = new JFileChooser(".");
      chooser.setMultiSelectionEnabled(false);
      
      // öffnen-dialog
      if (chooser.showOpenDialog(MicroVISModul.desktop) != JFileChooser.APPROVE_OPTION){
        return;
      }
      
      f = chooser.getSelectedFile();
      if (BMSuite.debug_mode)
        System.out.println(" [MICRO]: Importiere Archiv \"" + f.getName() + "\"");
      
      BMProgressDialog progress = new BMProgressDialog();
      // The archive is unpacked into microvis1/transfer; the thread is started before the progress
      // dialog is shown, and wasError is read after it returns.
      BMUnzipThread thread = new BMUnzipThread(progress,f.getPath(),"microvis1" + File.separator + "transfer");
      thread.start();
      progress.setVisible(true);
      
      if (thread.wasError()) {
        progress.setVisible(false);
        BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "unzipfailed", "This file is not a valid ZIP-Archive. Please choose an other package file."));
        alert.setVisible(true);
        return;
      }
      progress.setVisible(false);
      
      // Einlesen des entpackten Verzeichnisses
      String sdir = BMSuite.config_manager.getInstallPath() + "microvis1" + File.separator + "transfer" + File.separator;
      File f2 = new File(BMSuite.config_manager.getInstallPath() + "microvis1" + File.separator + "transfer" + File.separator);
      // The first entry in the transfer folder is taken as the unpacked project folder, and its
      // files are the ones copied.
      f2 = f2.listFiles()[0];
      sdir = sdir + f2.getName() + File.separator;
      String tdir = MicroVISModul.GetProjectPath() + File.separator;
      
      MVISImportDialog dialog = new MVISImportDialog(f.getName());
      dialog.setVisible(true);
      if (dialog.wasCanceled()) return; 
      // The target folder is the project path plus the name entered in the import dialog.
      tdir = tdir + dialog.getFilename() + File.separator;
        
      // Dateien übertragen
      f = new File(sdir);
      File subs[] = f.listFiles();
      // On the first failed copy an alert is shown and ti is set to subs.length, which ends the
      // loop; files copied so far stay in place.
      for (int ti = 0; ti < subs.length; ti++) {
        String sfn = sdir + subs[ti].getName();
        String tfn = tdir + subs[ti].getName();
        if (BMSuite.copyFile(sfn,tfn) == false) {
          BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "unzipfailed", "This file is not a valid ZIP-Archive. Please choose an other package file."));
          alert.setVisible(true);
          ti = subs.length;
        }
      }
      
      // Löschen der Quelle
      BMSuite.deleteDirectory(f);
      
      // Veränderung in project.mpr
      File pf = new File(tdir + "project.mpr");
      DOMBuilder builder = new DOMBuilder();
      Document doc = builder.build(pf);
      Element root = doc.getRootElement();

      Element n = root.getChild("name");
      n.setText(dialog.getFilename());

      FileOutputStream out = new FileOutputStream(pf);
      XMLOutputter outer = new XMLOutputter();
      outer.output(root,out);
      out.close();      
    }
    catch (Exception e) {
      // Every failure in the import, not only unpacking, ends in this one alert.
      BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "unzipfailed", "This file is not a valid ZIP-Archive. Please choose an other package file."));
      alert.setVisible(true);
    }
  }

  /**
   * exportProject
   */
  private void exportProject() {
    try {
      JFileChooser chooser = new JFileChooser(".");
      chooser.setMultiSelectionEnabled(false);
      
      // The project is saved before the file chooser so the archive contains the current state.
      if (MicroVISModul.project != null) MicroVISModul.project.saveProject();
      
      if (chooser.showDialog(MicroVISModul.desktop,"Export") != JFileChooser.APPROVE_OPTION) return;
      
      // Dateiliste erstellen
      ArrayList files = new ArrayList();
      File f = new File(MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.name + File.separator);
      File chs[] = f.listFiles();
      // A missing or empty project folder ends the export without a message.
      if (chs == null) return;
      if (chs.length == 0) return;
      
      for (int ti = 0; ti < chs.length; ti++) {
        files.add(chs[ti].getName());
      }
      
      BMProgressDialog progress = new BMProgressDialog();
      // All direct entries of the project folder are handed to the zip thread, which writes to the
      // chosen file under the project's name.
      BMZipThread thread = new BMZipThread(progress,files,MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.name + File.separator,chooser.getSelectedFile().getPath(),MicroVISModul.project.name);
      thread.start();
      progress.setVisible(true);
      
      BMAlertDialog alert = null;
      // Success or failure is read from the thread only after the progress dialog returns.
      if (thread.wasError() == false)
        alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "exportsuccess", "Project exported successfully"));
      else
        alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "exportfailed", "Project exported failed"));
      alert.setVisible(true);
    }
    catch (Exception e) {
      // Exceptions are only printed in debug mode; otherwise export fails silently.
      if (BMSuite.debug_mode) e.printStackTrace();
    }
  }

  /**
   * saveProject
   */
  private void saveProject() {
    if (MicroVISModul.project != null) MicroVISModul.saveProject();
  }
  
  /**
   * saveasProject
   */
  private void saveasProject(){
    if(MicroVISModul.project != null) MicroVISModul.saveasProject();
  }
  
  /**
   * smartcompileProject
   */
  private void smartcompileProject(){
    // keys and defines are handed to the dialog; the loop below reads them as pairs at the same
    // index.
    ArrayList defines = new ArrayList();
    ArrayList keys = new ArrayList();
    
    MVIS2_SmartCompileDialog dialog = new MVIS2_SmartCompileDialog(keys,defines,MicroVISModul.project.name);
    dialog.setVisible(true);
    if (dialog.wasCanceled()) return;
    
    // Fortschritt ermöglichen
    BMProgressDialog progress = new BMProgressDialog();
    MVIS2StepCompiler t = new MVIS2StepCompiler(progress,true);
    
    if (t == null) {
      BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "compilermissing", "No compiler selected."));
      alert.setVisible(true);
      return;
    }
    
    String val;
    String key;
    MVISEIBDevice dev1;
    MVISEIBDevice dev2;
    
    // Only pairs whose value starts with "eib." become substitutions. The device is looked up by
    // the name after the four-character prefix.
    for(int i = 0; i < defines.size(); i++){
      val = (String) defines.get(i);
      key = (String) keys.get(i);
      
      if(val.startsWith("eib.")){
        dev1 = null;
        
        // When the key also starts with "eib." and names a known device, that device's group
        // address becomes the map key; otherwise the key is "key" plus the index. For key
        // "eib.light" and value "eib.lamp2", light's address maps to lamp2's address.
        if(key.startsWith("eib."))
          dev1 = MicroVISModul.eibmanager.devicebyname(key.substring(4));
        
        dev2 = MicroVISModul.eibmanager.devicebyname(val.substring(4));
        
        // Pairs whose value names no known device are skipped without notice.
        if(dev2 != null){
          if(dev1 != null)
            key = dev1.getGroupAdress();
          else
            key = "key" + i;
          
          t.eib_substitution.put(key, dev2.getGroupAdress());
        }
      }
      
    }
    
    // Substitutions must be in place before the compiler thread starts, since it gets no other
    // input for them.
    t.start();
    progress.setVisible(true);

    
    // leeren
    t.eib_substitution.clear();
 	defines.clear();
 	keys.clear();
    
    if (t.getError()) {
      BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "compilererror", "An error occured while compiling the project."));
      alert.setVisible(true);
    }
    else {
      MVIS2_CompilerThreadText thrt = new MVIS2_CompilerThreadText();
      // After a successful compile a second thread runs with the dialog's text area and its own
      // status window; its error flag is read after that window returns.
      MVIS2_CompilerCommunicationThread thr = new MVIS2_CompilerCommunicationThread(dialog.textarea, thrt);
      thr.start();
      thrt.setVisible(true);
      
      if(thr.getError()){
          BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "compilererror", "An error occured while compiling the project."));
          alert.setVisible(true);
      }else{
        String cap = BMSuite.language_manager.getTranslation("microVIS", "smartcompilersuccess", "Success in compiling and transferring the Project, do you want to export the result?");
        String okcap = BMSuite.language_manager.getTranslation("microVIS", "projectexport", "Export");
        String ccap = BMSuite.language_manager.getTranslation("default", "cancel", "Cancel");
        BMConfirmationDialog cd = new BMConfirmationDialog(cap,okcap,ccap);
        cd.setVisible(true);
        // Only a confirmed dialog starts exportProject, which asks for the archive's target file.
        if (!cd.wasCanceled())
        exportProject();
      }
    }
  }
}
