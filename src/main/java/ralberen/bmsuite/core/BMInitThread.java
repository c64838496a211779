/*
 * Runs the startup sequence on its own thread: loads the configuration, then creates the language,
 * theme and module managers in that order, because the main frame built later reads all three from
 * BMSuite. The splash progress rises from 1 to 5 as steps finish. Any exception hides the splash
 * and ends in a critical exit.
 */
package ralberen.bmsuite.core;

import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;

/**
 * A thread for the intialization of all BMSuite managers.
 */
public class BMInitThread extends Thread
{
	protected BMSplashScreen splashscreen=null;

	public BMInitThread(BMSplashScreen splashscreen)
	{
		this.splashscreen=splashscreen;
	}

	public void run()
	{
		try
		{
			if (!BMSuite.config_manager.loadConfiguration())
				BMSuite.exitCritical("Configuration missing or corrupt file");

			splashscreen.setProgress(1);
			BMSuite.language_manager=new BMLanguageManager();
			
			splashscreen.setProgress(2);
			BMSuite.theme_manager=new BMThemeManager();
			
			splashscreen.setProgress(3);
			BMSuite.modul_manager=new BMModulManager();

			splashscreen.setProgress(4);

			// check for instance lock file
			try
			{
				File f=new File(BMSuite.config_manager.getInstallPath()+"bmsuite.lck");
				if (f.exists())
				{
					// Centers a 400 by 160 area on screen; for example, a 1920 by 1080 screen
					// gives x=760 and y=460.
					int x=(Toolkit.getDefaultToolkit().getScreenSize().width-400)/2;
					int y=(Toolkit.getDefaultToolkit().getScreenSize().height-160)/2;
					BMConfirmationDialog dialog=new BMConfirmationDialog(BMSuite.language_manager.getTranslation("default", "onlyoneinstance", "A lock file already exists. Are you sure you want to start a new instance?"), new Point(x,y));
					dialog.setVisible(true);
					if (dialog.wasCanceled()) System.exit(0);
				}
				else
					f.createNewFile();
			}
			catch (Exception ex)
			{
				// A failure in the lock file check is only logged, and startup goes on.
				ex.printStackTrace();
			}

			// show debug dialog if necessary
			if (BMSuite.debug_mode)
			{
				BMDebugDialog debug=new BMDebugDialog();
				debug.setVisible(true);
			}

			// show mainframe and initialize modules
			BMSuite.mainframe=new BMMainFrame();

			splashscreen.setProgress(5);
			// Modules are initialized only after the main frame exists and before it is shown.
			BMSuite.modul_manager.initModules();

			BMSuite.mainframe.setVisible(true);

			// hide splashscreen
			splashscreen.setVisible(false);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			splashscreen.setVisible(false);
			BMSuite.exitCritical("Initialization failed: "+ex);
		}
	}
}
