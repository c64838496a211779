/*
 * Opens each activated hyperlink in the pane given at construction, skipping the frame's history
 * list; enter and exit events are ignored, and a failed load is silently swallowed.
 */
package ralberen.bmsuite.help;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class BMHelpLinkListener implements HyperlinkListener
{
	private JEditorPane view=null;

	public BMHelpLinkListener(JEditorPane view)
	{
		// übernehme den dokumentbezug
		this.view=view;
	}

	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		if (e.getEventType()==HyperlinkEvent.EventType.ACTIVATED)
		{
			// linkanwahl
			try
			{
				view.setPage(e.getURL().toString());
			}
			catch (Exception ex)
			{}
		}
	}
}
