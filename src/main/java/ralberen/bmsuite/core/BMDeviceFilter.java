/*
 * Collects filter criteria in a dialog and tests an address and name against them. The criteria
 * are an inclusive range for each of the three address parts (0–15, 0–7, 0–255) and an optional
 * substring of the name, case-sensitive unless the box is ticked. isaccepted reads the spinner
 * models and text field each time it is called, so callers show the dialog, check iscanceled, then
 * call isaccepted per item. With the starting values every address passes, and the name check is
 * skipped while the text field is empty.
 */
package ralberen.bmsuite.core;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

/**
 * Submit and cancel arrive through the inherited action handling, the same way as in the other
 * small dialogs.
 */
public class BMDeviceFilter extends BMSmallDialog {
 
  /**
   * Each of the six models holds one inclusive bound. The spinners are independent, so a minimum
   * above its maximum makes isaccepted reject every address.
   */
  private SpinnerNumberModel minhmodel = null;
  private SpinnerNumberModel minmmodel = null;
  private SpinnerNumberModel minlmodel = null;
  private SpinnerNumberModel maxhmodel = null;
  private SpinnerNumberModel maxmmodel = null;
  private SpinnerNumberModel maxlmodel = null;
  private JTextField contfield;
  /**
   * Starts true and only dialogSubmit clears it, so any close other than submit counts as
   * canceled.
   */
  private boolean canceled = true;
  private JCheckBox casebox = null;
  
  public BMDeviceFilter() {
    
    super();
    Color bc = BMSuite.theme_manager.getColor( "std_background" );
    Color fc = BMSuite.theme_manager.getColor( "std_foreground" );
    Font nf = BMSuite.theme_manager.getFont( "normalplain" );
    Font bf = BMSuite.theme_manager.getFont( "normalbold" );
    addKeyListener( keyadapter );
    // The dialog takes focus itself so the key listener added above can receive key events when no
    // child has focus.
    setFocusable( true );
    contentpanel.setLayout( new BorderLayout() );

    JLabel cap = new JLabel( BMSuite.language_manager.getTranslation( "default", "filter", "Filter" ) + ":" );
    cap.setFont( bf );
    cap.setForeground( fc );
    contentpanel.add( cap, BorderLayout.NORTH );
    
    // SpringLayout places nothing until makeCompactGrid runs. Components are added row by row,
    // four per row, and their order decides the cells.
    BMPanel fpanel = new BMPanel( new SpringLayout() );
    fpanel.setBackground( bc );

    //  Haupt Gruppe Row 
    
    cap = new JLabel( BMSuite.language_manager.getTranslation( "default", "hgrp", "HauptGruppe von:" ) );
    cap.setFont( bf );
    cap.setForeground( fc );
    fpanel.add( cap );
    
    // The arguments are starting value, minimum, maximum and step, so this spinner offers 0 to 15
    // starting at 0.
    minhmodel = new SpinnerNumberModel( 0, 0, 15, 1 );
    JSpinner spinner = new JSpinner( minhmodel );
    spinner.setBackground( bc );
    spinner.setForeground( fc );
    spinner.setFont( nf );
    fpanel.add( spinner );
    
    cap = new JLabel( BMSuite.language_manager.getTranslation( "default", "to:", "bis:" ) );
    cap.setFont( bf );
    cap.setForeground( fc );
    fpanel.add( cap );
    
    // Starting at the upper limit, together with the minimum at 0, leaves the full range of this
    // part selected.
    maxhmodel = new SpinnerNumberModel( 15, 0, 15, 1 );
    spinner = new JSpinner( maxhmodel );
    spinner.setBackground( bc );
    spinner.setForeground( fc );
    spinner.setFont( nf );
    fpanel.add( spinner );
    
    // Mittel Gruppe Row
    
    cap = new JLabel( BMSuite.language_manager.getTranslation( "default", "mgrp", "MittelGruppe von:" ) );
    cap.setFont( bf );
    cap.setForeground( fc );
    fpanel.add( cap );
    
    minmmodel = new SpinnerNumberModel( 0, 0, 7, 1 );
    spinner = new JSpinner( minmmodel );
    spinner.setBackground( bc );
    spinner.setForeground( fc );
    spinner.setFont( nf );
    fpanel.add( spinner );
    
    cap = new JLabel( BMSuite.language_manager.getTranslation( "default", "to:", "bis:" ) );
    cap.setFont( bf );
    cap.setForeground( fc );
    fpanel.add( cap );
    
    maxmmodel = new SpinnerNumberModel( 7, 0, 7, 1 );
    spinner = new JSpinner( maxmmodel );
    spinner.setBackground( bc );
    spinner.setForeground( fc );
    spinner.setFont( nf );
    fpanel.add( spinner );
    
    // Untergruppe Row
    
    cap = new JLabel( BMSuite.language_manager.getTranslation( "default", "ugrp", "Untergruppe von:" ) );
    cap.setFont( bf );
    cap.setForeground( fc );
    fpanel.add( cap );
    
    minlmodel = new SpinnerNumberModel( 0, 0, 255, 1 );
    spinner = new JSpinner( minlmodel );
    spinner.setBackground( bc );
    spinner.setForeground( fc );
    spinner.setFont( nf );
    fpanel.add( spinner );
    
    cap = new JLabel( BMSuite.language_manager.getTranslation( "default", "to:", "bis:" ) );
    cap.setFont( bf );
    cap.setForeground( fc );
    fpanel.add( cap );
    
    maxlmodel = new SpinnerNumberModel( 255, 0, 255, 1 );
    spinner = new JSpinner( maxlmodel );
    spinner.setBackground( bc );
    spinner.setForeground( fc );
    spinner.setFont( nf );
    fpanel.add( spinner );
    
    // Name contains
    
    cap = new JLabel( BMSuite.language_manager.getTranslation( "default", "nfield", "Gruppenname enth\u00e4lt:" ) );
    cap.setFont( bf );
    cap.setForeground( fc );
    fpanel.add( cap );

    
    // An empty field turns the name check off completely.
    contfield = new JTextField( "" );
    fpanel.add( contfield );
    // The blank label fills the third cell of the last row, so the checkbox lands in the fourth
    // column and the grid keeps 16 cells.
    cap = new JLabel( "" );
    cap.setFont( bf );
    cap.setForeground( fc );
    fpanel.add( cap );
    // When selected, the name check ignores case; the translation key differs from that default
    // caption.
    casebox = new JCheckBox( BMSuite.language_manager.getTranslation( "default", "casesens", "Ignore Case" ) );
    casebox.setFont( bf );
    casebox.setForeground( fc );
    casebox.setBackground( bc );
    fpanel.add( casebox );
    
    // Lays the 16 components out as 4 rows by 4 columns with 6-pixel margins and gaps. Adding or
    // removing a cell without changing these counts breaks the grid.
    SpringUtilities.makeCompactGrid(fpanel, 4, 4, 6, 6, 6, 6 );
    
    contentpanel.add( fpanel, BorderLayout.CENTER );
    

    // Submit Cancel Buttons
    BMPanel bpanel = new BMPanel( new GridLayout( 1, 2 ) );
    bpanel.setBackground( bc );
    // As in the other dialogs, the action commands "submit" and "cancel", not the captions, decide
    // which path runs.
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
  
  protected void dialogSubmit(){

    // The flag is cleared before hide(), so code that resumes after the dialog closes sees the
    // accepted state.
    canceled = false;
    hide();

  }
  
  protected void dialogCancel(){

    hide();

  }
  
  /**
   * The name test runs first, then the three address parts in turn. The first failed check returns
   * false.
   */
  public boolean isaccepted( int adr, String name ) {
   
    // Name Check
    if ( !contfield.getText().equals( "" ) ) {
     
      // Unticked box: a plain case-sensitive substring search with indexOf.
      if ( !casebox.isSelected() ) {        
        if ( name.indexOf( contfield.getText() ) < 0 )
            return false;
      } else {
       
        // Pattern.quote makes regex characters in the user text match literally. (?i) folds case
        // only for ASCII letters, and the .* on both sides turns the whole-string match into a
        // contains test. For example, "licht" matches "Wohnzimmer Licht".
        boolean tmp = name.matches( "(?i).*" + Pattern.quote( contfield.getText() ) + ".*" );
        if( !tmp ) return false;
      }
      
    }
    
    // Adresse Check
    if ( ( adr / 2048 ) < minhmodel.getNumber().intValue() ) return false;
    // The high part is adr / 2048. For example, 4353 splits into high 2 (4096), middle 1 (256) and
    // low 1. Java division truncates toward zero, so a negative address gives negative parts and
    // fails the minimum checks.
    if ( ( adr / 2048 ) > maxhmodel.getNumber().intValue() ) return false;
    
    // The middle part is the remainder after the high part, divided by 256, which gives 0 to 7 for
    // non-negative addresses.
    if ( ( ( adr % 2048 ) / 256 ) < minmmodel.getNumber().intValue() ) return false;
    if ( ( ( adr % 2048 ) / 256 ) > maxmmodel.getNumber().intValue() ) return false;
    
    // The low part is the last 256 values, 0 to 255.
    if ( ( adr % 256 ) < minlmodel.getNumber().intValue() ) return false;
    if ( ( adr % 256 ) > maxlmodel.getNumber().intValue() ) return false;
    
    // Reached only when the name check and all six range checks pass.
    return true;
    
  }
  
  /**
   * Read after the dialog is closed to decide whether to apply the filter.
   */
  public boolean iscanceled() {

    return canceled;

  }
  
}
