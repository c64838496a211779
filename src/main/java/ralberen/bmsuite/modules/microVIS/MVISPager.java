package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.core.BMImageComponent;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A JList for the page management. Pages can be selected
 * for editing here, moved up or down in this list, as well
 * as deleted or a new page can be added at the actual position
 * in the project.
 * 
 */
public class MVISPager extends BMPanel implements ListSelectionListener {

  /* Fires a "deletepage" action when the delete key is typed
   * and no component on the page is selected. */
  private static class MVISPagerKeys extends KeyAdapter {

    // owner panel
    private final MVISPager owner;

    // pager object
    private MVISPager pager = null;
    
    /**
     * Construct the listener
     */
    public MVISPagerKeys(MVISPager owner,MVISPager pager) {

      this.owner = owner;
      
      this.pager = null;
      this.pager = pager;
    }

    /**
     * Method implementation for a KeyEvent
     */    
    public void keyTyped(KeyEvent e) {
      try {
        // Key char 127 is the ASCII DEL character. The page is only deleted when no component on
        // the current page is selected. Any exception, for example when no page is shown, is
        // swallowed and the key does nothing.
        if(e.getKeyChar() == 127 && MicroVISModul.desktop.workspace.page_panel.getPage().getSelection() == null) {
          // The page list is the event source, and "deletepage" is the same command the delete
          // button sends to MicroVISModul.listener.
          ActionEvent ev = new ActionEvent(pager.page_list,0,"deletepage");
          MicroVISModul.listener.actionPerformed(ev);
        }  
      } 
      catch(Exception ex) {
        // do nothing...
      } 
      // Every typed key is consumed, not only delete.
      e.consume();
    } 
  }

  // the list showing all pages
  protected JList page_list = null;

  // listmodel needed for the JList
  protected DefaultListModel page_model = null;

  // the panels which shall be shown
  protected BMPanel ipanel = null;
  protected BMPanel lpanel = null;
  
  // the logo component
  protected BMImageComponent logo_image = null;

  // the label which counts the pages actually selected
  protected JLabel countlabel = null;
  
  // flag if the logo image is shown, or the pagerlist
  protected boolean showing = false;
  
  /** 
   * Construct the pager
   */
  public MVISPager() {

    // BorderLayout lets either the logo panel or the page list panel fill the center;
    // refreshProject swaps them.
    super(new BorderLayout());

    // get theme colors
    Color bc = BMSuite.theme_manager.getColor("std_background");
    Font bf = BMSuite.theme_manager.getFont("normalbold");
    
    // set this panel to the theme background and a 
    // raised border
    setBackground(bc);
    setBorder(BorderFactory.createRaisedBevelBorder());
    
    // create the left panel, which should contain
    // the page list
    // and the toolbar to modify the page order
    lpanel = new BMPanel(new BorderLayout(0,4));
    lpanel.setBackground(bc);
    lpanel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
    
    // create the list object
    // and also a renderer for it
    MVISPagerListRenderer renderer = new MVISPagerListRenderer();
    page_model = new DefaultListModel();
    page_list = new JList(page_model);
    // With single selection, getSelectedValue and getSelectedIndex in valueChanged always refer to
    // at most one page.
    page_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    page_list.setCellRenderer(renderer);
    page_list.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
    // Selecting a row shows that page in the workspace and updates the counter; see valueChanged.
    page_list.addListSelectionListener(this);
    // The same pager is passed as owner and pager.
    page_list.addKeyListener(new MVISPagerKeys(this,this));
    
    // create the list scroller
    JScrollPane scroller = new JScrollPane(page_list);
    lpanel.add(scroller,BorderLayout.CENTER);
    
    // create a toolbar panel for all buttons, for
    // managing the page order
    BMPanel panel = new BMPanel(new BorderLayout());
    panel.setBackground(bc);
    
    // the left side of the panel has buttons
    // for deleting and adding pages
    BMPanel ppanel = new BMPanel(new GridLayout(1,2,2,0));
    ppanel.setBackground(bc);
    
    // the new button
    JButton button = new JButton(new ImageIcon(new StringBuffer().append(BMSuite.config_manager.getInstallPath()).append("images").append(File.separator).append("modules").append(File.separator).append("microVIS").append(File.separator).append("newpage.gif").toString()));
    button.setBackground(bc);
    button.setFocusPainted(false);
    button.setToolTipText(BMSuite.language_manager.getTranslation("microVIS","newpage","New page"));
    // MicroVISModul.listener dispatches on these command strings, so they must match what it
    // expects.
    button.setActionCommand("newpage");
    button.addActionListener(MicroVISModul.listener);
    button.setPreferredSize(new Dimension(20,20));
    ppanel.add(button);
    
    // the delete button
    button = new JButton(new ImageIcon(new StringBuffer().append(BMSuite.config_manager.getInstallPath()).append("images").append(File.separator).append("modules").append(File.separator).append("microVIS").append(File.separator).append("deletepage.gif").toString()));
    button.setBackground(bc);
    button.setFocusPainted(false);
    button.setToolTipText(BMSuite.language_manager.getTranslation("microVIS","deletepage","Delete page"));
    button.setPreferredSize(new Dimension(20,20));
    button.setActionCommand("deletepage");
    button.addActionListener(MicroVISModul.listener);
    ppanel.add(button);

    // add the left toolbar to the main toolbar
    panel.add(ppanel,BorderLayout.WEST);
    
    // create the right side of the toolbar panel
    ppanel = new BMPanel(new GridLayout(1,2,2,0));
    ppanel.setBackground(bc);
    
    // the up button
    button = new JButton(new ImageIcon(new StringBuffer().append(BMSuite.config_manager.getInstallPath()).append("images").append(File.separator).append("modules").append(File.separator).append("microVIS").append(File.separator).append("up.gif").toString()));
    button.setBackground(bc);
    button.setFocusPainted(false);
    button.setToolTipText(BMSuite.language_manager.getTranslation("microVIS","pageup","Move page up"));
    button.setPreferredSize(new Dimension(20,20));
    button.setActionCommand("pageup");
    button.addActionListener(MicroVISModul.listener);
    ppanel.add(button);
    
    // the down button
    button = new JButton(new ImageIcon(new StringBuffer().append(BMSuite.config_manager.getInstallPath()).append("images").append(File.separator).append("modules").append(File.separator).append("microVIS").append(File.separator).append("down.gif").toString()));
    button.setBackground(bc);
    button.setFocusPainted(false);
    button.setToolTipText(BMSuite.language_manager.getTranslation("microVIS","pagedown","Move page down"));
    button.setPreferredSize(new Dimension(20,20));
    button.setActionCommand("pagedown");
    button.addActionListener(MicroVISModul.listener);
    ppanel.add(button);

    // add the right toolbar to the main toolbar
    panel.add(ppanel,BorderLayout.EAST);

    // the center of the toolbar will be the
    // page counter label
    countlabel = new JLabel(new StringBuffer().append(BMSuite.language_manager.getTranslation("microVIS","page","Page")).append(" 0 ").append(BMSuite.language_manager.getTranslation("microVIS","of","of")).append(" 0").toString());
    countlabel.setForeground(Color.white);
    countlabel.setFont(bf);
    countlabel.setPreferredSize(new Dimension(70,20));
    countlabel.setHorizontalAlignment(JLabel.CENTER);
    panel.add(countlabel,BorderLayout.CENTER);

    // add the whole toolbar panel to the
    // left pane
    lpanel.add(panel,BorderLayout.NORTH);
    
    // create the logo image component
    ipanel = new BMPanel(new BorderLayout());
    ipanel.setBackground(bc);
    logo_image = new BMImageComponent(BMSuite.loadImage(new StringBuffer().append(BMSuite.config_manager.getInstallPath()).append("images").append(File.separator).append("modules").append(File.separator).append("microVIS").append(File.separator).append("logo.gif").toString(),this));
    ipanel.add(logo_image,BorderLayout.CENTER);
    
    // show the image panel
    add(ipanel,BorderLayout.CENTER);
  }
  
  /**
   * Method should be called after the project was closed or
   * if a new project was created
   */
  public void refreshProject() {

    // get if there is a project
    boolean enabled = MicroVISModul.project != null;
    
    // reset the list
    page_model.removeAllElements();
    
    // change logo panel or page list by
    // project status
    if(enabled) {
      // Removing a panel that is not a child of this container has no effect, so repeated calls
      // with the same project state are harmless.
      remove(ipanel);
      add(lpanel,BorderLayout.CENTER);

      // refill the list with all pages
      for(int i = 0;i < MicroVISModul.project.pages.size();i++) {
        MVISPage page = (MVISPage)MicroVISModul.project.pages.get(i);
        page_model.addElement(page);
      }
      // Selecting index 0 fires valueChanged, which shows the first page and sets the counter.
      // JList ignores the index when the list is empty, so a project with no pages selects
      // nothing.
      page_list.setSelectedIndex(0);
      showing = true;
    } 
    else {
      remove(lpanel);
      add(ipanel,BorderLayout.CENTER);
      showing = false;
    }
    
    // redraw the complete panel
    revalidate();
    repaint();
  }
  
  // ListSelectionListener interface implementation...
  public void valueChanged(ListSelectionEvent e) {
    
    // Intermediate events during a mouse drag are skipped; only the final selection is shown.
    if(e.getValueIsAdjusting()) {
      return;
    }
  
    // check if there is a project
    if(MicroVISModul.project == null) {
      return;
    }

    // show the selected page
    try {
      // A cleared selection gives a null page. The counter uses the project's page count, not the
      // list model: index 2 with 5 pages reads "Page 3 of 5". Exceptions are swallowed.
      MVISPage page = (MVISPage)page_list.getSelectedValue();
      MicroVISModul.desktop.workspace.page_panel.setPage(page);
      countlabel.setText(new StringBuffer().append(BMSuite.language_manager.getTranslation("microVIS","page","Page")).append(" ").append(page_list.getSelectedIndex() + 1).append(" ").append(BMSuite.language_manager.getTranslation("microVIS","of","of")).append(" ").append(MicroVISModul.project.pages.size()).toString());
    }
    catch(Exception ex) {
      // do nothing
    }
  }
}
