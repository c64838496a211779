/*
 * Opens a non-modal window that shows the JVM's total and free heap in bytes and refreshes both
 * every second. A Swing Timer and a GC button share one actionPerformed and are told apart by
 * their action command. The button only requests garbage collection, and the next timer tick shows
 * the effect.
 */
package ralberen.bmsuite.core;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class BMDebugDialog extends JDialog implements ActionListener {

  private JLabel t_field = null;
  private JLabel f_field = null;
 
  public BMDebugDialog() {
    
    super();
    setTitle( "Speicher Nutzung" );
    setModal( false );
    setSize( 300, 100 );
    getContentPane().setLayout( new BorderLayout() );
    
    BMPanel p = new BMPanel( new GridLayout( 3, 1 ) );
    p.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
    
    // Line 1 : Total
    BMPanel l = new BMPanel( new BorderLayout() );
    JLabel cap = new JLabel( "Total: " );
    l.add( cap, BorderLayout.WEST );
    // Appending "" turns the long byte count into label text. These starting values show until the
    // first timer tick.
    t_field = new JLabel( Runtime.getRuntime().totalMemory() + "" );
    l.add( t_field, BorderLayout.CENTER );
    p.add( l );
    
    // Line 2 : Free
    l = new BMPanel( new BorderLayout() );
    cap = new JLabel( "Free: " );
    l.add( cap, BorderLayout.WEST );
    f_field = new JLabel( Runtime.getRuntime().freeMemory() + "" );
    l.add( f_field, BorderLayout.CENTER );
    p.add( l );
        
    // Line 3 : GC Button
    JButton b = new JButton( "GC" );
    b.setActionCommand( "gc" );
    b.addActionListener( this );
    p.add( b );
    
    // Panel in Dialog
    getContentPane().add( p, BorderLayout.CENTER );
    
    // Timer for Live Update
    javax.swing.Timer t = new javax.swing.Timer( 1000, this );
    // The timer fires on the event dispatch thread, so actionPerformed may update the labels
    // directly.
    t.start();
    
  }
  
  public void actionPerformed( ActionEvent e ) {
   
    // Timer events carry a null action command unless one is set, so the null check sends every
    // tick to the refresh branch.
    if ( ( e.getActionCommand() != null ) && ( e.getActionCommand().equals( "gc" ) ) ) {

      // System.gc is only a request to the JVM; the labels are not refreshed here but on the next
      // tick.
      System.gc();

    } else {

      t_field.setText( Runtime.getRuntime().totalMemory() + "" );
      f_field.setText( Runtime.getRuntime().freeMemory() + "" );

    }

  }
 
}
