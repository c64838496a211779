package ralberen.bmsuite.core;

/**
 * Abstract modul class. Can be derived to implement any type of module in the suite.
 */

public abstract class BMModul
{
	/**
	 * State codes returned by getState.
	 */
	public static final int BMMODULOK=0;
	public static final int BMMODULERROR=1;
	public static final int BMMODULCRITICAL=2;
	
	/**
	 * Returns the ID that identifies the modul.
	 */
	public String getID()
	{
		// The base returns null. The main frame passes getID() to endModul, so a subclass that
		// does not override this receives null.
		return null;
	}

	/**
	 * Returns a list of seperated IDs if this modules represents a module consisting
	 * of multiple components with different source code.
	 */
	public String getIDs()
	{
		return null;
	}

	/**
	 * Returns the short name of the modul.
	 */
	public String getShortName()
	{
		return "Not named";
	}
	
	/**
	 * Returns the name of the modul author.
	 */
	public String getAuthor()
	{
		return "Unknown";
	}
	
	/**
	 * Returns a short description of the modul.
	 */
	public String getDescription()
	{
		return "No description available";
	}

	/**
	 * Returns the version number of the modul.
	 */
	public int getVersion()
	{
		// The default version is 2 with build 0, which isCompatible accepts.
		return 2;
	}

	/**
	 * Returns the build number of the modul.
	 */
	public int getBuild()
	{
		return 0;
	}

	/**
	 * Returns true if this modul is compatible with the given versionnumber.
	 */
	public boolean isCompatible(int version, int build)
	{
		// Versions below 1 are rejected, and version 1 needs a build above 1. For example, 1.1 is
		// false, 1.2 is true and 2.0 is true.
		if (version<1) return false;
		if ((version==1) && (build<=1)) return false;
		return true;
	}

	/**
	 * Initializes the modul and prepares its GUI elements. This
	 * method should be overridden in the subclass.
	 *
	 * @param id The modul identifier string
	 */
	public void initModul(String id)
	{
	}

	/**
	 * Deallocates the GUI elements and cleans up all other static elements
	 * of the modul. This method should be overridden in the subclass.
	 *
	 * @param id The modul identifier string.
	 */
	public void deinitModul(String id)
	{
	}

	/**
	 * Starts the modul. This method should be overridden in the subclass and
	 * should be called only if the user activates it.
	 *
	 * @param id The modul identifier string.
	 */
	public void startModul(String id)
	{
	}

	/**
	 * Stops all actions and cleans up all GUI elements. This method should be
	 * overridden in the subclass.
	 *
	 * @param id The modul identifier string.
	 */
	public void endModul(String id)
	{
	}

	/**
	 * Returns the current state of the modul. This method should be overridden
	 * in the subclass.
	 *
	 * @return The state as defined in BMModul.
	 */
	public int getState()
	{
		// The base always reports OK.
		return BMModul.BMMODULOK;
	}

}
