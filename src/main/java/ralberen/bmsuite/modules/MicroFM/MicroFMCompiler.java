/*
 * Preprocesses MicroFM code one line at a time and sends each result through
 * MicroFMModul.mfmthread. #include reads a file from the install path's microfm/includes directory
 * and compiles each of its lines recursively, #define stores a replacement, other lines starting
 * with # are dropped, and all remaining lines are sent with defined names replaced. The defines
 * map lives as long as the compiler object, so definitions carry over to later lines and into
 * included files.
 */
package ralberen.bmsuite.modules.MicroFM;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMSuite;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

public class MicroFMCompiler {
  /**
   * Maps a defined name to its replacement text, which is stored with a trailing space.
   */
  protected HashMap defines = new HashMap();

  void compile(String inline) {
    // Splits on runs of whitespace, so repeated spaces yield no empty tokens.
    String[] substr = inline.trim().split("\\s+");
    // An empty line still splits into one empty token, so it reaches the send step, where
    // replaceandsend writes nothing for it.
    if(substr.length == 0) return;

    if(substr[0].equalsIgnoreCase("#include")) {
      try {
        FileInputStream stream = new FileInputStream(BMSuite.config_manager.getInstallPath()+"microfm"+File.separator+"includes"+File.separator+substr[1]);
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        try {
          String line = null;
          while ( ( line = reader.readLine()) != null ) {
            compile(line);
          }
        }
        finally {
          reader.close();
          stream.close();
        }
      }
      catch (Exception e) {
            // An #include without a file name fails on substr[1] and lands here, showing the alert
            // without a name.
            BMAlertDialog alert = new BMAlertDialog( BMSuite.language_manager.getTranslation("microfm", "erropen", "Kann file nicht öffnen:") + (substr.length > 1 ? substr[1] : ""));
            alert.setVisible(true);
          }
          return;
    }

    // "#define LAMP eib.lamp on" maps LAMP to "eib.lamp on "; with no text after the name, the
    // name maps to an empty string.
    if(substr[0].equalsIgnoreCase("#define") && substr.length >= 2) {
      String rep = "";
      for(int i = 2; i<substr.length; ++i) {
        rep = rep + substr[i] + " ";
      }
      defines.put(substr[1],rep);
      return;
    }

    if(substr[0].startsWith("#")) return;

    String outstr = "";
    // Replacement is a single pass over whole tokens; replacement text is not searched again for
    // defined names.
    for (int i= 0; i<substr.length; ++i) {
      String rep = (String)defines.get(substr[i]);
      if(rep!=null) {
        outstr += rep + " ";
      }
      else {
        outstr += substr[i] + " ";
      }
    }

    MicroFMModul.mfmthread.replaceandsend(outstr+"\n");
  }
}
