package ralberen.bmsuite.core;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Startklasse fuer alle eigenen Programme.
 * Diese Klasse dient der Initialisierung und
 * startet alle benoetigten Managerobjekte und das
 * Programm an sich.
 *
 * BMSuite
 *
 */

public class BMSuite
{
  // Konstanten
  /** Versionsbezeichnung von BMSuite */
  public static final String BM_VERSION = "2.3.15A";

  /** Build-Nummer von BMSuite */
  public static final String BM_BUILD   = "1088";


  // Klassenvariablen
  public static boolean                debug_mode       = false;   //!
  public static BMLanguageManager      language_manager = null;
  public static BMThemeManager         theme_manager    = null;
  public static BMModulManager         modul_manager    = null;    //!
  public static BMConfigurationManager config_manager   = null;
  public static BMMainFrame            mainframe        = null;    //!


  /**
   * Konstruktor
   *
   * @param i_path String Installationspfad von BMSuite
   */
  public BMSuite( String i_path )
  {
    config_manager = new BMConfigurationManager( i_path );
    new BMSplashScreen();
  }


  /**
   * Laedt ein Bild, das ueber einen bestimmten Pfad
   * angesprochen wird und gibt es zurueck.
   * Das Bildobjekt, das den gleichen Wert wie Toolkit.createImage()
   * hat wird beim Fehlschlagen jedoch nur als null zurueckgegeben.
   *
   * @return Image - Bildobjekt mit dem Bild
   * @param path String - Pfad zur Datei
   * @param observer Component Beobachter-Komponente (normalerweise this)
   */
  public static java.awt.Image loadImage( String path, Component observer )
  {
    java.awt.Image result = null;

    try
    {
      MediaTracker temp = new MediaTracker( observer );
      result            = Toolkit.getDefaultToolkit().createImage( path );

      temp.addImage( result, 1 );
      temp.waitForAll();
      if ( temp.isErrorAny() )
        result = null;
    }
    catch( Exception e ) { result = null; }

    return result;
  }


  /**
   * Zeigt den Hilfetext zu den Switches
   * an bevor das Programm terminiert
   */
  public static void showShortHelp()
  {
    System.out.println( " Basismodul Software Suite" );
    System.out.println( " -------------------------\n" );
    System.out.println( " Possible Switches:\n" );
    System.out.println( " -d or --debug                  : Enables the debug mode." );
    System.out.println( " -h or --help                   : Shows this help and exits immediatly" );
    System.out.println( " -i=path or --install-path=path : Sets the install path to path" );
    System.out.println( "\n" );
    System.exit( 0 );
  }


  /**
   * Gibt den Punkt in der Mitte des Bildschirms zurueck, der auf
   * die eigene Anwendung angewandt werden kann
   *
   * @param framesize Dimension Objekt, das die Fenstergroesse beinhaltet
   * @return Point - Objekt, das die Position des Fensters angibt
   * @see java.awt.Dimension
   * @see java.awt.Point
   */
  public static Point getCenterOfScreen( Dimension framesize )
  {
    Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
    int x = ( ssize.width - framesize.width ) / 2;
    int y = ( ssize.height - framesize.height ) / 2;

    return new Point( x, y );
  }


  /**
   * Loescht eine Datei oder ein Verzeichnis.
   * Es kommt kein Fehler zurueck, wenn es nicht erfolgreich
   * war, sondern nur ein Flag, ob alles erfolgreich war.
   *
   * @return Boolean - Erfolgsflag.
   * @param dir File - Datei bzw. Verzeichnispfad
   * @see java.io.File
   */
  public static boolean deleteDirectory( File dir )
  {
    boolean ret = true;

    try
    {
      if ( dir.isFile() )
      {
        // Zu loeschendes Objekt ist eine Datei

        // Es wird mehrfach versucht, die Datei zu loeschen.
        int tries = 100;
        do
        {
          if ( dir.delete() )
            return true;
        }
        while ( tries-- != 0 );

        return false;
      }
      else
      {
        // Zu loeschendes Objekt ist ein Verzeichnis

        // Alle Elemente ermitteln und Funktion rekursiv aufrufen
         File[] subs = dir.listFiles();
         for ( int idx = 0; idx < subs.length; idx++ )
         {
           boolean b = deleteDirectory( subs[ idx ] );
           if ( !b )
             ret = false;
         }

         // Verzeichnis selbst loeschen
        int tries = 100;
        do
        {
          if ( dir.delete() )
            return ret;
        }
        while ( tries-- != 0 );

        return false;
      }
    }
    catch ( Exception e )
    { return false; }
  }


  /**
   * Gibt den Punkt in der Mitte des Bildschirms zurueck, der auf
   * die eigene Anwendung angewandt werden kann
   *
   * @param framewidth int Fensterbreite
   * @param frameheight int Fensterhoehe
   * @return Point - Objekt, das die Position des Fensters angibt
   * @see java.awt.Dimension
   * @see java.awt.Point
   */
  public static Point getCenterOfScreen( int framewidth, int frameheight )
  {
    Dimension ssize = Toolkit.getDefaultToolkit().getScreenSize();
    int x = ( ssize.width - framewidth ) / 2;
    int y = ( ssize.height - frameheight ) / 2;

    return new Point( x, y );
  }


  /**
   * Gibt den Punkt in der Mitte eines Frames zurueck, der auf
   * die eigene Anwendung angewandt werden kann
   *
   * @param framewidth int Fensterbreite
   * @param frameheight int Fensterhoehe
   * @param frame Frame Referenz auf Elternfenster
   * @return Point - Objekt, das die Position des Fensters angibt
   * @see java.awt.Dimension
   * @see java.awt.Point
   */
  public static Point getCenterOfFrame( Frame frame, int framewidth, int frameheight )
  {
    int x = frame.getLocationOnScreen().x + ( frame.getWidth() - framewidth ) / 2;
    int y = frame.getLocationOnScreen().y + ( frame.getHeight() - frameheight ) / 2;

    return new Point( x, y );
  }


  /**
   * Aktiviert das Critical-Fail-Fenster
   *
   * @param message String Critical-Fail-Message
   */
  public static void exitCritical( String message )
  {
    // Delete lock file
    File f = new File( config_manager.getInstallPath() + "bmsuite.lck" );
    if ( f.exists() )
      f.delete();

    // Critical Error message
    System.out.println( "\n\n" );
    System.out.println( " Critical Error" );
    System.out.println( " --------------\n" );
    System.out.println( " A critical error occured. BMSuite can't be executed and will be terminated now." );
    System.out.println( " Please check the error message and try to correct the reason. If this happens" );
    System.out.println( " again, please contact the Beispiel-Soft support.\n" );
    System.out.println( " Message: " + message );
    System.out.println( "\n\n" );

    System.exit(1);
  }


  /**
   * Kopiert ein Verzeichnis rekursiv.
   *
   * @param src_dir String Quellverzeichnispfad
   * @param trg_dir String Zielverzeichnispfad
   * @return Boolean - Erfolgsflag.
   * @see java.lang.String
   */
  public static boolean copyDir( String src_dir, String trg_dir )
  {
    try
    {
      boolean noerr = true;

      // Pfadnamen pruefen
      if ( !trg_dir.endsWith( File.separator ) )
        trg_dir += File.separator;

      File t = new File( trg_dir );
      if ( !t.isDirectory() )
        return false;     // Zielverzeichnis muss existieren!

      // Prozedur - Unterscheidung von Datei bzw. Verzeichnis.
      File s = new File( src_dir );
      if ( !s.isDirectory() )
      {
        if ( !copyFile( src_dir, trg_dir + s.getName() ) )
          noerr = false;
        return noerr;
      }
      else
      {
        // Neues Verzeichnis anlegen
        File st = new File( trg_dir + s.getName() );
        if ( st.mkdir() )
        {
          //  Alle Elemente kopieren
          File[] subs = s.listFiles();
          for ( int idx = 0; idx < subs.length; idx++ )
          {
            if ( subs[ idx ].isDirectory() )
            {
              if ( !copyDir( subs[ idx ].getAbsolutePath(), st.getAbsolutePath() ) )
                noerr = false;
            }
            else
            {
              if ( !copyFile( subs[ idx ].getAbsolutePath(), trg_dir + s.getName() + File.separator + subs[ idx ].getName() ) )
                noerr = false;
            }
          }

          return noerr;
        }
        else
          return false;
      }
    }
    catch ( Exception e )
    { return false; }
  }


  /**
   * Kopiert eine Datei.
   *
   * @param src String Quelle
   * @param trg String Ziel
   * @return Boolean - Erfolgsflag.
   * @see java.lang.String
   */
  public static boolean copyFile( String src, String trg )
  {
    FileInputStream in   = null;
    FileOutputStream out = null;
    try
    {
      // Streams oeffnen und kopieren
      in           = new FileInputStream( src );
      out          = new FileOutputStream( trg, false );

      byte[] buffer = new byte[ 512 ];
      int    count  = in.read( buffer );

      while ( count > 0 )
      {
        out.write( buffer, 0, count );
        count = in.read( buffer );
      }

      // Streams schliessen und erfolgreich beenden
      in.close();
      out.close();

      return true;
    }
    catch ( Exception e )
    {
      if ( out != null )
        try { out.close(); } catch ( Exception ex ) {}

      if ( in != null )
        try { in.close(); } catch ( Exception ex ) {}

      return false;
    }
  }


  /**
   * Wandelt ein Integer in einen Hexadezimalstring um.
   * Dieser Hexadezimalstring hat immer eine Laenge von
   * mindestens 2 Zeichen.
   *
   * @param inbyte int Wert
   * @return String - String mit Hexadezimalwert
   * @see java.lang.String
   */
  public static String getHexString( int inbyte )
  {
    String buffer = "0123456789ABCDEF";

    if ( inbyte < 0 )
      inbyte *= -1;

    // First and second position evaluating
    int fpos = inbyte / 16;
    int spos = inbyte % 16;

    if ( fpos >= 16 )
      fpos = fpos % 16;

    String result = buffer.substring( fpos, fpos + 1 ) + buffer.substring( spos, spos + 1 );

    while ( result.length() < 2 )
    {
      result = "0" + result;
    }

    return result;
  }


  /**
   * Start-Methode von BMSuite, die auch als Entry-Point des
   * Programms gilt.
   * Dabei werden verschiedene Bedingungen abgefragt
   * und die Anwendung von der Console aus kontrolliert.
   *
   * @param args String[] Uebergabeparameter von der Kommandozeile
   * @see java.lang.String
   */
  public static void main( String[] args )
  {
    System.out.println( "\n Beispiel-Soft GmbH" );
    System.out.println( " Basismodul Software Suite" );
    System.out.println( " Version " + BM_VERSION );
    System.out.println( " Build " + BM_BUILD );
    System.out.println( " Written by Example Author\n" );

    // Switches, die konfigurationsrelatid sind
    System.setProperty( "sun.awt.noerasebackground", "true" );    // Reduziert flickering bei mehrmaligem Refresh
    String i_path = "./"; // Default value of installation path

    // Evaluate switches
    for ( int idx = 0; idx < args.length; idx++ )
    {
      if ( args[ idx ].equals( "-h" ) || args[ idx ].equals( "--help" ) )
        showShortHelp();
      else
      if ( args[ idx ].equals( "-d" ) || args[ idx ].equals( "--debug" ) )
        debug_mode = true;
      else
      if ( args[ idx ].startsWith( "-i=" ) || args[ idx ].startsWith( "--install-path=" ) )
        i_path = args[ idx ].substring( args[ idx ].indexOf( "=" ) + 1 );
    }

    new BMSuite( i_path );
  }


  /**
   * Konvertert eine HashMap in
   * einen ArrayList
   *
   * @param map HashMap Hashmap
   * @param sort boolean Ob die Schluessel sortiert werden sollen
   * @return ArrayList
   */
  public static ArrayList hashToList( HashMap map, boolean sort )
  {
    ArrayList result = new ArrayList();

    try
    {
      Object[] keys = map.keySet().toArray();
      if ( sort )
        java.util.Arrays.sort( keys );

      for ( int idx2 = 0; idx2 < keys.length; idx2++ )
      {
        String key = ( String ) keys[ idx2 ];
        Object val = map.get( key );
        result.add( val );
      }
    }
    catch ( Exception e ) { result.clear(); }

    return result;
  }


  /**
   * Konvertert eine ArrayList in
   * einen HashMap
   *
   * @param list ArrayList Liste
   * @return HashMap
   */
  public static HashMap listToHash( ArrayList list )
  {
    HashMap result = new HashMap();

    try
    {
      for ( int idx = 0; idx < list.size(); idx++ )
      {
        Object val = list.get( idx );
        String key = val.toString();
        result.put( key, val );
      }
    }
    catch ( Exception e ) { result.clear(); }

    return result;
  }


  /**
   * Gibt eine String-Repraesentation einer Color-Instanz zurueck.
   * Hexadezimalwert mit Raute als Prefix
   *
   * @param color Color Farbe
   * @return String
   * @see java.lang.String
   */
  public static String getColorString( Color color )
  {
    try
    {
      String result = "#" + getHexString( color.getRed() ) + getHexString( color.getGreen() ) + getHexString( color.getBlue() );
      return result;
    }
    catch ( Exception e ) { return "#000000"; }
  }


  /**
   * Sucht eine eindeutige Datei in einem bestimmten Verzeichnis.
   * Dabei kann auch die maximale Anzahl der Versuche uebergeben
   * werden, so wie auch das Prefix und die Nachsilbe des Namens.
   *
   * @param path String Quellverzeichnis
   * @param prefix String Prefix des Namens
   * @param postfix String Nachsilbe des Namens
   * @param start int wird nicht verwendet
   * @param tries int Anzahl der Versuche
   * @return String
   * @see java.lang.String
   */
  public static String findUniqueFilename( String path, String prefix, String postfix, int start, int tries )
  {
    try
    {
      int t = 0;
      if ( !path.endsWith( File.separator ) )
        path += File.separator;

      while ( t < tries )
      {
        double rand = Math.random();
        rand *= 100000000d;    // Es bleibt nur der Integer-Wert der Zahl
        int pos = ( int ) rand;

        String tmp = "" + pos;
        while ( tmp.length() < 8 )
          tmp = "0" + tmp;

        tmp = prefix + tmp + postfix;
        File f = new File( path + tmp );
        if ( !f.exists() )
          return tmp;

        t++;
      }

      return "";
    }
    catch ( Exception e )
    { return ""; }
  }
}
