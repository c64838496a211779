/*
 * Builds the help tree for the configured language from the XML index files in
 * help/<language>/index under the install path. The tree starts with a null root, and readContents
 * replaces it. It reads bmsuite.hlc first so that its topics come first, then every other file
 * returned by the filter. Each file's top-level help elements, together with their nested help
 * elements, become BMHelpContentNode children.
 */
package ralberen.bmsuite.help;

import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.utils.BMExtensionFilter;

import java.io.File;
import java.util.List;

import javax.swing.tree.DefaultTreeModel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.DOMBuilder;

public class BMHelpContentModel extends DefaultTreeModel
{
	// Konstruktor
	public BMHelpContentModel()
	{
	super(null);
	readContents();
	
	}
	
	// Liest die Contents
	private void readContents()
	{
	BMHelpContentNode root=new BMHelpContentNode(BMSuite.language_manager.getTranslation("default","helpcontentroot","Documents"),"");
	
	// Erstmal die ARCSuite-eigene Datei lesen
	readContentFile("bmsuite.hlc",root);
	
	// Alle anderen der aktuellen Sprache lesen
	String base=BMSuite.config_manager.getInstallPath()+"help"+File.separator+BMSuite.config_manager.language+File.separator+"index"+File.separator;
	
	File file=new File(base);
	File[] fs=file.listFiles(new BMExtensionFilter("hlc,",false));
	// listFiles returns null when the directory is missing or unreadable, and then only
	// bmsuite.hlc's topics appear. The order of the other files follows listFiles.
	if (fs!=null)
		{
		for (int i=0;i<fs.length;i++)
			{
			String fn=fs[i].getName();
			// Skipping this file, whatever its letter case, keeps its topics from being added
			// twice.
			if (fn.equalsIgnoreCase("bmsuite.hlc")) continue;
			readContentFile(fn,root);	
			}
		}

	// Fertig
	setRoot(root);
	
	}
	
	// Liest ein Content-File
	private void readContentFile(String filename,BMHelpContentNode root)
	{
	try
		{
		String base=BMSuite.config_manager.getInstallPath()+"help"+File.separator+BMSuite.config_manager.language+File.separator+"index"+File.separator;
		
		File file=new File(base+filename);
		DOMBuilder builder=new DOMBuilder();
		// A missing file is skipped. A parse error is discarded, and any topics already attached
		// stay in the tree.
		if (file.exists())
			{
			Document doc=builder.build(file);
			
			// Hauptknoten
			Element node=doc.getRootElement();
			List chs=node.getChildren("help");
			for (int i=0;i<chs.size();i++)
				{
				Element c=(Element)chs.get(i);
				parseNode(c,root);
				
				}
			}
				}
    	catch(Exception e)
    		{
    		}

    }

    // Parst einen Knoten
    private void parseNode(Element node,BMHelpContentNode parent)
    {
    Element n=node.getChild("caption");
    // A missing caption or uri element becomes an empty string.
    String caption="";
    if (n!=null)
    	{
    	caption=n.getText();
    	}
    	
    n=node.getChild("uri");
    String uri="";
    if (n!=null)
    	{
    	uri=n.getText();
    	}
    
    BMHelpContentNode result=new BMHelpContentNode(caption,uri);
    List chs=node.getChildren("help");
	for (int i=0;i<chs.size();i++)
		{
		Element c=(Element)chs.get(i);
		parseNode(c,result);
		
		}

			
    // The node is attached only after its whole subtree has been built.
    parent.add(result);
    
    }
}
