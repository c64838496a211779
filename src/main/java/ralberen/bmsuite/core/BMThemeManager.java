package ralberen.bmsuite.core;

import java.awt.Color;
import java.awt.Font;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Manager fuer das Themendesign von BMSuite.
 * Hier wird das gesamte Design verwaltet und
 * auch bei Bedarf umkonfiguriert.
 *
 * BMThemeManager
 *
 */

public class BMThemeManager
{
  protected HashMap colors = new HashMap();
  protected HashMap fonts  = new HashMap();

  public BMThemeManager( )
  {
    // Ein Theme initialisieren
    initTheme( BMSuite.config_manager.theme );
  }


  // Methoden fuer Farben
  /**
   * Gibt die Farbe zurueck, die unter einem bestimmten
   * Key abgespeichert ist. Beim Fehler wird nur schwarz
   * zurueckgegeben.
   *
   * @param key String Schluessel
   * @return Color - Farbe
   */
  public java.awt.Color getColor( String key )
  {
    if ( !colors.containsKey( key ) )
      return java.awt.Color.black;

    return ( java.awt.Color ) colors.get( key );
  }


  /**
   * Fuegt die dieses Theme eine Farbe ein.
   * Es darf nur eine neue Farbe mit Key eingefuegt werden,
   * der noch nicht vorhanden ist.
   *
   * @param key String Schluessel
   * @param color Color Farbe
   */
  public void addColor( String key, java.awt.Color color )
  {
    if ( colors.containsKey( key ) )
      return;

    colors.put( key, color );
  }


  /**
   * Entfernt eine bestimmte Farbe.
   *
   * @param key String Schluessel
   */
  public void removeColor( String key )
  {
    if ( !colors.containsKey( key ) )
      return;

    java.awt.Color color = ( java.awt.Color ) colors.get( key );
    colors.remove( key );
    color = null;
  }


  // Methoden fuer Fonts
  /**
   * Gibt den Font zurueck, der unter einem bestimmten
   * Key abgespeichert ist. Beim Fehler wird "Times"
   * in plain und Punktgroesse 11 zurueckgegeben.
   *
   * @param key String Schluessel
   * @return Font - Schriftart
   */
  public Font getFont( String key )
  {
    if ( !fonts.containsKey( key ) )
      return new Font( "Times", Font.PLAIN, 11 );

    return ( Font ) fonts.get( key );
  }


  /**
   * Initialisiert die Farb und Fontkonfiguration eines Themes
   */
  public void initTheme( String theme )
  {
    FileInputStream instream = null;
    try
    {
      // Stream
      if ( BMSuite.debug_mode )
        System.out.println( " [THEME]: Loading file \"" + BMSuite.config_manager.install_path + "themes" + File.separator + theme + ".bmt\"." );

      instream  = new FileInputStream( BMSuite.config_manager.install_path + "themes" + File.separator + theme + ".bmt" );
      BufferedReader          reader    = new BufferedReader( new InputStreamReader( instream ) );
      String                  line      = null;
      String                  chapter   = "";

      // Read lines from stream
      while ( ( line = reader.readLine() ) != null )
      {
        // Trim line and skip if empty or remarked out
        line = line.trim();
        if ( line.length() == 0 || line.startsWith( "#" ) )
          continue;

        // Check of line indicates new section
        if ( line.startsWith( "[" ) && line.endsWith( "]" ) )
        {
          chapter = line;
          continue;
        }

        String[] parts = line.split( "=" );

        // Check into chapter
        if ( chapter.equalsIgnoreCase( "[colors]" ) )
        {
          Color c = Color.decode( parts[ 1 ] );
          colors.put( parts[ 0 ], c );
        }
        else if ( chapter.equalsIgnoreCase( "[fonts]" ) )
        {
          // Get properties of font
          String[] def = parts[ 1 ].split( "," );

          // Style
          int style =  Font.PLAIN;
          if ( def[ 1 ].equalsIgnoreCase( "bold" ) )
            style = Font.BOLD;
          else
          if ( def[ 1 ].equalsIgnoreCase( "italic" ) )
            style = Font.ITALIC;
          else
          if ( def[ 1 ].equalsIgnoreCase( "bolditalic" ) )
            style = Font.BOLD | Font.ITALIC;

          // Size
          int size = Integer.parseInt( def[ 2 ] );

          // Create font
          Font f = new Font( def[ 0 ], style, size );
          fonts.put( parts[ 0 ], f );
        }
      }

      // Close reader
      reader.close();
      instream.close();
    }
    catch ( Exception e )
    {
      System.err.println( " [THEME]: Error loading theme \"" + theme + "\": " + e );
    }
    finally
    {
      if ( instream != null )
      {
        try
        {
          instream.close();
        }
        catch ( Exception e )
        { }
      }
    }
  }
}
