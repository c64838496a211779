/*
 * Shows a message in a wrapped, read-only text area above a row of two equal-width buttons, and
 * records whether the user confirmed. Each button sends its action command ("submit" or "cancel")
 * to this dialog as listener, and the inherited handling ends in dialogSubmit or dialogCancel;
 * both hide the dialog. Only dialogSubmit clears the canceled flag, so callers show the dialog and
 * then read wasCanceled. Any close other than submit reports true.
 */
package ralberen.bmsuite.core;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextArea;

/**
 * The four constructors build the same layout and differ only in what they pass to the superclass
 * and where the button captions come from.
 */
public class BMConfirmationDialog extends BMSmallDialog {
   
// ---------------------------------------------------------------------------
  
  protected boolean canceled = true;
  
// ---------------------------------------------------------------------------
  
  public BMConfirmationDialog( String text ) {
  
    super();
    // The background is read from the content panel the superclass has already set up, so the
    // inner panels, text area and buttons match it instead of showing default Swing colours.
    Color bc = contentpanel.getBackground();
    Color fc = BMSuite.theme_manager.getColor( "std_foreground" );
    Font bf = BMSuite.theme_manager.getFont( "normalbold" );
    Font nf = BMSuite.theme_manager.getFont( "normalplain" );
    // The same key listener goes on the dialog and on each button, so keyboard input reaches the
    // shared handler wherever focus sits.
    addKeyListener( keyadapter );

    contentpanel.setLayout( new BorderLayout() );

    BMPanel cpanel = new BMPanel( new BorderLayout() );
    cpanel.setBackground( bc );
    // Empty border of 10 pixels above and below and 4 at the sides keeps the message off the
    // dialog edge and the buttons.
    cpanel.setBorder( BorderFactory.createEmptyBorder( 10, 4, 10, 4 ) );
    // A disabled JTextArea serves as a multi-line label: disabling blocks editing and focus, and
    // setDisabledTextColor below keeps the text in the theme foreground instead of the grey used
    // for disabled text.
    JTextArea tarea = new JTextArea( text );
    tarea.setBackground( bc );
    tarea.setDisabledTextColor( fc );
    tarea.setEnabled( false );
    tarea.setFont( nf );
    // Line wrap with word style breaks long messages between words, so the area grows in height
    // rather than width.
    tarea.setLineWrap( true );
    tarea.setWrapStyleWord( true );
    cpanel.add( tarea, BorderLayout.CENTER );
    contentpanel.add( cpanel, BorderLayout.CENTER );

    // GridLayout with one row and two columns gives both buttons the same width whatever their
    // captions.
    BMPanel bpanel = new BMPanel( new GridLayout( 1, 2 ) );
    bpanel.setBackground( bc );
    // The third argument is the fallback caption used when the translation lookup has no entry.
    JButton button = new JButton( BMSuite.language_manager.getTranslation( "default", "submit", "Submit" ) );
    // The action command, not the caption, identifies the button, so translated or custom captions
    // do not change which path runs.
    button.setActionCommand( "submit" );
    button.setBackground( bc );
    button.setBorderPainted( false );
    button.setFocusPainted( false );
    button.addKeyListener( keyadapter );
    button.setFont( bf );
    button.setForeground( fc );
    button.addActionListener( this );
    button.setMargin( new Insets( 0, 0, 0, 0 ) );
    bpanel.add( button );
    // The same variable is reused for the second button; the first button is already held by
    // bpanel.
    button = new JButton( BMSuite.language_manager.getTranslation( "default", "cancel", "Cancel" ) );
    button.setActionCommand( "cancel" );
    button.setBackground( bc );
    button.setBorderPainted( false );
    button.setFocusPainted( false );
    button.addKeyListener( keyadapter );
    button.setFont( bf );
    button.setForeground( fc );
    button.addActionListener( this );
    button.setMargin( new Insets( 0, 0, 0, 0 ) );
    bpanel.add( button );
    contentpanel.add( bpanel, BorderLayout.SOUTH );

  }

// ---------------------------------------------------------------------------
  
  public BMConfirmationDialog( String text, Point position ) {
  
    // Same layout as the text-only constructor; only the position handed to the superclass
    // differs.
    super( position );
    Color bc = contentpanel.getBackground();
    Color fc = BMSuite.theme_manager.getColor( "std_foreground" );
    Font bf = BMSuite.theme_manager.getFont( "normalbold" );
    Font nf = BMSuite.theme_manager.getFont( "normalplain" );
    addKeyListener( keyadapter );

    contentpanel.setLayout( new BorderLayout() );

    BMPanel cpanel = new BMPanel( new BorderLayout() );
    cpanel.setBackground( bc );
    cpanel.setBorder( BorderFactory.createEmptyBorder( 10, 4, 10, 4 ) );
    JTextArea tarea = new JTextArea( text );
    tarea.setBackground( bc );
    tarea.setDisabledTextColor( fc );
    tarea.setEnabled( false );
    tarea.setFont( nf );
    tarea.setLineWrap( true );
    tarea.setWrapStyleWord( true );
    cpanel.add( tarea, BorderLayout.CENTER );
    contentpanel.add( cpanel, BorderLayout.CENTER );

    BMPanel bpanel = new BMPanel( new GridLayout( 1, 2 ) );
    bpanel.setBackground( bc );
    JButton button = new JButton( BMSuite.language_manager.getTranslation( "default", "submit", "Submit" ) );
    button.setActionCommand( "submit" );
    button.setBackground( bc );
    button.setBorderPainted( false );
    button.setFocusPainted( false );
    button.addKeyListener( keyadapter );
    button.setFont( bf );
    button.setForeground( fc );
    button.addActionListener( this );
    button.setMargin( new Insets( 0, 0, 0, 0 ) );
    bpanel.add( button );
    button = new JButton( BMSuite.language_manager.getTranslation( "default", "cancel", "Cancel" ) );
    button.setActionCommand( "cancel" );
    button.setBackground( bc );
    button.setBorderPainted( false );
    button.setFocusPainted( false );
    button.addKeyListener( keyadapter );
    button.setFont( bf );
    button.setForeground( fc );
    button.addActionListener( this );
    button.setMargin( new Insets( 0, 0, 0, 0 ) );
    bpanel.add( button );
    contentpanel.add( bpanel, BorderLayout.SOUTH );

  }
  
// ---------------------------------------------------------------------------
  
  public BMConfirmationDialog( JDialog parent, String text ) {
    
    super();
    Color bc = contentpanel.getBackground();
    Color fc = BMSuite.theme_manager.getColor( "std_foreground" );
    Font bf = BMSuite.theme_manager.getFont( "normalbold" );
    Font nf = BMSuite.theme_manager.getFont( "normalplain" );
    addKeyListener( keyadapter );

    contentpanel.setLayout( new BorderLayout() );

    BMPanel cpanel = new BMPanel( new BorderLayout() );
    cpanel.setBackground( bc );
    cpanel.setBorder( BorderFactory.createEmptyBorder( 10, 4, 10, 4 ) );
    JTextArea tarea = new JTextArea( text );
    tarea.setBackground( bc );
    tarea.setDisabledTextColor( fc );
    tarea.setEnabled( false );
    tarea.setFont( nf );
    tarea.setLineWrap( true );
    tarea.setWrapStyleWord( true );
    cpanel.add( tarea, BorderLayout.CENTER );
    contentpanel.add( cpanel, BorderLayout.CENTER );

    BMPanel bpanel = new BMPanel( new GridLayout( 1, 2 ) );
    bpanel.setBackground( bc );
    JButton button = new JButton( BMSuite.language_manager.getTranslation( "default", "submit", "Submit" ) );
    button.setActionCommand( "submit" );
    button.setBackground( bc );
    button.setBorderPainted( false );
    button.setFocusPainted( false );
    button.addKeyListener( keyadapter );
    button.setFont( bf );
    button.setForeground( fc );
    button.addActionListener( this );
    button.setMargin( new Insets( 0, 0, 0, 0 ) );
    bpanel.add( button );
    button = new JButton( BMSuite.language_manager.getTranslation( "default", "cancel", "Cancel" ) );
    button.setActionCommand( "cancel" );
    button.setBackground( bc );
    button.setBorderPainted( false );
    button.setFocusPainted( false );
    button.addKeyListener( keyadapter );
    button.setFont( bf );
    button.setForeground( fc );
    button.addActionListener( this );
    button.setMargin( new Insets( 0, 0, 0, 0 ) );
    bpanel.add( button );
    contentpanel.add( bpanel, BorderLayout.SOUTH );

  }
  
// ---------------------------------------------------------------------------
  
  public BMConfirmationDialog( String text, String okcap, String cancelcap ) {
      
    super();
    Color bc = contentpanel.getBackground();
    Color fc = BMSuite.theme_manager.getColor( "std_foreground" );
    Font bf = BMSuite.theme_manager.getFont( "normalbold" );
    Font nf = BMSuite.theme_manager.getFont( "normalplain" );
    addKeyListener( keyadapter );

    contentpanel.setLayout( new BorderLayout() );

    BMPanel cpanel = new BMPanel( new BorderLayout() );
    cpanel.setBackground( bc );
    cpanel.setBorder( BorderFactory.createEmptyBorder( 10, 4, 10, 4 ) );
    JTextArea tarea = new JTextArea( text );
    tarea.setBackground( bc );
    tarea.setDisabledTextColor( fc );
    tarea.setEnabled( false );
    tarea.setFont( nf );
    tarea.setLineWrap( true );
    tarea.setWrapStyleWord( true );
    cpanel.add( tarea, BorderLayout.CENTER );
    contentpanel.add( cpanel, BorderLayout.CENTER );

    BMPanel bpanel = new BMPanel( new GridLayout( 1, 2 ) );
    bpanel.setBackground( bc );
    // Caller captions replace the translated ones, but the action commands stay "submit" and
    // "cancel", so the result logic is unchanged.
    JButton button = new JButton(  okcap );
    button.setActionCommand( "submit" );
    button.setBackground( bc );
    button.setBorderPainted( false );
    button.setFocusPainted( false );
    button.addKeyListener( keyadapter );
    button.setFont( bf );
    button.setForeground( fc );
    button.addActionListener( this );
    button.setMargin( new Insets( 0, 0, 0, 0 ) );
    bpanel.add( button );
    button = new JButton(  cancelcap );
    button.setActionCommand( "cancel" );
    button.setBackground( bc );
    button.setBorderPainted( false );
    button.setFocusPainted( false );
    button.addKeyListener( keyadapter );
    button.setFont( bf );
    button.setForeground( fc );
    button.addActionListener( this );
    button.setMargin( new Insets( 0, 0, 0, 0 ) );
    bpanel.add( button );
    contentpanel.add( bpanel, BorderLayout.SOUTH );

  }

// ---------------------------------------------------------------------------
  
  protected void dialogSubmit() {
   
    // The flag is set before hide(), so a caller that resumes once the dialog closes already sees
    // false.
    canceled = false;
    hide();

  }
  
// ---------------------------------------------------------------------------
  
  protected void dialogCancel() {

    // canceled is left as it is. It starts true and only dialogSubmit clears it.
    hide();

  }
  
// ---------------------------------------------------------------------------
  
  public boolean wasCanceled() {

    // Meaningful once the dialog has been closed. True for cancel and for any close that did not
    // go through submit.
    return canceled;

  }
  
// ---------------------------------------------------------------------------
  
}
