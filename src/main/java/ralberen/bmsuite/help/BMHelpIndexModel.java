package ralberen.bmsuite.help;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.utils.BMExtensionFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.DefaultListModel;

/**
 * List model of all *.hli index files in the language's index directory, sorted by caption.
 */
public class BMHelpIndexModel extends DefaultListModel
{
	private class BMEntryComparator implements Comparator
	{
		public int compare(Object o1,Object o2)
		{
			BMIndexEntry e1=(BMIndexEntry)o1;
			BMIndexEntry e2=(BMIndexEntry)o2;

			// vergleiche die strings...
			return e1.toString().compareTo(e2.toString());
		}
	}

	private class BMIndexEntry
	{
		// caption
		private String cap="";

		// uri
		private String uri="";

		public String toString()
		{
			return cap;
		}
	}

	// dir, in dem die index stehen
	private String helpdir="";

	// die index-eintrage
	private ArrayList entries=new ArrayList();

	public BMHelpIndexModel()
	{
		// das basis-dir
		helpdir=BMSuite.config_manager.getInstallPath()+"help"+File.separator+BMSuite.config_manager.language+File.separator+"index"+File.separator;

		// lade den index
		readIndex();
	}

	private void readIndex()
	{
		// methode, um die index aufzubauen
		File file=new File(helpdir);
		File[] fs=file.listFiles(new BMExtensionFilter("hli,",false));

		// alle index-dateien durchgehen
		for (int i=0;fs!=null && i<fs.length;i++)
		{
			String fn=fs[i].getName();

			// verarbeite index-datei
			readIndexFile(fn);
		}

		// sortiere die einträge (manuell)
		try
		{
			// als object[]
			Object[] items=entries.toArray();

			// sortiere
			Arrays.sort(items,new BMEntryComparator());

			// speichere dies
			entries.clear();
			for (int i=0;i<items.length;i++)
				entries.add(items[i]);
		}
		catch (Exception ex)
		{}
	}

	// ----------------------------------------------------------------------
	// methoden für das JList-Objekt
	// ----------------------------------------------------------------------
	public int getSize()
	{
		return entries.size();
	}

	public Object getElementAt(int index)
	{
		if (index>=0 && index<entries.size())
		  return entries.get(index);
		else return null;
	}

	private void readIndexFile(String filename)
	{
		// methode, um eine spezifische index datei einzulesen
		try
		{
			FileInputStream stream=new FileInputStream(helpdir+filename);
			BufferedReader reader=new BufferedReader(new InputStreamReader(stream));
			String line=null;
			while ((line=reader.readLine())!=null)
			{
				line=line.trim();

				if (line.length()==0 || line.startsWith("#"))
					continue;

				// splitte die zeile in ihre zwei teile
				String parts[]=line.split("#!#");
				if (parts.length<1) continue;

				// erzeuge einen index-eintrag
				BMIndexEntry en=new BMIndexEntry();
				en.cap=parts[0];
				if (parts.length>1)
				  en.uri=parts[1];

				// füge den eintrag ein
				entries.add(en);
			}
			reader.close();
			stream.close();
		}
		catch (Exception e)
		{
			// wir können den index nicht finden
		}
	}

	public String getUri(int index)
	{
		// liefere eine uri zurück
		if (index>=0 && index<entries.size())
		{
			BMIndexEntry en=(BMIndexEntry)entries.get(index);
			return en.uri;
		}
		else return null;
	}

	/**
	 * Returns the first entry whose caption starts with search, or -1. Sorting keeps all such
	 * entries in one contiguous run. Binary search hits one of them and the code walks back to the
	 * run's start. Example: [ab, ba, bb, bc, ca] with "b" hits 2 and returns 1.
	 */
	public int findIndex(String search)
	{
		// versuche einen passenden index-eintrag zu finden...
		int l_border=0;
		int r_border=entries.size();
		int last=-1;

		while (l_border>=0 && l_border<r_border)
		{
			// finde die hälfte
			int pos=(l_border+r_border)/2;

			// hole dir das element
			String e=entries.get(pos).toString();

			if (e.startsWith(search))
			{
				// lade den text... wir haben gewinnt... jetzt müssen wir aber
				// überlegen, ob wir nicht noch weiter vorne landen
				last=pos;
				pos--;

				for (;pos>=0;pos--)
				{
					e=entries.get(pos).toString();
					if (e.startsWith(search))
						last=pos;
					else pos=0;
				}

				// fertig..
				return last;
			}

			if (e.compareTo(search)<0)
				l_border=pos+1;
			else r_border=pos;
		}

		return last;
	}
}
