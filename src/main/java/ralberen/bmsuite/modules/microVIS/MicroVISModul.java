package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMConfirmationDialog;
import ralberen.bmsuite.core.BMModul;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.components.MVISComponent;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISImportDialog;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISTabUpdateDialog;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.ImageIcon;
import javax.swing.JColorChooser;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.DOMBuilder;

/**
 * This class implements the Micro Visual Software.
 */
public class MicroVISModul extends BMModul
 {
  /**
   * Singleton instance.
   */
  public static MicroVISModul      instance         = null;

  /**
   * Desktop of the module.
   */
  public static MVISDesktop        desktop          = null;

  /**
   * actionListener for the toolbar.
   */
  public static MVISActionListener listener         = null;

  /**
   * Menu-Manager.
   */
  public static MVISMenuBar        menubar          = null;

  /**
   * current Project.
   */
  public static MVISProject        project          = null;

  /**
   * The Template-manager.
   */
  public static MVISTemplateManager templatemanager = null;

  /**
   * Cache for MVIS-Components.
   */
  public static HashMap            comp_cache       = new HashMap();

  /**
   * Font-manager.
   */
  public static MVISFontManager    fontmanager      = null;

  /**
   * EIB-manager.
   */
  public static MVISEIBManager     eibmanager       = null;

  /**
   * Path to the images.
   */
  public static String pic_path="";

  /**
   * Component held for copy and paste.
   */
  public static MVISComponent      copy_comp        = null;

  /**
   * Shared color chooser.
   */
  public static JColorChooser      cchooser         = new JColorChooser();
  
  /**
   * Get the system identifier.
   * 
   * @return The system identifier.
   */
  public String getID()
   {
    return "microVIS";
   }

  /**
   * Get the system identifiers.
   * 
   * @return The system identifier.
   */
  public String getIDs()
   {
    // Space-separated list of every identifier this module answers to. Each one is later passed to
    // initModul and startModul as idx.
    return "microVIS MicroVIS2";
   }

  /**
   * Identifier of the currently started visual system.
   */
  public static String id = "";

  /**
   * Get the project directory of the current visual system.
   * 
   * @return The project path.
   */
  public static String GetProjectPath()
   {
    // Only the exact identifier "microVIS" maps to the microvis1 tree. Any other value, including
    // the empty id left by endModul, maps to microvis2.
    if (id.equals("microVIS"))
      return BMSuite.config_manager.getInstallPath()+
	    "microvis1"+File.separator+
	    "projects";
    else    
      return BMSuite.config_manager.getInstallPath()+
             "microvis2"+File.separator+
             "projects";
   }
  
  /**
   * Get the name of the modul for the modulmanager.
   * 
   * @return name of the modul.
   */
  public String getShortName()
   {
    return "Micro Visual Modul";
   }

  /**
   * Get the author.
   * 
   * @return The author.
   */
  public String getAuthor()
   {
    return "Example Automation/Doe";
   }

  /**
   * Get the module version (major)
   * 
   * @return The version
   */
  public int getVersion()
   {
    return 2;
   }

  /**
   * Get the module build (minor)
   * 
   * @return The build
   */
  public int getBuild()
   {
    return 23;
   }

  /**
   * Tab-update dialog.
   */
  public static MVISTabUpdateDialog tabupdatedialog = null;
  
  /**
   * Request that the tab-values should be updated.
   */
  public static void updatetabs()
   {
    // tabupdatedialog is only created in startModul, so this must not be called before the module
    // is started.
    tabupdatedialog.resettab();
    tabupdatedialog.show();
   }
  
  /**
   * Initialize the modul.
   * 
   * @param idx The identifier for the modul.
   */
  public void initModul(String idx)
   {
    ImageIcon icon;
    // The icon and the translation keys depend on idx. For a key that has no translation, the
    // identifier itself is used as the caption and tooltip.
    if (idx.equals("microVIS"))
      icon = new ImageIcon(BMSuite.config_manager.getInstallPath()+
               "images"+File.separator+
               "modules"+File.separator+
               "microVIS"+File.separator+
               "microVIS.gif");
    else
      icon = new ImageIcon(BMSuite.config_manager.getInstallPath()+
                           "images"+File.separator+
                           "modules"+File.separator+
                           "microvis2"+File.separator+
                           "microVIS2.gif");
    BMSuite.language_manager.addChapter("microVIS",BMSuite.config_manager.getLanguage());
    String cap = BMSuite.language_manager.getTranslation("microVIS",
        idx+"deskbutton",idx);
    String tool = BMSuite.language_manager.getTranslation("microVIS",
        idx+"desktooltip",idx);

    BMSuite.mainframe.getDesktopPanel().createModulButton(cap,tool,icon,idx);
   }

  /**
   * Deinitialize the modul.
   * 
   * @param id The identifier for the modul.
   */
  public void deinitModul(String id)
   {
    BMSuite.language_manager.removeChapter(id);
    BMSuite.mainframe.getDesktopPanel().removeModulButton(id);
   }

  /**
   * Start the modul.
   * 
   * @param idx The identifier for the modul.
   */
  public void startModul(String idx)
   {
    // id is set first because GetProjectPath and getComponentClass choose their directories by it.
    id=idx;
    this.instance = this;
    this.fontmanager = new MVISFontManager();
    this.templatemanager = new MVISTemplateManager();
    this.listener = new MVISActionListener();
    this.desktop = new MVISDesktop();
    this.menubar = new MVISMenuBar();
    // Must exist before any component is created, since getComponentClass asks it for the next
    // tab.
    this.tabupdatedialog = new MVISTabUpdateDialog();
    
    BMSuite.mainframe.replaceDesktop(this.desktop);
    BMSuite.mainframe.replaceMenu(this.menubar);
   }

  /**
   * End the modul.
   * 
   * @param id The identifier for the modul.
   */
  public void endModul(String id)
   {
    // Must run while desktop and menubar are still set, because closeProject uses both when a
    // project is open.
    closeProject();
    
    this.menubar = null;

    BMSuite.mainframe.restoreMenu();
    BMSuite.mainframe.restoreDesktop();
    BMSuite.modul_manager.endModul(id);
    
    if (this.eibmanager!=null)
      {
       this.eibmanager.clearDevices();
       this.eibmanager = null;
      }
    
    this.fontmanager = null;
    this.instance = null;
    this.templatemanager = null;  
    this.desktop = null;
    this.listener = null;
    
    // Reset last, so GetProjectPath falls back to the microvis2 tree after the module ends.
    MicroVISModul.id="";
   }

  /**
   * Close the current project.
   */
  public static void closeProject()
   {

    if (project==null)
      return;
        
    // The open page is written before the dirty check, so page edits are stored even when the
    // project itself is unchanged.
    if (desktop.workspace.page_panel.page!=null)
     desktop.workspace.page_panel.page.savePage();
    /*
     * Check if the project was changed: only then it is saved and the user asked
     */
    BMConfirmationDialog dialog = null;
    if (project.isdirty())
     {
      /*
       * Save project data
       */
      project.saveProject();
      if (desktop.workspace.page_panel.page!=null)
       desktop.workspace.page_panel.page.savePage();
      /*
       * Ask the user how to proceed
       */
      dialog = new BMConfirmationDialog("Project : "+
          project.name+"\n"+
          BMSuite.language_manager.getTranslation("microVIS",
          "backuprestore","Are you sure you want to keep your changes?"),
          BMSuite.language_manager.getTranslation("microVIS",
          "save","Save"),
          BMSuite.language_manager.getTranslation("microVIS",
          "dontsave","Don't save"));
      dialog.setVisible(true);
     }

    /*
     * Get project and backup paths
     */
    int cnt=0;
    // On cancel, the project directory is deleted and replaced by the copy in the work directory.
    // The copy is retried up to 1000 times.
    if (dialog!=null && dialog.wasCanceled())
      {
       String fn = GetProjectPath()+File.separator+
                           project.name+
                           File.separator;
       BMSuite.deleteDirectory(new File(fn));
       
       fn = GetProjectPath()+
                 File.separator;
       String fn2 =  BMSuite.config_manager.getInstallPath()+
                              "microvis1"+
                              File.separator+
                              "work"+
                              File.separator+
                              project.name+
                              File.separator;
                       
       for (;cnt<1000;cnt++)
         if (BMSuite.copyDir(fn2,fn))
           break;
      }
    
    // cnt stays 0 when the dialog was not canceled or not shown. It only reaches 1000 when every restore
    // attempt failed, and in that case the work copy is kept, so it is not lost.
    if (cnt<1000)
     {
       String fn = BMSuite.config_manager.getInstallPath()+
                           "microvis1"+
                           File.separator+
                           "work"+
                           File.separator+
                           project.name+
                           File.separator;
     BMSuite.deleteDirectory(new File(fn));
     }
    
    /*
     * Clear the current project and related information
     */
    project = null;
    // Everything below needs desktop and menubar to be set.
    if (eibmanager!=null)
      eibmanager.clearDevices();
    eibmanager = null;
    desktop.workspace.page_panel.clearPage();
    menubar.refreshProject();
    desktop.pager.countlabel.setText(
    		BMSuite.language_manager.getTranslation("microVIS","page","Page")+
    		" 0 "+
    		BMSuite.language_manager.getTranslation("microVIS","of","of")+
    		" 0");
    desktop.pager.refreshProject();
   }

  /**
   * Save the current project.
   */
  public static void saveProject()
   {
    if (project==null)
      return;
    
    project.saveProject();
    if (desktop.workspace.page_panel.page!=null)
      desktop.workspace.page_panel.page.savePage();

    /*
     * Delete the backupfile.
     */
    String fn2 = BMSuite.config_manager.getInstallPath()+
                   "microvis1"+
                   File.separator+
                   "work"+
                   File.separator+
                   project.name+
                   File.separator;
    // fn is the live project directory. It is copied into the work directory and becomes the
    // backup that closeProject can restore.
    String fn = GetProjectPath()+File.separator+
                           project.name+File.separator;
    BMSuite.deleteDirectory(new File(fn2));

    /*
     * Reupdate backup file
     */
    fn2 = BMSuite.config_manager.getInstallPath()+
           "microvis1"+
           File.separator+
           "work"+
           File.separator;
    int cnt=0;
    for (;cnt<1000;cnt++)
      if (BMSuite.copyDir(fn,fn2))
        break;

    // If all 1000 copy attempts fail, the project stays dirty, so closeProject will still ask the
    // user.
    if (cnt>=1000)
      return;
    
    /*
     * Clear the dirty flag.
     */
    project.dirty = false;
   }

  
  /**
   * Save the current project to a different name.
   */
  public static void saveasProject()
   {
    if (project==null)
      return;
    
    project.saveProject();
    if (desktop.workspace.page_panel.page!=null)
      desktop.workspace.page_panel.page.savePage();

    String tdir = GetProjectPath();
    tdir=tdir+File.separator;
    // Only the files directly inside the project directory are copied one by one. The new
    // directory name comes from the dialog.
    String sdir = GetProjectPath()+File.separator+project.name+File.separator;
    
    MVISImportDialog dialog = new MVISImportDialog("");
    dialog.setVisible(true);

    if (dialog.wasCanceled())
      return;

    tdir=tdir+dialog.getFilename()+File.separator;
    
    /*
     * Copy the project to the new location
     */
    File f = new File(sdir);
    File[] subs = f.listFiles();
    for (int ti1=0;ti1<subs.length;ti1++)
      {
       String sfn = sdir+subs[ti1].getName();
       String tfn = tdir+subs[ti1].getName();
       if (!BMSuite.copyFile(sfn,tfn))
         {
          BMAlertDialog alert = new BMAlertDialog(
          BMSuite.language_manager.getTranslation("microVIS",
          "copyfailed","Fehler beim Kopieren der Projektdaten."));
          alert.setVisible(true);
          // Forces the loop to end, so copying stops at the first file that fails. Files already
          // copied stay in the target.
          ti1 = subs.length;
         }

      }
   }

  /** 
   * Create a new page name.
   * 
   * @param project name of the project.
   */
  public static String createPageName(String project)
   {
    try
     {
      String base = GetProjectPath()+File.separator+project;
      if (!base.endsWith(File.separator))
        base = base + File.separator;
      // Numbering starts at the current page count and moves up past names that already exist. For
      // example, with 7 pages and 000007.mpf already taken, the result is "000008.mpf".
      int pos=0;
      if (MicroVISModul.project!=null)
        pos = MicroVISModul.project.pages.size();
      // After 2000 taken names, or on any exception, an empty string is returned instead of a
      // name.
      for (int tries=0;tries<2000;tries++)
        {
         String tmp = pos+"";
         while (tmp.length()<6)
           tmp="0"+tmp;
         tmp = tmp+".mpf";
         File f = new File(base+tmp);
         if (!f.exists())
           return tmp;
         pos++;
        }
      
      return "";
     }
    catch (Exception e)
     {
     	return "";
     }
   }

  /**
   * Create a instance of MVISComponent for the given class.
   * 
   * @param name The name of the component.
   * @return A component.
   */
  public static MVISComponent getComponentClass(String name)
   {
    try
     {
      Class result = null;
      
      /*
       * Check the cache
       */
      if (comp_cache.containsKey(name))
        result = (Class)comp_cache.get(name);

      else
        {
         // "template:" is 9 characters, so substring(9) is the template folder name. The class
         // comes from the root element name of template.mpr.
         if (name.startsWith("template:"))
           {
            String path="";
            if (id.equals("microVIS"))
              path=BMSuite.config_manager.getInstallPath()+
                   "microvis1"+File.separator+
                   "usertools"+File.separator+
                   name.substring(9)+File.separator;
            else
              path=BMSuite.config_manager.getInstallPath()+
              "microvis2"+File.separator+
              "usertools"+File.separator+
              name.substring(9)+File.separator;
            File f = new File(path+"template.mpr");
            DOMBuilder builder = new DOMBuilder();
            Document doc = builder.build(f);
            Element root = doc.getRootElement();
            result = Class.forName("ralberen.bmsuite.modules.microVIS.components."+root.getName());
            MVISComponent inst = (MVISComponent)result.newInstance();
            inst.init(root,desktop.workspace.page_panel.page,path);
            inst.resetpicnames();
            // Template components return here. They skip the layer and tab defaults below, and
            // they are not cached, so template.mpr is read on every call.
            return inst;
           }
         
         result = Class.forName("ralberen.bmsuite.modules.microVIS.components."+name);
        }

      MVISComponent inst = (MVISComponent)result.newInstance();
      
      // Default layers: background 0, pictures and rectangles at the page's next layer (100
      // without a page), editable text 200, other text 300, date and time 400, everything else
      // 300.
      if (name.equals("MVISBackground"))
        inst.setLayer(0);
      else if (name.equals("MVISFixPicture") || name.equals("MVISRectangle"))
       {
        /*
         * Special case for pictures and rectangles, has to be on a different
         * layer as a background.
         */
        if (desktop.workspace.page_panel.page!=null)
          inst.setLayer(desktop.workspace.page_panel.page.getnextlayer());
        else
          inst.setLayer(100); 
       }
      /*
       * The default layer-order for elements
       */
      else if (name.equals("MVISText"))
       {
        if (inst.isEdit())
          inst.setLayer(200);
        else 
          inst.setLayer(300);
        
        /*
         * Needs to support dynamic tabs
         */
        inst.setTab(tabupdatedialog.getnexttabq());
       }
        
      else if (name.equals("MVISSystemDate") ||
               name.equals("MVISSystemTime"))
        inst.setLayer(400);
      else
       {
        inst.setLayer(300);
        
        /*
         * Needs to support dynamic tabs
         */
        inst.setTab(tabupdatedialog.getnexttabq());
       }

      /*
       * Remember the class for later calls
       */
      if (result!=null && !comp_cache.containsKey(name))
        comp_cache.put(name,result);
        
      return inst;
     }
    catch (Exception e)
     {
      // Any failure, such as an unknown class, a bad template or a failed cast, gives null, so
      // callers must check for it.
      return null;
     }
   }

  /**
   * Compare two files.
   * 
   * @param file1 The first file.
   * @param file2 The second file.
   * @param deep Indicator if the whole file should be loaded.
   * @return true if the files are identique, else false.
   */
  public static boolean fileCompare(String file1,String file2,boolean deep)
   {
    try
     {
      File f1 = new File(file1);
      File f2 = new File(file2);

      // A missing file on either side counts as different.
      if (f1.exists() && f2.exists())
       {
        /*
         * If not neccessary to scan the complete file, only compare
         * the file size.
         */
        if (f1.length()!=f2.length())
          return false;
        
        // A shallow compare only checks the sizes, so two files of equal length count as
        // identical.
        if (!deep)
          return true;
        
        FileInputStream in1 = new FileInputStream(f1);
        FileInputStream in2 = null;
        try
         {
          in2 = new FileInputStream(f2);
        
          byte[] tmp1 = new byte[4096];
          byte[] tmp2 = new byte[4096];
          int r1 = in1.read(tmp1);
          int r2 = in2.read(tmp2);
          boolean result = true;
          int done=0;
          // Reads both files in 4096-byte blocks and stops at the first difference or once f1's
          // length has been covered.
          while ((r1>0 || r2>0) && 
                 done<f1.length() &&
                 result)
           {
            if (r1 != r2)
              result = false;
            if (!Arrays.equals(tmp1,tmp2))
              result = false;
          
            done = done+r1;
          
            r1 = in1.read(tmp1);
            r2 = in2.read(tmp2);
           }
        
          return result;
         }
        finally
         {
          in1.close();
          if (in2!=null)
            in2.close();
         }
       }
      
      return false;
     }
    catch (Exception e)
     {
      return false;
     }
   }
  
  /**
   * Translate a physical address to the HEX-format.
   * 
   * @param phys The physical address.
   * @return The hex-value.
   */
  public static String physToHex(String phys)
    {
     try
      {
       // Expects "a.b.c". The first part is shifted four bits left and the second part is added to
       // it. For "1.2.3" that gives (1<<4)+2 = 18, and the hex of 3 is appended.
       String[] parts = phys.split("\\.");
       int ti = Integer.parseInt(parts[0]);
       int tj = Integer.parseInt(parts[1]);
       ti = (ti<<4) + tj;
       String result = BMSuite.getHexString(ti);
       result = result +
                BMSuite.getHexString(Integer.parseInt(parts[2]));
       return result;
      }
     catch (Exception e)
      {
       // Returned for fewer than three parts or for a part that is not a number.
       return ("FFFF");
      }
    }
 }
