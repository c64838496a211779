package ralberen.bmsuite.modules.microVIS;

import ralberen.bmsuite.core.BMSuite;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.File;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;

/**
 * Creates a rendering behaviour for a JList which contains
 * MVISPage objects at each position in the list.
 * Just sets the name and an cute icon on it...
 * 
 */
public class MVISPagerListRenderer extends DefaultListCellRenderer {

  // a font for each item
  private Font nf = null;

  /**
   * Construct the renderer 
   */
  public MVISPagerListRenderer() {

    // The font is fetched once per renderer, not per cell.
    super();
    
    // get the needed font from the theme manager
    nf = BMSuite.theme_manager.getFont("menu_plain");
  }
  
  /**
   * Method implementing the renderer
   */
  public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
    
    // cast this object to a MVISPage object
    setText(((MVISPage)value).u_name);
    // The value must be an MVISPage; any other list element throws a ClassCastException. This
    // single component is reused for every cell, so text, font, icon and colours are set again on
    // each call.
    setFont(nf);

    // set an icon for this list cell
    setIcon(new ImageIcon(new StringBuffer().append(BMSuite.config_manager.getInstallPath()).append("images").append(File.separator).append("modules").append(File.separator).append("microVIS").append(File.separator).append("page16.gif").toString()));

    // change background by selection status of this item
    setBackground(isSelected ? Color.blue : Color.white);
    // Fixed blue and white colours replace the list's own selection colours, and focus is not
    // marked.
    setForeground(isSelected ? Color.white : Color.black);
    
    // return ourselves
    return this;
  }
}
