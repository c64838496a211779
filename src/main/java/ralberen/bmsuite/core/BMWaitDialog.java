/*
 * Shows a fixed, word-wrapped message in a non-modal small dialog styled from the theme manager,
 * so the caller keeps running while it is visible; both submit and cancel simply hide it.
 */
package ralberen.bmsuite.core;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;

/**
 * Nicht-modaler Dialog, der einen Wartetext anzeigt.
 *
 * BMWaitDialog
 *
 */

public class BMWaitDialog extends BMSmallDialog
{
  public BMWaitDialog( String text )
  {
    // Fensterparameter
    super();

    this.setModal( false );

    Color bc = contentpanel.getBackground();
    Color fc = BMSuite.theme_manager.getColor( "std_foreground" );
    BMSuite.theme_manager.getFont( "normalbold" );
    Font nf  = BMSuite.theme_manager.getFont( "normalplain" );

    // KeyLisener einrichten
    this.addKeyListener( keyadapter );

    // Layoutmanager
    contentpanel.setLayout( new BorderLayout() );

    // Panel fuer den Text
    BMPanel cpanel = new BMPanel( new BorderLayout() );
    cpanel.setBackground( bc );
    cpanel.setBorder( BorderFactory.createEmptyBorder( 10, 4, 10, 4 ) );

    // Textfeld
    JTextArea tarea = new JTextArea( text );
    tarea.setBackground( bc );
    // The text area is disabled so the message cannot be edited, and its disabled text colour is
    // set to the theme foreground so the text still shows in that colour instead of the greyed
    // default.
    tarea.setDisabledTextColor( fc );
    tarea.setEnabled( false );
    tarea.setFont( nf );
    tarea.setLineWrap( true );
    tarea.setWrapStyleWord( true );

    cpanel.add( tarea, BorderLayout.CENTER );

    // Alles layouten
    contentpanel.add( cpanel, BorderLayout.CENTER );
  }


  protected void dialogSubmit( )
  {
    this.hide();
  }


  protected void dialogCancel( )
  {
    this.hide();
  }
}
