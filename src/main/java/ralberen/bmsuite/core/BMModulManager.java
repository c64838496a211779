package ralberen.bmsuite.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

// ##################################################################################################
// ##################################################################################################
// ##################################################################################################

/**
* This class represents the modulmanager, it handles all registrated moduls.
*/

public class BMModulManager
{
	// ==================================================
	protected HashMap	modules			= new HashMap();
	/**
	 * At most one module runs at a time. While this is set, startModul and unregisterModul do
	 * nothing. It is cleared only by endModul with the module's getID(), even if it was started
	 * under another of its IDs.
	 */
	protected BMModul	active_modul	= null;

	// #####################################################
	/**
	* Constructor.
	*/
	public BMModulManager()
	{
		// init instance
		super();
		
		// built filename
		String	path	= BMSuite.config_manager.install_path + "config" + File.separator + "modules.cfg";
		
		// debug infos
		if (BMSuite.debug_mode) System.out.println(" [MODULMANAGER]: Loading file \"" + path + "\".");
		
		// A missing or unreadable config file leaves the manager with no modules and no error.
		try
		{
			// open file
			FileInputStream			stream	= new FileInputStream(path);
			BufferedReader			reader	= new BufferedReader(new InputStreamReader(stream));
			String					line	= null;
			try
			{
		
			// read it
			while ((line = reader.readLine()) != null)
			{
				// trim it
				line	= line.trim();
						
				// got something ?
				if (line.length() == 0 || line.startsWith("#")) continue;
				
				// debug infos
				if (BMSuite.debug_mode) System.out.print(" [MODULMANAGER]: Loading module \"" + line + "\". ");
				
				// Each class line has its own try, so one bad line does not stop the rest from
				// loading.
				try
				{
					// try to load it
					Class	mclass	= Class.forName(line);
					// The class needs a public no-argument constructor and must be a BMModul.
					// Otherwise the cast or instantiation fails and the line is skipped.
					BMModul	mod		= (BMModul)mclass.newInstance();
					// A module without IDs is rejected as a failed load.
					if (mod.getIDs() == null) throw new Exception("");

					// debug infos
					if (BMSuite.debug_mode) System.out.println("Ok.");

					// go thru ids
					String[]	ids	= mod.getIDs().split(" ");
					// One instance is stored under every space-separated ID. Two spaces in a row
					// give an empty ID. An ID already in the map is replaced by the later module.
					for(int i=0;i<ids.length;i++)
					{
						// add it to the modules
						modules.put(ids[i],mod);
					}
				}
				catch(Exception me)
				{
					// debug infos
					if (BMSuite.debug_mode) System.out.println("Failed.");
				}
			}
			}
			finally
			{
				reader.close();
			}
		}
		catch (Exception e) {}
	}
	
	// #####################################################
	/**
	* Try to init all moduls.
	*/
	public void	initModules()
	{
		// go thru stored moduls
		Object[]	keys	= modules.keySet().toArray();
		// initModul runs once per key, so a module with several IDs is initialised once per ID, in
		// no fixed order.
		for (int i=0;i<keys.length;i++)
		{
			// get current key
			String	key	= (String)keys[i];
		
			// get current modul
			BMModul	mod	= (BMModul)modules.get(key);
		
			// call init of modul
			mod.initModul(key);
			
			// free modul
			mod	= null;
		}
	}

	// #####################################################
	/**
	* Try to start the given modul.
	* @param id The ID of the modul to start.
	*/
	public void	startModul(String id)
	{
		// if we have an active modul, we can't start another
		if (active_modul != null) return;
		
		// check if modul is registered
		if (!modules.containsKey(id)) return;
		
		// get the modul
		active_modul	= (BMModul)modules.get(id);
		
		// call its start
		active_modul.startModul(id);
	}
	
	// #####################################################
	/**
	* Removes a modul from registrated list and call its deinit method.
	* @param id The ID of the modul to remove.
	*/
	public void	unregisterModul(String id)
	{
		// if we have an active modul, we can't unregister one
		if (active_modul != null) return;

		// check if modul is registered
		if (!modules.containsKey(id)) return;
		
		// get the modul
		BMModul	mod	= (BMModul)modules.get(id);
		
		// remove it under each of its IDs, else saveConfig writes its class again for the others
		// and the next start loads it
		Object[]	keys	= modules.keySet().toArray();
		for (int i=0;i<keys.length;i++)
		{
			if (modules.get(keys[i]) != mod) continue;
			mod.deinitModul((String)keys[i]);
			modules.remove(keys[i]);
		}
		
		// save configuration
		saveConfig();
		
		// free modul
		mod	= null;
	}
	
	// #####################################################
	/**
	* Try to register a new modul.
	* @param classname The name of the modul to register.
	* @return false if we had problems.
	*/
	public boolean	registerModul(String classname)
	{
		// Only getID() is registered here, not getIDs(). If initModul throws, the module is not
		// added and false is returned. An existing entry with the same ID is replaced.
		try
		{
			// "register" the modul
			Class	mclass	= Class.forName(classname);
			BMModul	mod		= (BMModul)mclass.newInstance();
			if (mod.getID() == null) throw new Exception("");

			// init modul
			mod.initModul(mod.getID());
			
			// add it if ok
			modules.put(mod.getID(),mod);

			// save configuration
			saveConfig();
			
			// return ok
			return true;
		}
		catch(Exception e) {}
		
		// return failed
		return false;
	}
	
	// #####################################################
	/**
	* Notice from given modul that he has ended.
	* @param id The ID of the modul. 
	*/
	public void	endModul(String id)
	{
		// if we have no active modul, there is nothing to do here
		if (active_modul == null) return;
		
		// check is this id is at work
		if (!active_modul.getID().equals(id)) return;
		
		// "remove" the active modul
		active_modul	= null;
	}

	// #####################################################
	/**
	* Returns the number of registrated moduls.
	* @return The number of registrated moduls.
	*/
	public int	getModulesCount()
	{
		// This counts IDs, not distinct module instances.
		return modules.size();
	}
	
	// #####################################################
	/**
	* Save the current configuration.
	*/
	private void	saveConfig()
	{
		// The whole file is rewritten from the map, and write errors are ignored. A module with
		// several IDs is written once per ID, so a reload creates one instance per line.
		try
		{
			// prepare filename
			String	path	= BMSuite.config_manager.install_path + "config" + File.separator + "modules.cfg";

			// prepare content
			String	text	= "# -----------------------------------------------------------------------------\n";
					// Header lines start with "#", so the loader in the constructor skips them.
					text	= text + "# Sample Vendor Ltd\n";
					text	= text + "# Basismodul Software Suite\n";
					text	= text + "# Modul Konfigurations-Datei\n";
					text	= text + "# -----------------------------------------------------------------------------\n\n";

			// go thru modules
			Object[]	keys	= modules.keySet().toArray();
			for (int i=0;i<keys.length;i++)
			{
				// get current key
				String	key	= (String)keys[i];
			
				// get modul
				BMModul	mod	= (BMModul)modules.get(key);
				
				// write down its class name
				text	= text + mod.getClass().getName() + "\n";
			}
			
			// write file
			FileOutputStream	out		= new FileOutputStream(path);
			try
			{
				// getBytes uses the platform default charset, the same one the constructor's reader
				// uses.
				out.write(text.getBytes());
			}
			finally
			{
				out.close();
			}
		}
		catch(Exception e) {}
	}
}

// ##################################################################################################
// ##################################################################################################
// ##################################################################################################
