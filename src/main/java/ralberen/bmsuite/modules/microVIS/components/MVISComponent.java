/*
 * Provides the abstract base for the components on a page. Each is a panel with eight resize
 * handles, a mouse handler, logical bounds scaled by the workspace zoom, and text, state, layer
 * and flag properties. The has* methods report which properties a subclass supports. fromElement
 * uses reflection on the XML element name to create a subclass and calls its init, while
 * subclasses override toElement to write the matching element. actionPerformed handles the context
 * commands: moving between layers, deleting, showing properties, copying, pasting and saving the
 * selection as a user tool template. The static evstrings map is shared by every component for
 * string-length counting.
 */
package ralberen.bmsuite.modules.microVIS.components;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISPage;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISComponentDialog;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISImageChooseDialog;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISTemplateDialog;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;

import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public abstract class MVISComponent extends BMPanel implements ActionListener {

  public static final int MVIS_ALIGN_LEFT = 0;
  public static final int MVIS_ALIGN_MIDDLE = 1;
  public static final int MVIS_ALIGN_RIGHT = 2;

  /**
   * Eight handles indexed 0 to 7, created and added as children in the constructor.
   */
  protected MVISResizeHandle[] handles = null;
  /**
   * Logical bounds before zoom; setIBounds derives the on-screen bounds from them.
   */
  protected Rectangle i_bounds = new Rectangle(0, 0, 50, 50);
  protected boolean transparency = false;
  protected String text = "";
  protected String supp_text = "";
  protected String eib = "";
  protected MVISPage page = null;
  /**
   * Starts at JLayeredPane.MODAL_LAYER (200); setLayer keeps later values within 100 to 400.
   */
  protected Integer layer = JLayeredPane.MODAL_LAYER;
  protected MVISComponentMouse mouse = null;
  protected int alignment = 0;
  protected int state = 0;
  protected boolean wakeup = false;
  protected boolean edit = false;
  protected int tab = 0;

  protected int elmlen = 0;

  /**
   * Used as a set: strings are keys and every value is null, so one string is counted once across
   * all components.
   */
  protected static HashMap evstrings = new HashMap();

  public MVISComponent() {
    // MVISHandleLayout positions the handles that are added below as child components.
    setLayout(new MVISHandleLayout());
    setCursor(new Cursor(Cursor.MOVE_CURSOR));
    mouse = new MVISComponentMouse(this);
    addMouseListener(mouse);
    addMouseMotionListener(mouse);

    handles = new MVISResizeHandle[8];

    for (int i = 0; i < 8; i++) {
      handles[i] = new MVISResizeHandle(i, this);
      add(handles[i]);
    }
  }

  public Rectangle getIBounds() {
    return i_bounds;
  }

  public void updateFocus() {
    boolean vis = page.getSelection() == this;

    for (int i = 0; i < 8; i++) {
      handles[i].setVisible(vis);
    }

    if (vis)
      setBorder(BorderFactory.createLineBorder(Color.black));
    else setBorder(BorderFactory.createEmptyBorder());
  }

  /**
   * The given Rectangle itself is stored, so later changes to it alter the logical bounds. Screen
   * bounds are each value times the zoom factor, truncated: at 1.5, x 10 becomes 15 and width 33
   * becomes 49. Exceptions, for example before the desktop exists, are ignored.
   */
  public void setIBounds(Rectangle bounds) {
    try {
      i_bounds = bounds;
      double zf = MicroVISModul.desktop.getWorkspace().getZoomFactor();
      int x = (int) (zf * bounds.x);
      int y = (int) (zf * bounds.y);
      int w = (int) (zf * bounds.width);
      int h = (int) (zf * bounds.height);
      setBounds(x, y, w, h);
      doLayout();
    } catch (Exception e) {
    }
  }

  public Integer getLayer() {
    return layer;
  }

  /**
   * Clamps the value, so 50 becomes 100 and 500 becomes 400.
   */
  public void setLayer(int layer) {
    if (layer < 100) {
      layer = 100;
    }

    if (layer > 400) {
      layer = 400;
    }

    this.layer = new Integer(layer);
  }

  /**
   * Capability flags: by default only back colour and size are supported; subclasses override the
   * rest.
   */
  public boolean hasBackcolor() {
    return true;
  }

  public boolean hasForecolor() {
    return false;
  }

  public boolean hasSize() {
    return true;
  }

  public boolean hasTransparency() {
    return false;
  }

  public boolean hasEIB() {
    return false;
  }

  public boolean hasFont() {
    return false;
  }

  public boolean hasAlignment() {
    return false;
  }

  public boolean hasText() {
    return false;
  }

  public boolean hasDoubleText() {
    return false;
  }

  public void setPage(MVISPage page) {
    this.page = page;
  }

  /**
   * The element name must be the simple name of a class in this package that has a no-argument
   * constructor; any failure, including an unknown name, returns null.
   */
  public static MVISComponent fromElement(Element node, MVISPage page, String Path) {
    try {
      String cname = node.getName();
      Class c = Class.forName("ralberen.bmsuite.modules.microVIS.components." + cname);
      MVISComponent comp = (MVISComponent) c.newInstance();
      comp.init(node, page,Path);
      return comp;
    } catch (Exception e) {
    }

    return null;
  }

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();

    if (command.startsWith("layer")) {
      // Every command starting with "layer" other than "layerup" moves the component down.
      if (command.equals("layerup"))
        page.componentup(this);
      else
        page.componentdown(this);

      page.setChanged(true);
      page.repaint();
    } else if (command.equals("delete")) {
      // The component is hidden and removed before removeFiles lets a subclass delete its own
      // files.
      setVisible(false);
      page.remove(this);
      page.setChanged(true);
      this.removeFiles();
    } else if (command.equals("properties")) {
      MVISComponentDialog dialog = new MVISComponentDialog(this);
      dialog.setVisible(true);

      // A cancelled dialog leaves the page marked as unchanged.
      if (dialog.wasCanceled())
        return;


      page.setChanged(true);
    } else if (command.equals("copy")) {
      // Only a reference to the current selection is kept; it is serialized at paste time, so
      // edits made between copy and paste appear in the pasted copy.
      MicroVISModul.copy_comp =
        MicroVISModul.desktop.getWorkspace().getPagePanel().getPage().getSelection();
    } else if (command.equals("paste")) {
      if (MicroVISModul.copy_comp != null) {
        // Serializing and rebuilding creates an independent instance; duplicateImages then lets
        // the subclass give the copy its own image files.
        Element n = MicroVISModul.copy_comp.toElement(MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.getName() + File.separator);
        MVISComponent c = fromElement(n, page,MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.getName() + File.separator);
        if (c != null) {
          c.duplicateImages();
          // Offset by half the size so the copy does not cover the original: x 10 and width 40
          // move to x 30.
          int tx = c.i_bounds.x + (c.i_bounds.width / 2);
          int ty = c.i_bounds.y + (c.i_bounds.height / 2);
          c.i_bounds.setLocation(tx, ty);
          c.setVisible(true);

          // Copies in layers 100 to 199 get the page's next layer; other layers are kept.
          if (c.getLayer().intValue() >= 100 && c.getLayer().intValue() < 200) {
            c.setLayer(page.getnextlayer());
          }

          // The copy is added to the page shown in the workspace, which receives all the following
          // refresh calls.
          MicroVISModul.desktop.getWorkspace().getPagePanel().getPage().add(c, c.getLayer());
          MicroVISModul.desktop.getWorkspace().getPagePanel().getPage().setChanged(true);
          MicroVISModul.desktop.getWorkspace().getPagePanel().revalidate();
          MicroVISModul.desktop.getWorkspace().getPagePanel().repaint();
          MicroVISModul.desktop.getToolPanel().unselectTool();
        }
      }
    } else if (command.equals("makeusertool")) {
      MVISTemplateDialog dialog = new MVISTemplateDialog();
      dialog.sethelp(BMSuite.language_manager.getTranslation("microVIS", "usertoolhelp","No help available."));
      dialog.setVisible(true);

      if (dialog.wasCanceled())
        return;

      String tname = dialog.getTemplateName();
      
      String srcpath = MicroVISModul.GetProjectPath() + File.separator + MicroVISModul.project.getName() + File.separator;
      
      String path = "";
      
      if (MicroVISModul.id.equals("microVIS"))
          path = BMSuite.config_manager.getInstallPath() + "microvis1" + File.separator + "usertools" + File.separator + tname + File.separator;
      else
          path = BMSuite.config_manager.getInstallPath() + "microvis2" + File.separator + "usertools" + File.separator + tname + File.separator;

      File t = new File(path);
      // An empty name, or a template folder that already exists, is rejected before anything is
      // written.
      if (tname == null || tname.equals("") || t.exists())
      {
        BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "usertoolerr", "Invalid Toolname"));
        alert.setVisible(true);
        return;
      }

      MVISImageChooseDialog pdialog = new MVISImageChooseDialog();
      pdialog.setTitle(BMSuite.language_manager.getTranslation("microVIS", "chooseicon","Choose Icon"));
      pdialog.setUndecorated(false);
      pdialog.setVisible(true);

      if (pdialog.wasCanceled()) {
        return;
      }

      // The template is built from the workspace's current selection, not necessarily from this
      // component.
      MVISComponent c = MicroVISModul.desktop.getWorkspace().getPagePanel().getPage().getSelection();
      
      try
      {
          Class result = null;
          
          //prepare template dir
          t.mkdir();
          // mkdir's result is not checked; only an existing directory leads to any writing.
          if (t.isDirectory())
          {
              //first copy of selected pict to icon.img
              String src = pdialog.getSelectedFile().getAbsolutePath();
              BMSuite.copyFile(src, path + "icon.img");
              
              FileOutputStream stream = new FileOutputStream(path + "template.mpr");
              try
              {
              XMLOutputter out = new XMLOutputter();
              
              //lets fill the template file
              Element n = c.toElement(srcpath);
              
              // The element is rebuilt into a detached instance with a null page so resetpicnames
              // can change its picture names without touching the original. That instance is then
              // serialized with the template folder as dest.
              result = Class.forName("ralberen.bmsuite.modules.microVIS.components." + n.getName());
              MVISComponent inst = (MVISComponent) result.newInstance();
              inst.init(n, null, srcpath);
              inst.resetpicnames();
              
              n = inst.toElement(path);
              out.output(n, stream);
              }
              finally
              {
                  // The stream is closed even if serialization throws, so the catch below can
                  // delete the folder.
                  stream.close();
              }
              MicroVISModul.desktop.getToolPanel().updatetools();
          }
      }
      catch (Exception ed)
      {
          // Any failure removes the whole new template folder; the earlier exists check ensures it
          // was created by this call.
          BMSuite.deleteDirectory(t);
          BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "usertoolsaveerr", "Could not create tool template"));
          alert.setVisible(true);
      }
    }
  }

  public boolean getTransparency() {
    return transparency;
  }

  public void setTransparency(boolean transparency) {
    this.transparency = transparency;
  }

  public String getText() {
    return text;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getSuppText() {
    return supp_text;
  }

  public void setSuppText(String text) {
    this.supp_text = text;
  }

  public String getEIB() {
    return eib;
  }

  public void setEIB(String eib) {
    this.eib = eib;
  }

  public int getAlignment() {
    return alignment;
  }

  public void setAlignment(int alignment) {
    this.alignment = alignment;
  }

  public int getState() {
    return state;
  }

  public void setState(int state) {
    this.state = state;
  }

  public int getTab() {
    return tab;
  }

  public void setTab(int tab) {
    this.tab = tab;
  }

  public void refreshComponent() {
  }

  /**
   * Paints directly without first clearing the background.
   */
  public void update(Graphics g) {
    paint(g);
  }

  public void init(Element node, MVISPage page, String path) {
  }

  public Element toElement(String dest) {
    return null;
  }

  public void removeFiles() {
  }

  public boolean isEdit() {
    return edit;
  }

  public void setEdit(boolean edit) {
    this.edit = edit;
  }

  public boolean isWakeup() {
    return wakeup;
  }

  public void setWakeup(boolean wakeup) {
    this.wakeup = wakeup;
  }

  /**
   * The checks run in order and the first instanceof match wins; MVISRectangle and MVISBackground
   * both map to "RECT", and an unlisted type gives an empty string.
   */
  public static String getComponentName(MVISComponent comp) {

    if (comp instanceof MVISRectangle)
      return "RECT";
    if (comp instanceof MVISContrast)
      return "CONT";
    if (comp instanceof MVISBrightness)
      return "BRIG";
    if (comp instanceof MVISStandby)
      return "SHNT";
    if (comp instanceof MVISSetDate)
      return "SETD";
    if (comp instanceof MVISSetTime)
      return "SETT";
    if (comp instanceof MVISProgram)
      return "PROG";
    if (comp instanceof MVISSystemDate)
      return "SYSD";
    if (comp instanceof MVISSystemTime)
      return "SYST";
    if (comp instanceof MVISDimm)
      return "DIMM";
    if (comp instanceof MVISRTR)
      return "VRTR";
    if (comp instanceof MVISButton)
      return "BUTT";
    if (comp instanceof MVIS2_Humid)
      return "HUMID";
    if (comp instanceof MVIS2_Temp)
      return "TEMP";
    if (comp instanceof MVISVText)
      return "VTXT";
    if (comp instanceof MVISTextList)
      return "CTXT";
    if (comp instanceof MVIS2_Pin)
      return "PIN";
    if (comp instanceof MVISText)
      return "TEXT";
    if (comp instanceof MVISFixPicture)
      return "FPICT";
    if (comp instanceof MVISPictureList)
      return "CPCT";
    if (comp instanceof MVISBackground)
      return "RECT";
    if (comp instanceof MVISHBar)
      return "HBAR";
    if (comp instanceof MVISVBar)
       return "VBAR";
    if (comp instanceof MVIS2_Func)
      return "FUNC";
    if (comp instanceof MVIS2_Timer)
      return "TIMR";
    if (comp instanceof MVIS2_Scene)
      return "SCENE";
    if (comp instanceof MVIS2_ComplexButton)
      return "CBUTT";
    
    return "";
  }
  
  /**
   * Rounds an odd length up to even: 23 becomes 24, while 16 stays 16.
   */
  public int adjelmlen(int len)
  {
      if ((len & 1) == 1)
          return len + 1;
      return len;
  }

  /**
   * Returns this class's field, which is 0; subclasses override this to count their strings.
   */
  public int getelmlen()
  {
      return elmlen;
  }

  /**
   * Empty hooks for subclasses: duplicateImages runs on pasted copies and resetpicnames on user
   * tool templates.
   */
  public void duplicateImages()
  {
  }

  public void resetpicnames()
  {
  }

}
