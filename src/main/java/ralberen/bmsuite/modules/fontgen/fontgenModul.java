/*
 * Registers a launcher button for the font editor, and when started swaps in the module's own
 * desktop and menu bar. The module instance, listener, desktop, menu bar and current font are kept
 * in static fields that other font editor classes read directly. Ending the module restores the
 * main frame's menu and desktop and clears those statics, except the current font.
 */
package ralberen.bmsuite.modules.fontgen;

import ralberen.bmsuite.core.BMModul;
import ralberen.bmsuite.core.BMSuite;

import java.io.File;

import javax.swing.ImageIcon;

public class fontgenModul extends BMModul {
	public static fontgenModul					instance		=	null;
	public static FontgenDesktop				desktop			=	null;
	public static FontgenActionListener			listener		=	null;
	public static FontgenMenuBar				menubar			=	null;

	public static FontgenFont					actfont			=	null;


	public String getID(){
		return "fontgen";
	}
	public String getIDs(){
		return "fontgen";
	}
	public String getShortName(){
		return "Font Generator and Editor";
	}
	public String getAuthor(){
		return "Example Automation/Doe";
	}
	public int getBuild(){
		return 1;
	}
	public void initModul(String id){
		ImageIcon icon=new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" + File.separator +"modules" + File.separator +"fontgen"+ File.separator + "fontgen.gif");
		String cap="Font Editor";
		String tool="Font Editor";
		// register to main frame
		BMSuite.mainframe.getDesktopPanel().createModulButton(cap, tool, icon, "fontgen");

	}
	public void deinitModul(String id){
		BMSuite.mainframe.getDesktopPanel().removeModulButton("fontgen");
	}
	public void startModul(String id){
		instance		=	this;

		// The listener is created before the desktop and menu bar so that components built
		// afterwards which read fontgenModul.listener, as FontgenWorkspace does for each button,
		// get a non-null listener.
		listener		=	new FontgenActionListener();
		desktop			=	new FontgenDesktop();
		menubar			=	new FontgenMenuBar();
		// replace desktop
		BMSuite.mainframe.replaceDesktop(desktop);
		// replace menu bar
		BMSuite.mainframe.replaceMenu(menubar);



	}
	public void endModul(String id){
		menubar			=	null;
		BMSuite.mainframe.restoreMenu();
		BMSuite.mainframe.restoreDesktop();
		BMSuite.modul_manager.endModul("fontgen");

		instance		=	null;
		desktop			=	null;
		listener		=	null;

	}

}
