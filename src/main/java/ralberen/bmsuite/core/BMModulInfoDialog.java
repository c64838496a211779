/*
 * Shows a module's info text in a modal, undecorated 300x600 dialog. The constructor first parses
 * the text with analyseInfos, so the fields already hold parsed values when the components are
 * built from them. Header fields fill a caption/value grid at the top, six multi-line chapters
 * fill read-only text areas in the middle, and a close button sits at the bottom. The button's
 * action and the nested key adapter (Enter or Escape) both call hide(). The constructor never
 * shows the dialog itself, and colours, fonts and caption texts come from the static BMSuite theme
 * and language managers.
 */
package ralberen.bmsuite.core;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

// ##################################################################################################
// ##################################################################################################
// ##################################################################################################
/**
* This class represents the infodialog of a modul, it loads
* the infos from the given string and presents them to the user.
*/

public class BMModulInfoDialog extends JDialog implements ActionListener
{
	// #########################################################################
	/**
	* This class is for the keyevents of the dialog.
	*/
	protected static class BMDialogKeyAdapter extends KeyAdapter
	{
		// ====================================================
		private BMModulInfoDialog		owner			= null;
		
		// #####################################################
		/**
		* Constructor.
		* @param dialog The dialog this adapter belongs to.
		*/
		protected BMDialogKeyAdapter(BMModulInfoDialog dialog)
		{
			// call base
			super();
			
			// remember values
			owner = dialog;
		}
		
		// #####################################################
		/*
		* Closes the dialog on enter or escape.
		*/
		public void	keyReleased(KeyEvent e)
		{
			// get keycode
			int	mykey	= e.getKeyCode();
			
			// handle it
			if (mykey == KeyEvent.VK_ENTER || mykey == KeyEvent.VK_ESCAPE) owner.hide();
		}
	}

	// ==================================================
	// data objects
	private String			name			= "No name";
	/**
	 * These defaults stay on screen when the [head] chapter has no matching key, or when its line
	 * does not split on "=" into exactly two parts.
	 */
	private String			author			= "No author";
	private String			version			= "0.00";
	private String			languages		= "none";
	private String			release			= "Not released";
	
	/**
	 * The chapter texts start empty and grow by one trimmed line plus "\n" per content line, so
	 * description lines "a" and "b" give "a\nb\n".
	 */
	private String			description		= "";
	private String			dependencies	= "";
	private String			conflicts		= "";
	private String			classes			= "";
	/**
	 * Filled from the "[images]" chapter, not from one called "[pictures]".
	 */
	private String			pictures		= "";
	private String			files			= "";

	// #####################################################
	/**
	* Constructor.
	* @param frame The ownerframe of this dialog.
	* @param infotext The infostring to analyse.
	*/
	public BMModulInfoDialog(JDialog frame,String infotext)
	{
		// call base
		super(frame);
		
		// analyse infos
		analyseInfos(infotext);
		
		// set background and foreground
		Color	background	= BMSuite.theme_manager.getColor("std_background");
		// Both colours are fetched once and reused for every component, so a theme change does not
		// reach a dialog that is already built.
		Color	foreground	= BMSuite.theme_manager.getColor("std_foreground");
		
		// set the fonts
		Font	boldFont	= BMSuite.theme_manager.getFont("normalbold");
		// The bold font is used for captions and the button, and the plain font for values and
		// text areas.
		Font	plainFont	= BMSuite.theme_manager.getFont("normalplain");

		// create a keyadapter for events
		BMDialogKeyAdapter	keyadapter	= new BMDialogKeyAdapter(this);

		// prepare dialog
		setSize(300,600);
		// Being modal, showing the dialog blocks the caller until hide() runs from the button or
		// the key adapter.
		setModal(true);
		// Without decorations there is no title-bar close control, so only the close button and
		// the Enter/Escape handler can close the dialog.
		setUndecorated(true);
		// The width and height passed here must match setSize above, or the centring is computed
		// for a different size than the dialog has.
		setLocation(BMSuite.getCenterOfFrame(BMSuite.mainframe,300,600));
		setBackground(background);

		// create the border
		BMPanel	cpanel	= new BMPanel(new BorderLayout());
		cpanel.setBackground(background);
		// The raised bevel is the dialog's only visible frame, because the window has no
		// decorations.
		cpanel.setBorder(BorderFactory.createRaisedBevelBorder());
		setContentPane(cpanel);
		
		// create the info part top
		BMPanel	panel	= new BMPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
		panel.setBackground(background);
		
		// create the caption part1
		BMPanel	cappanel	= new BMPanel(new GridLayout(5,1));
		// The five rows must match the five caption labels added below and the five value rows in
		// vpanel, so that each caption lines up with its value.
		cappanel.setBackground(background);
		
		// Each caption is the translated text, or the given fallback such as "Name", plus ": ".
		JLabel	cap	= new JLabel(BMSuite.language_manager.getTranslation("default","name","Name")+": ");
		cap.setBackground(background);
		cap.setForeground(foreground);
		cap.setFont(boldFont);
		cappanel.add(cap);
		
		cap = new JLabel(BMSuite.language_manager.getTranslation("default","author","Author")+": ");
		cap.setBackground(background);
		cap.setForeground(foreground);
		cap.setFont(boldFont);
		cappanel.add(cap);
		
		cap = new JLabel(BMSuite.language_manager.getTranslation("default","version","Version")+": ");
		cap.setBackground(background);
		cap.setForeground(foreground);
		cap.setFont(boldFont);
		cappanel.add(cap);
		
		cap = new JLabel(BMSuite.language_manager.getTranslation("default","languages","Languages")+": ");
		cap.setBackground(background);
		cap.setForeground(foreground);
		cap.setFont(boldFont);
		cappanel.add(cap);
		
		cap = new JLabel(BMSuite.language_manager.getTranslation("default","released","Released")+": ");
		cap.setBackground(background);
		cap.setForeground(foreground);
		cap.setFont(boldFont);
		cappanel.add(cap);
		
		panel.add(cappanel,BorderLayout.WEST);
		
		// create the caption part2
		BMPanel	vpanel	= new BMPanel(new GridLayout(5,1));
		vpanel.setBackground(background);
		
		// These values are already parsed, because analyseInfos ran before any component was
		// built.
		cap	= new JLabel(name);
		cap.setBackground(background);
		cap.setForeground(foreground);
		cap.setFont(plainFont);
		vpanel.add(cap);
		
		cap	= new JLabel(author);
		cap.setBackground(background);
		cap.setForeground(foreground);
		cap.setFont(plainFont);
		vpanel.add(cap);
		
		cap	= new JLabel(version);
		cap.setBackground(background);
		cap.setForeground(foreground);
		cap.setFont(plainFont);
		vpanel.add(cap);
		
		cap	= new JLabel(languages);
		cap.setBackground(background);
		cap.setForeground(foreground);
		cap.setFont(plainFont);
		vpanel.add(cap);
		
		cap	= new JLabel(release);
		cap.setBackground(background);
		cap.setForeground(foreground);
		cap.setFont(plainFont);
		vpanel.add(cap);
		
		panel.add(vpanel,BorderLayout.CENTER);
		
		cpanel.add(panel,BorderLayout.NORTH);
		
		// create the info part bottom
		panel	= new BMPanel(new GridLayout(6,1));
		panel.setBackground(background);
		panel.setBorder(BorderFactory.createEmptyBorder(0,4,0,4));
		
		BMPanel	tpanel	= new BMPanel(new BorderLayout());
		tpanel.setBackground(background);

		cap	= new JLabel(BMSuite.language_manager.getTranslation("default","description","Description")+": ");
		cap.setBackground(background);
		cap.setForeground(foreground);
		cap.setFont(boldFont);
		tpanel.add(cap,BorderLayout.NORTH);
		
		JTextArea	text	= new JTextArea(description);
		// The area is disabled so the user cannot edit it, and setDisabledTextColor below keeps
		// its text in the theme foreground instead of the greyed disabled colour.
		text.setEnabled(false);
		text.setBackground(background);
		// Word wrapping with line wrap keeps long lines inside the width, so the scroll pane only
		// needs to scroll vertically.
		text.setWrapStyleWord(true);
		text.setLineWrap(true);
		text.setDisabledTextColor(foreground);
		text.setFont(plainFont);
		text.setBorder(BorderFactory.createEmptyBorder());
		JScrollPane	scroller	= new JScrollPane(text);
		// The viewport colour fills the space below short text, so it must match the dialog
		// background.
		scroller.getViewport().setBackground(background);
		scroller.setBorder(BorderFactory.createLoweredBevelBorder());
		tpanel.add(scroller,BorderLayout.CENTER);
		
		panel.add(tpanel);
		
		// build dependencies
		tpanel	= new BMPanel(new BorderLayout());
		tpanel.setBackground(background);

		cap	= new JLabel(BMSuite.language_manager.getTranslation("default","dependencies","Dependencies")+": ");
		cap.setBackground(background);
		cap.setForeground(foreground);
		cap.setFont(boldFont);
		tpanel.add(cap,BorderLayout.NORTH);
		
		// The same read-only area, scroll pane and caption pattern repeats for each chapter below,
		// and the only change is the field shown.
		text	= new JTextArea(dependencies);
		text.setEnabled(false);
		text.setBackground(background);
		text.setWrapStyleWord(true);
		text.setLineWrap(true);
		text.setDisabledTextColor(foreground);
		text.setFont(plainFont);
		text.setBorder(BorderFactory.createEmptyBorder());
		scroller	= new JScrollPane(text);
		scroller.getViewport().setBackground(background);
		scroller.setBorder(BorderFactory.createLoweredBevelBorder());
		tpanel.add(scroller,BorderLayout.CENTER);
		
		panel.add(tpanel);

		// build conflicts
		tpanel	= new BMPanel(new BorderLayout());
		tpanel.setBackground(background);

		cap	= new JLabel(BMSuite.language_manager.getTranslation("default","conflicts","Conflicts")+": ");
		cap.setBackground(background);
		cap.setForeground(foreground);
		cap.setFont(boldFont);
		tpanel.add(cap,BorderLayout.NORTH);
		
		text	= new JTextArea(conflicts);
		text.setEnabled(false);
		text.setBackground(background);
		text.setWrapStyleWord(true);
		text.setLineWrap(true);
		text.setDisabledTextColor(foreground);
		text.setFont(plainFont);
		text.setBorder(BorderFactory.createEmptyBorder());
		scroller	= new JScrollPane(text);
		scroller.getViewport().setBackground(background);
		scroller.setBorder(BorderFactory.createLoweredBevelBorder());
		tpanel.add(scroller,BorderLayout.CENTER);
		
		panel.add(tpanel);

		// build classes
		tpanel	= new BMPanel(new BorderLayout());
		tpanel.setBackground(background);

		cap	= new JLabel(BMSuite.language_manager.getTranslation("default","classes","Classes")+": ");
		cap.setBackground(background);
		cap.setForeground(foreground);
		cap.setFont(boldFont);
		tpanel.add(cap,BorderLayout.NORTH);
		
		text	= new JTextArea(classes);
		text.setEnabled(false);
		text.setBackground(background);
		text.setWrapStyleWord(true);
		text.setLineWrap(true);
		text.setDisabledTextColor(foreground);
		text.setFont(plainFont);
		text.setBorder(BorderFactory.createEmptyBorder());
		scroller	= new JScrollPane(text);
		scroller.getViewport().setBackground(background);
		scroller.setBorder(BorderFactory.createLoweredBevelBorder());
		tpanel.add(scroller,BorderLayout.CENTER);
		
		panel.add(tpanel);

		// build pictures
		tpanel	= new BMPanel(new BorderLayout());
		tpanel.setBackground(background);

		cap	= new JLabel(BMSuite.language_manager.getTranslation("default","pictures","Pictures")+": ");
		cap.setBackground(background);
		cap.setForeground(foreground);
		cap.setFont(boldFont);
		tpanel.add(cap,BorderLayout.NORTH);
		
		// Shows the text gathered from the "[images]" chapter.
		text	= new JTextArea(pictures);
		text.setEnabled(false);
		text.setBackground(background);
		text.setWrapStyleWord(true);
		text.setLineWrap(true);
		text.setDisabledTextColor(foreground);
		text.setFont(plainFont);
		text.setBorder(BorderFactory.createEmptyBorder());
		scroller	= new JScrollPane(text);
		scroller.getViewport().setBackground(background);
		scroller.setBorder(BorderFactory.createLoweredBevelBorder());
		tpanel.add(scroller,BorderLayout.CENTER);
		
		panel.add(tpanel);

		// build files
		tpanel	= new BMPanel(new BorderLayout());
		tpanel.setBackground(background);

		cap	= new JLabel(BMSuite.language_manager.getTranslation("default","files","Files")+": ");
		cap.setBackground(background);
		cap.setForeground(foreground);
		cap.setFont(boldFont);
		tpanel.add(cap,BorderLayout.NORTH);
		
		text	= new JTextArea(files);
		text.setEnabled(false);
		text.setBackground(background);
		text.setWrapStyleWord(true);
		text.setLineWrap(true);
		text.setDisabledTextColor(foreground);
		text.setFont(plainFont);
		text.setBorder(BorderFactory.createEmptyBorder());
		scroller	= new JScrollPane(text);
		scroller.getViewport().setBackground(background);
		scroller.setBorder(BorderFactory.createLoweredBevelBorder());
		tpanel.add(scroller,BorderLayout.CENTER);
		
		panel.add(tpanel);

		// CENTER takes all height left over after the header at NORTH and the button at SOUTH.
		cpanel.add(panel,BorderLayout.CENTER);
		
		// create close button
		JButton	button	= new JButton(BMSuite.language_manager.getTranslation("default","close","Close"));
		// actionPerformed does not read this command, so any action from the button hides the
		// dialog.
		button.setActionCommand("close");
		button.setBackground(background);
		button.setBorderPainted(true);
		button.setFocusPainted(false);
		// The key adapter is attached only to the button, so Enter and Escape close the dialog
		// only while the button has focus.
		button.addKeyListener(keyadapter);
		button.setFont(boldFont);
		button.setForeground(foreground);
		button.addActionListener(this);
		// Zero insets keep the button's height close to its text height.
		button.setMargin(new Insets(0,0,0,0));
		cpanel.add(button,BorderLayout.SOUTH);
	}

	// #####################################################
	/**
	* Handle actions coming in from the buttons.
	* @param e The incoming event.
	*/
	public void	actionPerformed(ActionEvent e)
	{
		// hide() ends the modal wait without disposing the dialog, so the same instance can be
		// shown again.
		hide();
	}

	// #####################################################
	/**
	* Analyse the infostring and set the according params.
	* @param infotext The text to analyse.
	*/
	private void	analyseInfos(String infotext)
	{
		// check for malicious infotext
		try
		{
		
		// analyse it
		String[]	lines	= infotext.split("\n");
		// Chapter stays empty until a line starting with "[" appears, so lines before the first
		// such line are dropped. Any "[...]" line becomes the chapter, and the content of unknown
		// chapters is ignored. Chapter names are compared case-insensitively against the whole
		// trimmed line. In [head], "Version=1.2" sets version to "1.2", while "a=b=c" or "name="
		// give other than two parts and are skipped. A null infotext throws at split, the catch
		// swallows it, and all defaults remain.
		String		chapter	= "";
		
		// go thru lines
		for (int i=0;i<lines.length;i++)
		{
			// get current line
			String	line	= lines[i].trim();
			
			// should we care ?
			if (line.length() == 0) continue;
			
			// check for chapter
			if (line.startsWith("["))
			{
				// remember it
				chapter	= line;
			}
			// no
			else
			{
				// headerdata ?
				if (chapter.equalsIgnoreCase("[head]"))
				{
					// split the line
					String[]	ps	= line.split("=");
					
					// header line ?
					if (ps.length == 2)
					{
						// check for values
						if (ps[0].equalsIgnoreCase("name")) name = ps[1];
						else if (ps[0].equalsIgnoreCase("version")) version = ps[1];
						else if (ps[0].equalsIgnoreCase("author")) author = ps[1];
						else if (ps[0].equalsIgnoreCase("languages")) languages = ps[1];
						else if (ps[0].equalsIgnoreCase("release")) release = ps[1];
					}
				}
				// description lines ?
				else if (chapter.equalsIgnoreCase("[description]"))
				{
					// add it
					description	= description + line + "\n";
				}
				// dependencies lines ?
				else if (chapter.equalsIgnoreCase("[dependencies]"))
				{
					// add it
					dependencies	= dependencies + line + "\n";
				}
				// conflicts lines ?
				else if (chapter.equalsIgnoreCase("[conflicts]"))
				{
					// add it
					conflicts	= conflicts + line + "\n";
				}
				// classes lines ?
				else if (chapter.equalsIgnoreCase("[classes]"))
				{
					// add it
					classes	= classes + line + "\n";
				}
				// pictures lines ?
				else if (chapter.equalsIgnoreCase("[images]"))
				{
					// add it
					pictures	= pictures + line + "\n";
				}
				// files lines ?
				else if (chapter.equalsIgnoreCase("[files]"))
				{
					// add it
					files	= files + line + "\n";
				}
			}
		}
		
		} catch(Exception f) {}
	}
}

// ##################################################################################################
// ##################################################################################################
// ##################################################################################################
