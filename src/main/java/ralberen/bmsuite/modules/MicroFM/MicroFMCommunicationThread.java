/*
 * Runs one connection to a MicroFM server on its own thread: run() optionally launches a local
 * server program, connects a socket and reads lines until end of stream. Each received line is
 * handed to the Swing event thread and appended to the desktop's receive area. Other code writes
 * to the same socket through out, either directly or through replaceandsend. The module's
 * MicroFMModul.mfmthread is cleared here when the connection ends, and setbuttons keeps the menu
 * items, the send button and the status label in step with the connection state.
 */
package ralberen.bmsuite.modules.MicroFM;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMSuite;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class MicroFMCommunicationThread extends Thread {
  /**
   * Defaults for local mode; the two-argument constructor overrides them and marks the connection
   * external, so no server process is started.
   */
  protected String host = "127.0.0.1";
  protected int port = 58316;
  protected boolean external = false;
  protected boolean error = false;
  protected String command = "";
  protected Socket socket = null;
  protected OutputStream out = null;
  protected InputStream in = null;
  public boolean running = false;
  public Process op = null;
  protected BufferedReader reader = null;

  public MicroFMCommunicationThread() {
    external = false;
  }

  public MicroFMCommunicationThread(String Host,int Port) {
    host = Host;
    port = Port;
    external = true;
  }

  public void run() {
    try {
      String bpath = BMSuite.config_manager.getInstallPath()+"microfm"+File.separator+"tools"+File.separator;

      String os = System.getProperty("os.name");
      String ext = "bin";
      // Windows, recognised from os.name, gets server.exe; every other system gets server.bin.
      if( ((os.toLowerCase().indexOf("windows")) >=0) ||
          ((os.toLowerCase().indexOf("microsoft")) >=0) ) {
        ext="exe";
      }
      // Local mode starts server.<ext> from the install path's tools directory with host and port
      // as arguments. It then waits 2 s for the server to listen before connecting.
      if(!external) {
        String[] fullp = {bpath+"server."+ext, host, String.valueOf(port)};
        op = Runtime.getRuntime().exec(fullp);
        sleep(2000);
      }
      socket = new Socket(host,port);
      // Rewrites host as the dotted address actually connected to. Java bytes are signed, so
      // negative values are mapped back to 0..255: -64 becomes 128 + (128 - 64) = 192.
      byte[] tip = socket.getInetAddress().getAddress();
      int[] tii = new int[4];
      for(int ti1 = 0; ti1<4;ti1++)
      {
        if(tip[ti1] >= 0)
           tii[ti1] = tip[ti1];
        else
           tii[ti1] = 128+(128+tip[ti1]);
      }
      host = tii[0]+"."+tii[1]+"."+tii[2]+"."+tii[3];

      out = socket.getOutputStream();
      in = socket.getInputStream();
      reader = new BufferedReader(new InputStreamReader(in));
      running=true;
      setbuttons(true);
      while( true )
      {
        final String in_line = reader.readLine();
        // End of stream means the server closed the connection: streams and socket are closed, a
        // locally spawned server is destroyed, and the module forgets this thread before the
        // buttons are disabled.
        if( in_line == null )
        {
            in.close();
            out.close();
            if(socket!=null)
            if(!socket.isClosed()) {
               socket.close();
            }
            if(op!=null)
            if(external==false) {
               op.destroy();
               op = null;
            }
        running=false;
        MicroFMModul.mfmthread = null;
        setbuttons(false);
        sleep(200);

        break;
        }
        final String text = in_line ;

        // Swing components are changed only on the event thread, so each line is posted with
        // invokeLater; the anonymous class reads the final copy text.
        Runnable r = new Runnable() {
          public void run() {
          try {
            MicroFMModul.desktop.workspace.receivearea.append(text+"\n");
            int len = MicroFMModul.desktop.workspace.receivearea.getText().length();
            // Caps the receive area: past 2048 characters the first 512 are dropped, so 2100
            // characters shrink to 1588 and the caret goes to the end at 1588.
            if(len > 2048) {
              MicroFMModul.desktop.workspace.receivearea.setText(MicroFMModul.desktop.workspace.receivearea.getText().substring(512));
              len = len - 512;
            }
            MicroFMModul.desktop.workspace.receivearea.setCaretPosition(len);
            // Focus moves briefly to the receive area, then returns to the code area if it had
            // focus, otherwise to the input line textline.
            if(MicroFMModul.desktop.overview.textarea.hasFocus()) {
                MicroFMModul.desktop.workspace.receivearea.requestFocus();
                MicroFMModul.desktop.overview.textarea.requestFocus();
                }
            else {
                MicroFMModul.desktop.workspace.receivearea.requestFocus();
                MicroFMModul.desktop.workspace.textline.requestFocus();
            }
          }
          catch (Exception ex) {
          ex.printStackTrace();
          }
          }
        };
        SwingUtilities.invokeLater(r);
      }

    }
    catch(Exception e)
    {
     // String.valueOf turns a null message into "null", so toUpperCase cannot fail. A "socket
     // closed" message in any letter case comes from closing the socket, as end() does, and shows
     // no alert.
     String tmp = String.valueOf(e.getMessage()).toUpperCase();
    if( !(tmp.equals(new String("SOCKET CLOSED"))) )
        {
            BMAlertDialog alert = new BMAlertDialog( BMSuite.language_manager.getTranslation("microVIS", "Commerror", "Kommunikationsfehler") + e.toString() );
            alert.setVisible(true);
        }

      MicroFMModul.mfmthread=null;
      try {
        if(socket!=null) socket.close();
      }
      catch (Exception ex) {
      }
      if(op!=null) {
        op.destroy();
        op = null;
      }
      setbuttons(false);
    }
  }

  public void end() {
     try {
       if(op!=null) {
              op.destroy();
              op=null;
       }
       // Closing the socket makes the blocked readLine in run() throw, and run()'s catch then
       // clears mfmthread and disables the buttons.
       socket.close();
       running=false;
     }
     catch (Exception ex) {
       System.out.print("OOPS");
     }
  }

  public void replaceandsend(String line) {
    if(out == null) return;
    // Sends the line token by token with whitespace collapsed: a token starting with eib. is
    // replaced by objnrbyname of the rest, and each token gets a trailing space, the last a
    // newline. "set eib.lamp 1" goes out as "set ", the object number plus a space, then 1 and a
    // newline. A line without tokens sends nothing, and write errors are ignored.
    StringTokenizer intoken = new StringTokenizer(line);
    int cnt = intoken.countTokens();
    for(int i = 0; i<cnt; ++i) {
      String sub = intoken.nextToken();
      if(sub.startsWith("eib.")) {
        sub = MicroFMModul.eibmanager.objnrbyname(sub.substring(4));
      }
      sub = sub + ((i==cnt-1)?"\n":" ");

      byte[] charline = sub.getBytes();
      try {
        out.write(charline);
        out.flush();
      }
      catch (Exception ex) {
      }
    }
  }

  public void setbuttons(boolean connected) {
    if(MicroFMModul.menubar!=null) {
      MicroFMModul.menubar.closeconn.setEnabled(connected);
      MicroFMModul.menubar.openconn.setEnabled(!connected);
      MicroFMModul.menubar.openextern.setEnabled(!connected);
    }
    // The send button needs both an open project and a connection; the label below reflects the
    // connection state alone.
    if((MicroFMModul.project != null) && (connected)) {
      MicroFMModul.desktop.sendbutt.setEnabled(true);
    }
    else {
      if(MicroFMModul.desktop != null)
        MicroFMModul.desktop.sendbutt.setEnabled(false);
    }

    if(MicroFMModul.desktop == null) return;
    String cap;
    ImageIcon icon;
    if(connected) {
           cap = BMSuite.language_manager.getTranslation("microfm", "connected", "Verbunden");
           icon = new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"on.gif");
    }
    else {
           cap = BMSuite.language_manager.getTranslation("microfm", "unconnected", "Getrennt");
           icon = new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microfm"+File.separator+"off.gif");
    }
    MicroFMModul.desktop.sendlabel.setIcon(icon);
    MicroFMModul.desktop.sendlabel.setText(cap);
  }
}
