/*
 * Extracts every entry of a ZIP archive below the install path plus a base folder on a worker
 * thread, reporting into a progress dialog. run walks the entries in archive order and rejects any
 * whose canonical target leaves that root. It then either writes an absolute-named entry directly,
 * or splits a relative name into folder and file and creates the folder first. Whatever happens,
 * run ends by setting the dialog to 100 and hiding it, and callers read wasError afterwards.
 */
package ralberen.bmsuite.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Thread, der das Entpacken von einer deCon-ZIP-Datei
 * in das BMSuite-Hauptverzeichnis uebernimmt.
 *
 * BMUnzipThread
 *
 */

public class BMUnzipThread extends Thread
{
  protected String zipname        = "";
  protected BMProgressDialog dialog = null;
  protected String base           = "";
  /**
   * Set to true when any exception stops the extraction; files written before the failure stay on
   * disk.
   */
  protected boolean error         = false;

  public BMUnzipThread( BMProgressDialog dialog, String zipname, String base )
  {
    this.dialog = dialog;
    this.zipname = zipname;
    this.base    = base;
  }


  public void run( )
  {
    try
    {
      this.sleep( 100 );

      // ZIP-File oeffnen
      dialog.setBottomText( BMSuite.language_manager.getTranslation( "fmaster", "unpackzip", "Unpacking ZIP file" ) );
      if ( BMSuite.debug_mode )
        System.out.println( " [UNZIPPER]: Oeffne ZIP-Datei \"" + zipname + "\"" );

      ZipFile zfile = new ZipFile( zipname );
      Enumeration es = zfile.entries();

      // Zielverzeichnis: kein Eintrag darf ausserhalb davon landen
      String root = new File( BMSuite.config_manager.getInstallPath() + base ).getCanonicalPath() + File.separator;
      // root ends with a separator, so a sibling folder such as "inst2" cannot pass the prefix
      // test against "inst".
      while ( es.hasMoreElements() )
      {
        // Datenstroeme initialisieren
        ZipEntry entry = ( ZipEntry ) es.nextElement();
        File target = entry.getName().startsWith( "/" ) ? new File( entry.getName() ) : new File( root, entry.getName() );
        // Canonical paths resolve ".." segments, so an entry like "../x" lands outside root and
        // aborts the whole run with the error flag set.
        if ( !target.getCanonicalPath().startsWith( root ) )
          throw new Exception( "Eintrag ausserhalb des Zielverzeichnisses: " + entry.getName() );
        InputStream in = zfile.getInputStream( entry );

        // Datei in bestimmtes Verzeichnis entpacken
        byte[] tmp = new byte[ 512 ];
        if ( entry.getName().startsWith( "/" ) )
        {
          // Wenn ein absoluter Pfad im Zielverzeichnis angegeben ist, nutze ihn
          FileOutputStream out = new FileOutputStream( entry.getName() );
          int              c    = in.read( tmp );

          // read returns -1 at end of stream, so this copies 512-byte chunks until then.
          while ( c > 0 )
          {
            out.write( tmp, 0, c );
            c = in.read( tmp );
          }

          out.close();
        }
        else
        {
          // Pfad und Name aufteilen
          String name = entry.getName();
          // For "docs/readme.txt" the path becomes "docs/" and the name "readme.txt"; a name
          // without a slash gives an empty path, since lastIndexOf returns -1.
          String path = name.substring( 0, name.lastIndexOf( "/" ) + 1 );
          name        = name.substring( name.lastIndexOf( "/" ) + 1 );

          // Zielpfad ermitteln und eventuell anlegen
          String tp = BMSuite.config_manager.getInstallPath();
          if ( base.length() > 0 )
            tp += base + File.separator;

          tp += path;
          // mkdirs returns false when the folder already exists, hence the extra exists check
          // below; directory entries such as "docs/" leave an empty name and only create the
          // folder.
          File f = new File( tp );
          // Verzeichniseintraege legen nur das Verzeichnis an
          if ( ( f.mkdirs() || f.exists() ) && !entry.isDirectory() )
          {
            FileOutputStream out = new FileOutputStream( tp + name );
            int              c    = in.read( tmp );

            while ( c > 0 )
            {
              out.write( tmp, 0, c );
              c = in.read( tmp );
            }

            out.close();
          }
        }

        in.close();
      }

      zfile.close();

      // Fine
      error = false;
    }
    catch ( Exception e )
    {
      if ( BMSuite.debug_mode )
        e.printStackTrace();

      error = true;
    }

    // Dialog
    dialog.setProgress( 100 );
    // The dialog is completed and hidden after success and failure alike, after a short pause.
    try
    { this.sleep( 100 ); }
    catch ( Exception e ) {}

    dialog.setVisible( false );
  }


  public boolean wasError( )
  {
    return error;
  }
}
