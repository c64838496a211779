package ralberen.bmsuite.core;

import ralberen.bmsuite.help.BMAboutDialog;
import ralberen.bmsuite.help.BMHelpFrame;
import ralberen.bmsuite.utils.BMFileChooserExtensionFilter;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.WindowConstants;

/**
 * Main window of BMSuite
 * Extends JFrame
 */

public class BMMainFrame extends JFrame implements ActionListener
{
	/**
	 * The content pane uses BorderLayout, with the status panel in SOUTH and the desktop in
	 * CENTER.
	 */
	protected BMPanel contentpanel=null;
	protected BMStatusPanel statuspanel=null;
	protected BMDesktop desktoppanel=null;
	/**
	 * The component shown in place of desktoppanel. It is null while the standard desktop is
	 * shown.
	 */
	protected JComponent replaceddesktop=null;
	protected BMMenuBar menubar=null;
		
	/**
	 * Constructor, creates the main window
	 */

	public BMMainFrame()
	{
		// Any failure while building is passed on to the caller, so no partly built frame is returned.
		try
		{
			// enable window events
			enableEvents(AWTEvent.WINDOW_EVENT_MASK);

			// prevent the window from being closed with the close button
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

			// set some parameters
			setVisible(false);
			// Position and size come from the configuration, so they must be loaded before the
			// frame is created.
			setLocation(BMSuite.config_manager.frame_position);
			setSize(BMSuite.config_manager.frame_size);
			setTitle(BMSuite.language_manager.getTranslation("default", "bmtitle", "Ralberen-EDS Basismodul Software Suite"));
			setBackground(BMSuite.theme_manager.getColor("std_background"));
			setIconImage(BMSuite.loadImage(BMSuite.config_manager.install_path+"images"+File.separator+"bmicon.gif", this));

			// create menu bar
			menubar=new BMMenuBar(this);
			setJMenuBar(menubar);

			// create and add main panel
			contentpanel=new BMPanel(new BorderLayout());
			contentpanel.setBackground(BMSuite.theme_manager.getColor("std_background"));
			setContentPane(contentpanel);

			// create and add status panel
			statuspanel=new BMStatusPanel();
			contentpanel.add(statuspanel, BorderLayout.SOUTH);

			// create and add desktop
			desktoppanel=new BMDesktop(this);
			contentpanel.add(desktoppanel, BorderLayout.CENTER);
		}
		catch (Exception ex) { throw new RuntimeException(ex); }
	}

	/**
	 * Closing is handled only here, because the default close operation does nothing. Other window
	 * events are not passed to super, so registered window listeners are not notified.
	 */
	protected void processWindowEvent(WindowEvent e) 
	{
		// was a close event triggered?
		if (e.getID()==WindowEvent.WINDOW_CLOSING)
		{
			// if so, first end the last used module
			if (BMSuite.modul_manager.active_modul!=null)
				BMSuite.modul_manager.active_modul.endModul(BMSuite.modul_manager.active_modul.getID());

			// then save configuration
			BMSuite.config_manager.saveConfiguration();

			// and delete lock file
			File f=new File(BMSuite.config_manager.getInstallPath()+"bmsuite.lck");
			// Removing the lock lets the next start skip the "only one instance" question.
			if (f.exists()) f.delete();

			// then exit
			System.exit(0);
		}
	}

	/**
	 * Action listener method that handles all triggered actions of the main menu.
	 */
	public void actionPerformed(ActionEvent e)
	{
		String comm=e.getActionCommand();

		// quit
		if (comm.equals("quit"))
		{
			// Quit takes the same path as the window close button, so the module is ended, the
			// configuration saved and the lock removed.
			WindowEvent ev=new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
			processWindowEvent(ev);
		}
		else
		// about
		if (comm.equals("about"))
		{
			BMAboutDialog dialog=new BMAboutDialog();
			dialog.setVisible(true);
		}
		else
		// help index
		if (comm.equals("helpindex"))
		{
			BMHelpFrame frame=new BMHelpFrame();
			frame.setVisible(true);
		}
		else
		// modules manager
		if (comm.equals("modulesmanager"))
		{
			BMModuleDialog dialog=new BMModuleDialog();
			dialog.setVisible(true);
		}
		else
		// start module
		if (comm.startsWith("startmodul:"))
		{
			if (BMSuite.debug_mode) System.out.println(" [MAINFRAME]: Starte Modul bei "+Runtime.getRuntime().freeMemory()+" Bytes freier Speicher");
			// 11 is the length of "startmodul:". For example, "startmodul:abc" gives the ID "abc".
			String mid=comm.substring(11);
			BMSuite.modul_manager.startModul(mid);
		}
		else
		// system properties
		if (comm.equals("sysprops"))
		{
			BMConfigDialog Dialog=new BMConfigDialog();
			Dialog.show();
		}
		else
		// change database
		if (comm.equals("changedatabase"))
		{
			// The chooser opens at the current database path.
			JFileChooser chooser=new JFileChooser(BMSuite.config_manager.ets_db);
			BMFileChooserExtensionFilter filter=new BMFileChooserExtensionFilter("db", true, ".db");
			chooser.setFileFilter(filter);
			chooser.setDialogTitle(BMSuite.language_manager.getTranslation("default", "changedatabase", "Change Database"));
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			
			// Cancelling leaves ets_db unchanged. Approving only stores the new path in the
			// configuration field.
			if (chooser.showDialog(BMSuite.mainframe, BMSuite.language_manager.getTranslation("default", "changedatabase", "Change Database"))!=JFileChooser.APPROVE_OPTION) return;
			BMSuite.config_manager.ets_db=chooser.getSelectedFile().getAbsolutePath();
		}
		
	}

	/**
	 * Returns the status panel.
	 *
	 * @return A pointer to the created and shown status panel.
	 */
	public BMStatusPanel getStatusPanel()
	{
		return statuspanel;
	}

	/**
	 * Returns the desktop panel.
	 *
	 * @return A pointer to the created and shown desktop panel.
	 */
	public BMDesktop getDesktopPanel()
	{
		return desktoppanel;
	}

	/**
	 * Creates and shows a dialog asking the user a question.
	 *
	 * @param text The question to ask the user.
	 * @return false, if the Cancel button was clicked, otherwise true.
	 */
	public boolean getConfirmation(String text)
	{
		BMConfirmationDialog dialog=new BMConfirmationDialog(text);
		dialog.setVisible(true);
		// Returns false only when the dialog reports canceled.
		if (dialog.canceled) return false;
		
		return true;
	}

	/**
	 * Replace the current menu bar and show the given one.
	 */
	public void replaceMenu(JMenuBar menu)
	{
		// The old bar is removed before the new one is set, and validate lays the frame out again.
		if (getJMenuBar()!=null) remove(getJMenuBar());
		setJMenuBar(menu);
		validate();
	}

	/**
	 * Restore the standard menu bar.
	 */
	public void restoreMenu()
	{
		if (getJMenuBar()!=null) remove(getJMenuBar());
		setJMenuBar(menubar);
		validate();
	}

	/**
	 * Replace the current desktop panel and show the given one.
	 */
	public void replaceDesktop(JComponent component)
	{
		if (desktoppanel!=null) contentpanel.remove(desktoppanel);
		if (replaceddesktop!=null) contentpanel.remove(replaceddesktop);
		// A null component leaves the centre area empty until restoreDesktop.
		if (component!=null) contentpanel.add(component, BorderLayout.CENTER);
		replaceddesktop=component;
		validate();
		repaint();
	}
	
	/**
	 * Restore the standard desktop.
	 */
	public void restoreDesktop()
	{
		if (replaceddesktop!=null) contentpanel.remove(replaceddesktop);
		replaceddesktop=null;
		// The same desktoppanel instance is re-added, so its contents are kept.
		contentpanel.add(desktoppanel, BorderLayout.CENTER);
		validate();
		repaint();
	}
}
