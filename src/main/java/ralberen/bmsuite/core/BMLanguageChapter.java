package ralberen.bmsuite.core;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Constructor loads a language file and put it in a BMLanguageChapter object.
 */
public class BMLanguageChapter
{
	protected String chapter="";
	protected String language="";
	/**
	 * Maps keyword to phrase, and BMLanguageManager reads it directly.
	 */
	protected HashMap phrases=new HashMap();

	/**
	 * Constructor: loads a language file and put it in a BMLanguageChapter object
	 *
	 * @param chapter The chapter to use for translation. The default chapter is "default" -- For translating components of a non-module part of the system.
	 * @param language The language to use for translation.
	 */
	public BMLanguageChapter(String chapter, String language)
	{
		try
		{
			// File path is <install>languages/<chapter>.<language>.
			String path=BMSuite.config_manager.getInstallPath()+"languages"+File.separator;
			path+=chapter+"."+language;

			if (BMSuite.debug_mode) System.out.println(" [LANGUAGE]: Loading file \""+path+"\"");
			FileInputStream stream=new FileInputStream(path);
			BufferedReader reader=new BufferedReader(new InputStreamReader(stream));
			try
			{
			String line=null;
			while ((line=reader.readLine())!=null)
			{
				line=line.trim();
				if (line.length()==0) continue;
				if (line.startsWith("#")) continue;
				// A trailing backslash continues the entry onto the next line, joined with a
				// space.
				while (line.endsWith("\\"))
				{
					line=line.substring(0, line.length()-1);
					String next=reader.readLine();
					if (next==null) break;
					line+=" ";
					line+=next.trim();
				}

				// Splitting on every "=" and rejoining parts 1.. keeps "=" inside values: "a=b=c"
				// gives key "a" and value "b=c". "a=" has only one part and is skipped.
				String parts[]=line.split("=");
				if (parts.length<2) continue;
				if (parts[0].length()==0) continue;

				String val="";
				for (int i=1; i<parts.length; i++)
				{
					val+=parts[i];
					if (i<parts.length-1) val+="=";
				}

				// "^#" in a value becomes a newline.
				val=val.replaceAll("\\^#", "\n");
				// A later duplicate key overwrites the earlier one.
				phrases.put(parts[0], val);
			}

			}
			finally
			{
				reader.close();
				stream.close();
			}
		}
		catch (Exception ex)
		{
			// On error, the phrases read so far are kept, and missing ones fall back to the
			// caller's default.
			if (BMSuite.debug_mode) System.out.println(" [LANGUAGE]: Error loading file \""+chapter+"\"");
		}
	}
}
