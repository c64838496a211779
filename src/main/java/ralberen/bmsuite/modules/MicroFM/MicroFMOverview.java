/*
 * Shows the module's central panel, swapping between a logo picture while no project is open and a
 * scrollable text area once one is. The text area takes key input through MicroFMTextKeyListener
 * and opens an EIB popup on a right click. replaceStr rewrites one entry of the text, an entry
 * running from ':' to the next ';'.
 */
package ralberen.bmsuite.modules.MicroFM;

import ralberen.bmsuite.core.BMImageComponent;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
  * Ueberischt des MicroFM - Moduls.
  */
public class MicroFMOverview extends BMPanel {
    
    /** Bildpanel.
      */
    protected BMPanel ipanel = null;
    public BMPanel lpanel = null;

    /** Logo.
      */
    protected BMImageComponent logo_image = null;
    
    /** Textbereich.
      */
    public JTextArea textarea = null;
    
    
    /** Initialisiert das Panel.
      */
    public MicroFMOverview () {
	super (new BorderLayout ());
	// Farben und Fonts holen
	Color bc = BMSuite.theme_manager.getColor ("std_background");
	BMSuite.theme_manager.getFont ("normalbold");
	setBackground (bc);
	setBorder (BorderFactory.createRaisedBevelBorder ());
	// Bildpanel bauen
	ipanel = new BMPanel (new BorderLayout ());
	ipanel.setBackground (bc);
	logo_image = new BMImageComponent (
		BMSuite.loadImage (BMSuite.config_manager.getInstallPath()
		+"images"+File.separator+"modules"+File.separator+"fontgen"+File.separator+"logo.gif", this)
	);
	ipanel.add (logo_image, BorderLayout.CENTER);
	add (ipanel, BorderLayout.CENTER);
	// Projektpanel bauen
	lpanel = new BMPanel (new BorderLayout ());
	textarea = new JTextArea ();
	textarea.setBackground (Color.white);
	textarea.setAutoscrolls (true);
	textarea.addKeyListener (new MicroFMTextKeyListener());
	// Rechte Maustaste: Kontextmenue mit den EIB-Geraeten des Projekts
	textarea.addMouseListener (new MouseAdapter () {
	    public void mousePressed (MouseEvent e) {
		// BUTTON3 is the right mouse button; each press builds a fresh popup at the click
		// position.
		if (e.getButton () == MouseEvent.BUTTON3) new MicroFMTextareaPopup ().show (textarea, e.getX (), e.getY ());
	    }
	});
	JScrollPane scroller = new JScrollPane (textarea);
	lpanel.add (scroller);
    }
    
    
    /** Aktualisiert die Projekt-spezifischen Elemente.
      */
    public void refreshProject () {
	boolean enabled = MicroFMModul.project != null;
	if (enabled) {
	    // Removing a component that is not a child has no effect, so the swap works from either
	    // state. revalidate and repaint are needed because the layout changes after the panel is
	    // shown.
	    remove (ipanel);
	    add (lpanel, BorderLayout.CENTER);
	} else {
	    remove (lpanel);
	    add (ipanel, BorderLayout.CENTER);
	}
	revalidate ();
	repaint ();
	MicroFMModul.desktop.repaint();
    }
    
    
    /** Ersetzt in einem aufgehobenen STring die Parameter.
    */
    public boolean replaceStr (String str) {
	// Finds the first entry whose first word equals the first word of str after its leading
	// character, and replaces that entry, colon and semicolon included, with str. For example, the
	// text "a :X 1; b :Y 2;" with str ":Y 5;" becomes "a :X 1; b :Y 5;" and the method returns
	// true. It returns false and leaves the text unchanged when no further ':' or ';' is found.
	// str must hold a word after its first character.
	String mainstring = textarea.getText();
	StringTokenizer intoken = new StringTokenizer(str.substring(1));
	String maintoken = intoken.nextToken();
	int startindex = -1;
	int endindex = 0;
	for (;;) {
	    startindex = mainstring.indexOf (':',startindex+1);
	    if (startindex<0) {return false;}
	    endindex = mainstring.indexOf(';',startindex);
	    if (endindex<0) {return false;}
	    String substring = mainstring.substring (startindex+1, endindex);
	    StringTokenizer outtoken = new StringTokenizer (substring);
	    if (outtoken.hasMoreTokens() && outtoken.nextToken().equals (maintoken)) {
		textarea.setText (mainstring.substring(0,startindex));
		textarea.append (str);
		textarea.append (mainstring.substring (endindex+1));
		return true;
	    }
	}
    }
}
