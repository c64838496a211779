package ralberen.bmsuite.core;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Hilfsfunktionen fuer Container mit SpringLayout.
 */
public class SpringUtilities {

  /**
   * Legt die ersten rows*cols Kinder eines SpringLayout-Containers zeilenweise als Gitter aus.
   * Jede Spalte ist so breit wie ihr breitestes Kind, jede Zeile so hoch wie ihr hoechstes.
   * Der Container wird auf die Groesse des Gitters gesetzt.
   *
   * @param parent Container Container mit SpringLayout
   * @param rows int Anzahl der Zeilen
   * @param cols int Anzahl der Spalten
   * @param initialX int linker Rand
   * @param initialY int oberer Rand
   * @param xPad int Abstand zwischen den Spalten
   * @param yPad int Abstand zwischen den Zeilen
   */
  public static void makeCompactGrid( Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad ) {

    SpringLayout layout = ( SpringLayout ) parent.getLayout();

    // Spalten: Breite des breitesten Kindes, links an die vorige Spalte angehaengt
    Spring x = Spring.constant( initialX );
    for ( int c = 0; c < cols; c++ ) {
      Spring width = Spring.constant( 0 );
      for ( int r = 0; r < rows; r++ )
        width = Spring.max( width, layout.getConstraints( parent.getComponent( r * cols + c ) ).getWidth() );
      for ( int r = 0; r < rows; r++ ) {
        SpringLayout.Constraints cons = layout.getConstraints( parent.getComponent( r * cols + c ) );
        cons.setX( x );
        cons.setWidth( width );
      }
      x = Spring.sum( x, Spring.sum( width, Spring.constant( c < cols - 1 ? xPad : 0 ) ) );
    }

    // Zeilen: Hoehe des hoechsten Kindes, oben an die vorige Zeile angehaengt
    Spring y = Spring.constant( initialY );
    for ( int r = 0; r < rows; r++ ) {
      Spring height = Spring.constant( 0 );
      for ( int c = 0; c < cols; c++ )
        height = Spring.max( height, layout.getConstraints( parent.getComponent( r * cols + c ) ).getHeight() );
      for ( int c = 0; c < cols; c++ ) {
        SpringLayout.Constraints cons = layout.getConstraints( parent.getComponent( r * cols + c ) );
        cons.setY( y );
        cons.setHeight( height );
      }
      y = Spring.sum( y, Spring.sum( height, Spring.constant( r < rows - 1 ? yPad : 0 ) ) );
    }

    // Containergroesse: Gitter plus Rand
    SpringLayout.Constraints pcons = layout.getConstraints( parent );
    pcons.setConstraint( SpringLayout.EAST, Spring.sum( x, Spring.constant( initialX ) ) );
    pcons.setConstraint( SpringLayout.SOUTH, Spring.sum( y, Spring.constant( initialY ) ) );
  }
}
