/*
 * Packs a list of files into one ZIP archive on a worker thread, advancing a progress dialog after
 * each file. Plain names are read from base and stored under targetbase, while names that contain
 * a path separator are read and stored exactly as given. error starts true and is cleared only
 * after the archive has been finished and closed, so wasError reports failure unless run got that
 * far.
 */
package ralberen.bmsuite.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Thread, der eine Liste von Dateien
 * in eine ZIP-Datei packt.
 *
 * BMZipThread
 *
 */

public class BMZipThread extends Thread
{
  protected BMProgressDialog dialog  = null;
  protected ArrayList files   = null;
  protected String target             = "";
  protected boolean error             = true;
  protected String base               = "";
  protected String targetbase         = "";

  public BMZipThread( BMProgressDialog dialog, ArrayList files, String base, String target, String targetbase )
  {
    this.dialog     = dialog;
    this.files      = files;
    this.target     = target;
    this.base       = base;
    this.targetbase = targetbase;
  }


  public void run( )
  {
    FileOutputStream out  = null;
    ZipOutputStream zout  = null;
    FileInputStream in    = null;
    try
    {
      // Datei erstellen
      dialog.setBottomText( BMSuite.language_manager.getTranslation( "fmaster", "packzip", "Zipping file" ) );

      // Streams vorbereiten
      out  = new FileOutputStream( target );
      zout  = new ZipOutputStream( out );

      // Alle Dateien durchlaufen
      double step = 100d / ( double ) files.size();    // Step value
      // Each file adds 100 divided by the file count; with 4 files the dialog shows 25, 50, 75 and
      // 100.
      double done = 0;
      for ( int idx = 0; idx < files.size(); idx++ )
      {
        // Daten fuer den ZIP-Eintrag vorbereiten
        String name = ( String ) files.get( idx );
        in   = null;

        // Pruefen, ob der Name einen Pfad enthaelt
        if ( name.indexOf( File.separator ) < 0 )
          in   = new FileInputStream( base + name );
        else
          in   = new FileInputStream( name );

        // ZIP-Entry anlegen
        ZipEntry entry = null;

        // targetbase gets its trailing slash on the first pass and the test is false afterwards,
        // so the slash is added only once.
        if ( targetbase.length() > 0 && !targetbase.endsWith( "/" ) )
          targetbase += "/";

        // Pruefen, ob der Name einen Pfad enthaelt
        if ( name.indexOf( File.separator ) >= 0 )
          entry  = new ZipEntry( name );
        else
          entry  = new ZipEntry( targetbase + name );

        // ZIP-Entry zur Datei bzw. ZIP-Datei hinzufuegen
        zout.putNextEntry( entry );

        // Inhalt der Datei kopieren
        byte[] tmp = new byte[ 512 ];
        int    c   = in.read( tmp );

        // Copies in 512-byte chunks until read signals end of stream with -1.
        while ( c > 0 )
        {
          zout.write( tmp, 0, c );
          c = in.read( tmp );
        }

        // Eintrag und Quelldatei schliessen
        zout.closeEntry();
        in.close();

        // Aktualisieren
        done += step;
        dialog.setProgress( ( int ) done );
      }

      zout.finish();
      zout.close();
      out.close();

      // Fine
      error = false;
      this.sleep( 200 );
    }
    catch ( Exception e )
    {
      if ( BMSuite.debug_mode )
        e.printStackTrace();

      error = true;
    }
    finally
    {
      // Closes whichever streams are still referenced, so an exception in the middle of a file
      // does not leave the source file or the archive open.
      try { if ( in != null ) in.close(); } catch ( Exception e ) { }
      try { if ( zout != null ) zout.close(); } catch ( Exception e ) { }
      try { if ( out != null ) out.close(); } catch ( Exception e ) { }
    }

    // Dialog
    dialog.setProgress( 100 );
    dialog.setVisible( false );
  }


  public boolean wasError( )
  {
    return error;
  }
}
