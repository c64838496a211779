/*
 * Provides a left-aligned flow panel of fixed 85 by 85 launcher tiles with the icon above the
 * caption. The constructor adds two fixed tiles for help and the modules manager.
 * createModulButton and removeModulButton add and remove one tile per module at runtime. Every
 * tile forwards its action command to the main frame, which must handle "helpindex",
 * "modulesmanager" and "startmodul:" followed by the module name.
 */
package ralberen.bmsuite.core;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

public class BMDesktop extends BMPanel {
  
  public BMDesktop( BMMainFrame mainframe ) {
     
    super( new FlowLayout( FlowLayout.LEFT ) );
    setBackground( BMSuite.theme_manager.getColor( "std_desktop" ) );

    // Helpbutton
    ImageIcon icon = new ImageIcon( BMSuite.config_manager.install_path + "images" + File.separator + "desktop" + File.separator + "help.gif" );
    // The icon path is built by plain concatenation, so install_path must already end with a file
    // separator.
    JButton butt = new JButton( BMSuite.language_manager.getTranslation( "default", "help", "Help" ), icon );
    butt.setActionCommand( "helpindex" );
    butt.setBackground( BMSuite.theme_manager.getColor( "std_desktop" ) );
    butt.setForeground( BMSuite.theme_manager.getColor( "std_desktop_fg" ) );
    butt.setFont( BMSuite.theme_manager.getFont( "desktop" ) );
    butt.setBorderPainted( false );
    butt.setFocusPainted( false );
    // A fixed preferred size makes FlowLayout wrap the tiles into even rows, whatever the caption
    // length.
    butt.setPreferredSize( new Dimension( 85, 85 ) );
    // No gap, text below and centred stacks the caption under the icon inside the square tile.
    butt.setIconTextGap( 0 );
    butt.setVerticalTextPosition( SwingConstants.BOTTOM );
    butt.setHorizontalTextPosition( SwingConstants.CENTER );
    // The fixed tiles report to the frame passed in, while module tiles report to
    // BMSuite.mainframe.
    butt.addActionListener( mainframe );
    butt.setToolTipText( BMSuite.language_manager.getTranslation( "default", "helptooltip", "Show BMSuite-Help" ) );
    add( butt );
    
    // Modulesbutton
    icon = new ImageIcon( BMSuite.config_manager.install_path + "images" + File.separator + "desktop" + File.separator + "modules.gif" );
    butt = new JButton( BMSuite.language_manager.getTranslation( "default", "modules", "Modules" ), icon );
    butt.setActionCommand( "modulesmanager" );
    butt.setBackground( BMSuite.theme_manager.getColor( "std_desktop" ) );
    butt.setForeground( BMSuite.theme_manager.getColor( "std_desktop_fg" ) );
    butt.setFont( BMSuite.theme_manager.getFont( "desktop" ) );
    butt.setBorderPainted( false );
    butt.setFocusPainted( false );
    butt.setPreferredSize( new Dimension( 85, 85 ) );
    butt.setIconTextGap( 0 );
    butt.setVerticalTextPosition( SwingConstants.BOTTOM );
    butt.setHorizontalTextPosition( SwingConstants.CENTER );
    butt.addActionListener( mainframe );
    butt.setToolTipText( BMSuite.language_manager.getTranslation( "default", "modulesmanagertooltip", "Show Modules Manager" ) );
    add( butt );

  }
  
  public void createModulButton( String caption, String tooltip, ImageIcon icon, String modul ) {
    
    JButton butt = new JButton( caption, icon );
    // The command embeds the module name, and removeModulButton matches on the same string. For
    // example, module "clock" gets "startmodul:clock".
    butt.setActionCommand( "startmodul:" + modul );
    butt.setBackground( BMSuite.theme_manager.getColor( "std_desktop" ) );
    butt.setForeground( BMSuite.theme_manager.getColor( "std_desktop_fg" ) );
    butt.setFont( BMSuite.theme_manager.getFont( "desktop" ) );
    butt.setBorderPainted( false );
    butt.setFocusPainted( false );
    butt.setPreferredSize( new Dimension( 85, 85 ) );
    butt.setIconTextGap( 0 );
    butt.setVerticalTextPosition( SwingConstants.BOTTOM );
    butt.setHorizontalTextPosition( SwingConstants.CENTER );
    butt.addActionListener( BMSuite.mainframe );
    butt.setToolTipText( tooltip );
    add( butt );
    // revalidate makes the layout run again, so a tile added while the desktop is showing gets
    // placed.
    revalidate();

  }
  
  public void removeModulButton( String modul ) {
    
    // Any exception ends the search silently. A child that is not a JButton throws
    // ClassCastException, and a null action command throws NullPointerException, so tiles after
    // such a child are never checked.
    try {
      for( int i = 0; i < getComponentCount(); i++ ) {

        JButton button = (JButton) getComponent( i );
        String comm = button.getActionCommand();
        // Only the first tile with a matching command is removed, because the method returns right
        // after it. Duplicates stay.
        if ( comm.equals( "startmodul:" + modul ) ) {

          remove( button );
          // revalidate reflows the remaining tiles, and repaint clears the area the removed tile
          // used.
          revalidate();
          repaint();
          return;

        }

      }
      
    } catch ( Exception e ) {}
    
  }
  
}
