/*
 * Holds one help topic's caption and uri. toString returns the caption, so a tree display shows it
 * as the label.
 */
package ralberen.bmsuite.help;

import javax.swing.tree.DefaultMutableTreeNode;

public class BMHelpContentNode extends DefaultMutableTreeNode
{
	// Knoteninformation
	private String caption="";
	private String uri="";
	
	// Konstruktor
	public BMHelpContentNode(String caption,String uri)
	{
	super();
	
	this.caption=caption;
	this.uri=uri;
	
	}
	
	// ToString
	public String toString()
		{
		return(caption);
		
		}
	
	// Get
	public String getUri()
		{
		return(uri);
		
		}
}
