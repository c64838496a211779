/*
 * Dispatches the font generator's commands by their action-command string. File commands go
 * through private helpers. These ask for confirmation before unsaved changes are lost, keep the
 * current file in fact, and refresh the overview and menu bar. Editing commands act on
 * fontgenModul.actfont for the character shown in the workspace. Most edits set redraw, so that
 * the workspace for the same character is rebuilt at the end and shows the changed bitmap.
 */
package ralberen.bmsuite.modules.fontgen;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMConfirmationDialog;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.utils.BMFileChooserExtensionFilter;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JButton;
import javax.swing.JFileChooser;

public class FontgenActionListener implements ActionListener
{


	/**
	 * The file last saved or opened. Null means the font has no file yet, so savefont falls back
	 * to the save-as dialog.
	 */
	private File fact;
	/**
	 * Either the system font name after newfont or the file name after saving or opening.
	 */
	String FontName = "";
	/**
	 * Created on first use and then reused, so open and save start in the last directory visited.
	 */
	JFileChooser chooser = null;


	public void actionPerformed(ActionEvent e)
		{
		String command = e.getActionCommand();
		boolean redraw = false;
		int bitnum = 0;



		if (command.equals("quit"))
		{
			quit();
		}


		else if (command.equals("newfont"))
		{
			createFont();
		}


		else if (command.equals("savefont"))
		{
			saveFont();
		}


		else if (command.equals("savefontas"))
		{
			saveasFont();
		}


		else if (command.equals("fontproperties"))
		{
			showFontProps();
		}


		else if (command.equals("openfont"))
		{
			openFont();
		}

		else if (command.equals("active"))
			{
			// Marks the shown character as present, then refreshes the overview list.
			fontgenModul.actfont.makeactive((char) fontgenModul.desktop.workspace.ch);
			redraw=true;
			fontgenModul.desktop.getOverview().refreshProject();
			}

		else if (command.equals("disactive"))
			{
			fontgenModul.actfont.disactive((char) fontgenModul.desktop.workspace.ch);
			redraw=true;
			fontgenModul.desktop.getOverview().refreshProject();
			}

		else if (command.startsWith("field"))
			{

			// Wenn dieses Zeichen (noch) nicht aktiv ist ... tue nichts
			if (!fontgenModul.actfont.isactive((char) fontgenModul.desktop.workspace.ch)) return;

			// Commands look like "field37". The digits after the five-letter prefix are a bit
			// index, row by row with width bits per row, so with width 8, field37 is row 4, column
			// 5.
			command = command.substring(5);
			bitnum = Integer.parseInt(command);
			fontgenModul.actfont.togglebit((char) fontgenModul.desktop.workspace.ch, bitnum);

			JButton button = (JButton) e.getSource();
			// The pressed button's colour is flipped directly instead of setting redraw, which
			// keeps the grid in step with the toggled bit.
			if (button.getBackground()==Color.black)
				{
				button.setBackground(Color.white);
				}

			else 
				{
				button.setBackground(Color.black);
				}
			}


		else if (command.equals("copy"))
			{
			// Copy only stores an active character and changes nothing visible, so it does not
			// redraw.
			fontgenModul.actfont.copy((char) fontgenModul.desktop.workspace.ch);
			}

		else if (command.equals("paste"))
			{
			redraw = true;
			fontgenModul.actfont.paste((char) fontgenModul.desktop.workspace.ch);
			}

		else if (command.equals("spre"))
		    {
			redraw = true;
			// spre and sprl add or remove a right column; sple and spll do the same on the left.
			// Adding stops at the widest character's width, and removing stops at width 1.
			fontgenModul.actfont.addright((char) fontgenModul.desktop.workspace.ch);
			}

		else if (command.equals("sprl"))
		    {
			redraw = true;
			fontgenModul.actfont.removeright((char) fontgenModul.desktop.workspace.ch);
			}

		else if (command.equals("sple"))
		    {
			redraw = true;
			fontgenModul.actfont.addleft((char) fontgenModul.desktop.workspace.ch);
			}

		else if (command.equals("spll"))
		    {
			redraw = true;
			fontgenModul.actfont.removeleft((char) fontgenModul.desktop.workspace.ch);
			}

		else if (command.startsWith("ze"))
			{

			// Any command starting with "ze" asks first, because it changes the height of every
			// character. Only zeol (drop the top row) and zeul (drop the bottom row) act, and
			// neither goes below height 1.
			BMConfirmationDialog conf = new BMConfirmationDialog("Änderung gilt für alle vorhandenen Zeichen!");
			conf.setVisible(true);
			if (conf.wasCanceled()) return;

			if (command.equals("zeol")) fontgenModul.actfont.removetop();
			else if (command.equals("zeul")) fontgenModul.actfont.removebottom();

			redraw = true;
			}

		else if (command.equals("xdown"))
			{
			redraw = true;
			// Shifts the bitmap one row down and clears the top row. xup does the reverse and
			// clears the bottom row.
			fontgenModul.actfont.down((char) fontgenModul.desktop.workspace.ch);
			}

		else if (command.equals("xup"))
			{
			redraw = true;
			fontgenModul.actfont.up((char) fontgenModul.desktop.workspace.ch);
			}




		// Rebuilding the workspace for the same character is how the preceding edits become
		// visible.
		if (redraw) fontgenModul.desktop.newworkspace((char) fontgenModul.desktop.workspace.ch);
		}



/**
 * Builds a new font from a system font picked in FontChooserDialog. Cancelling the discard prompt
 * or the free-font reminder, or picking no font, leaves everything unchanged.
 */
private void createFont() 	{
	if (fontgenModul.actfont!=null)
		{
		if (fontgenModul.actfont.changed)
			{

			BMConfirmationDialog conf = new BMConfirmationDialog("Änderungen verwerfen?");
			conf.setVisible(true);
			if (conf.wasCanceled()) return;

			}
		}

	BMConfirmationDialog conf = new BMConfirmationDialog("Stellen Sie bitte sicher, daß Sie mit der Verwendung eines Fonts keine Schutzrechte Dritter verletzen.\n\nVerwenden Sie nur freie Fonts!");
	conf.setVisible(true);
	if (conf.wasCanceled()) return;


	FontChooserDialog Dialog = new FontChooserDialog(null);
	Dialog.show();



	if (Dialog.getSelectedFont() == null) return;
	Font choosed = Dialog.getSelectedFont();


	fontgenModul.actfont = new FontgenFont(choosed);
	fontgenModul.desktop.getOverview().refreshProject();
	fontgenModul.menubar.refreshProject();
	// Cleared so the next save asks for a file name instead of overwriting the previous font's
	// file.
	fact = null;
	FontName = choosed.getFontName();
	}


/**
 * Overwrites fact in place; FontgenFont.save truncates and closes the file. A write error is shown
 * in an alert, and the menu bar is refreshed either way.
 */
private void saveFont()
	{
	if (fact==null) {
		saveasFont();
		return;
		}

	try{

 		RandomAccessFile f = new RandomAccessFile(fact, "rw");
 	    fontgenModul.actfont.save(f);
  		}
 	catch (IOException e) 
 		{
		BMAlertDialog alert = new BMAlertDialog("Fehler bei Schreiboperation!\nNachricht vom System:\n" + e.toString());
		alert.setVisible(true);		
		}

	fontgenModul.menubar.refreshProject();
	}


/**
 * Asks for a target file and appends .font when it is missing, so entering "digits" writes
 * digits.font in the chosen folder. fact is set before writing, so after a failed write a later
 * save still targets that file.
 */
private void saveasFont()
	{
	if (chooser == null) chooser = new JFileChooser(BMSuite.config_manager.getInstallPath()+"microvis1"+File.separator+"fonts");
	chooser.setMultiSelectionEnabled(false);
	chooser.setFileFilter( new BMFileChooserExtensionFilter("font", true, "Font (*.font)"));

	if (chooser.showSaveDialog(fontgenModul.desktop) == JFileChooser.APPROVE_OPTION)
		{
		fact = chooser.getSelectedFile();

		String Filename = fact.getName();
		if (!Filename.endsWith(".font"))
			{
			Filename = Filename + ".font";
			fact = new File(fact.getParent(), Filename);
			}


		try{

 	 		RandomAccessFile f = new RandomAccessFile(fact, "rw");
 	 	    fontgenModul.actfont.save(f);
 	 	   	FontName = fact.getName();

			} 
		catch (IOException e) 
 			{
			BMAlertDialog alert = new BMAlertDialog("Fehler bei Schreiboperation!\nNachricht vom System:\n" + e.toString());
			alert.setVisible(true);		
			}
		}

	// Runs even when the dialog was cancelled.
	fontgenModul.menubar.refreshProject();
	fontgenModul.desktop.newworkspace((char) fontgenModul.desktop.workspace.ch);
	};


private void showFontProps(){

	FontgenPropertiesDialog dialog = new FontgenPropertiesDialog();
	dialog.show();	
	// The workspace is rebuilt after show returns, so property changes appear afterwards.
	fontgenModul.desktop.newworkspace((char) fontgenModul.desktop.workspace.ch);

	};


private void openFont(){

	if (fontgenModul.actfont!=null)
		{
		if (fontgenModul.actfont.changed)
			{

			BMConfirmationDialog conf = new BMConfirmationDialog("Änderungen verwerfen?");
			conf.setVisible(true);
			if (conf.wasCanceled()) return;

			}
		}


	if (chooser == null) chooser = new JFileChooser(BMSuite.config_manager.getInstallPath()+"microvis1"+File.separator+"fonts");
	chooser.setMultiSelectionEnabled(false);
	chooser.setFileFilter( new BMFileChooserExtensionFilter("font", true, "Font (*.font)"));

	if (chooser.showOpenDialog(fontgenModul.desktop) == JFileChooser.APPROVE_OPTION)
		{
		// If reading fails, fact is restored from previous. actfont keeps the old font, because it
		// is assigned only after the constructor succeeds.
		File previous = fact;
		fact = chooser.getSelectedFile();

	    try {
			// The file is opened read-only; FontgenFont closes it after reading.
			RandomAccessFile f = new RandomAccessFile(fact, "r");
			fontgenModul.actfont = new FontgenFont(f);
			fontgenModul.desktop.getOverview().refreshProject();
			FontName = fact.getName();
	    	} 
	    catch (IOException e) 
	    	{
	    	fact = previous;
	    	BMAlertDialog alert = new BMAlertDialog("Fehler bei Leseoperation!\nNachricht vom System:\n" + e.toString());
	    	alert.setVisible(true);
	    	};
	    // Rebuilds the workspace whether or not the read succeeded.
	    fontgenModul.desktop.newworkspace((char) fontgenModul.desktop.workspace.ch);
		}


	fontgenModul.menubar.refreshProject();
	};


/**
 * Ends the module through its instance, asking first if the font has unsaved changes.
 */
private void quit(){

	if (fontgenModul.actfont!=null)
		{
		if (fontgenModul.actfont.changed)
			{

			BMConfirmationDialog conf = new BMConfirmationDialog("Beenden ohne zu speichern?");
			conf.setVisible(true);
			if (conf.wasCanceled()) return;

			}
		}

	
	fontgenModul.instance.endModul(fontgenModul.instance.getID());

	};


}
