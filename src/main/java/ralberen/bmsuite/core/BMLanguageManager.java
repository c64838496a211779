package ralberen.bmsuite.core;

import java.util.HashMap;

/**
 * This manager manages all language chapters of the BMSuite, no matter if they belong to the
 * operating system or to a module.
 */
public class BMLanguageManager
{
	/**
	 * Maps chapter name to BMLanguageChapter.
	 */
	protected HashMap chapters=new HashMap();

	/**
	 * Constructor sets default language chapter.
	 */
	public BMLanguageManager()
	{
		// The default chapter is always loaded, in the configured language.
		BMLanguageChapter chapter=new BMLanguageChapter("default", BMSuite.config_manager.language);
		chapters.put("default", chapter);
	}

	/**
	 * Adds a specific language chapter to manager.
	 *
	 * @param name The chapter to use for translation. The default chapter is "default" -- For translating components of a non-module part of the system.
	 * @param language The language to use for translation.
	 */
	public void addChapter(String name, String language)
	{
		BMLanguageChapter chapter=new BMLanguageChapter(name, language);
		// Adding a name that already exists replaces that chapter.
		chapters.put(name, chapter);
	}

	/**
	 * Removes a specific language chapter from manager.
	 *
	 * @param name The chapter name
	 */
	public void removeChapter(String name)
	{
		// Unknown names are ignored.
		if (!chapters.containsKey(name)) return;

		BMLanguageChapter chap=(BMLanguageChapter)chapters.get(name);
		chapters.remove(name);
		// Clearing the phrases means any reference still held elsewhere no longer translates
		// anything.
		chap.phrases.clear();
		chap=null;
	}

	/**
	 * Translates a phrase from a given chapter.
	 *
	 * @param chapter The chapter to use for translation. The default chapter is "default" -- For translating components of a non-module part of the system.
	 * @param keyword The keyword to translate.
	 * @param defaultvalue The value to return if the keyword could not be found. You can use the english version.
	 *
	 * @return The translated phrase or the the defaultvalue if the phrase could not be found.
	 */
	public String getTranslation(String chapter, String keyword, String defaultvalue)
	{
		try
		{
			// A missing chapter or keyword yields defaultvalue, so callers should pass a readable
			// fallback.
			if (!chapters.containsKey(chapter)) return defaultvalue;
			BMLanguageChapter ch=(BMLanguageChapter)chapters.get(chapter);
			if (!ch.phrases.containsKey(keyword)) return defaultvalue;

			return (String)ch.phrases.get(keyword);		
		}
		catch (Exception ex)
		{
		}

		// Reached only when the lookup throws.
		return defaultvalue;		
	}
}
