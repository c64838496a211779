package ralberen.bmsuite.help;

import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Help window: a bookmark menu, a left-hand menu panel and an HTML view on the right. It also
 * prints the view as a grid of pages.
 */
public class BMHelpFrame extends JFrame implements ActionListener,Printable
{
	private BMHelpMenuBar menubar=null;

	protected String searchword="";
	protected boolean casesensitive=false;

	// die hilfe-ansicht
	private JEditorPane view=null;

	// der "chronologische" verlauf
	private ArrayList history=new ArrayList();
	/**
	 * Index of the page shown in history. -1 means nothing has been loaded yet.
	 */
	private int history_pos=-1;
	/**
	 * Once 25 entries exist, loading a new page drops the oldest one.
	 */
	private final static int MAX_HISTORY=25;

	/**
	 * Ends with a separator, so relative help URIs are appended to it directly.
	 */
	private String helpdir="";

	// die panel
	protected BMHelpMenuPanel menupanel=null;

	// caches für den print-code
	protected BufferedImage printbuffer=null;

	public BMHelpFrame()
	{
		super();

		// das base directory setzen
		helpdir=BMSuite.config_manager.getInstallPath()+"help"+File.separator+BMSuite.config_manager.language+File.separator;

		// farben und schriftarten holen
		Color bc=BMSuite.theme_manager.getColor("std_background");
		Color fc=BMSuite.theme_manager.getColor("std_foreground");
		BMSuite.theme_manager.getFont("normalplain");

		// fenster initialisieren
		setSize(800,600);
		setTitle(BMSuite.language_manager.getTranslation("default","bmhelptitle","BMSuite Help"));
		setIconImage(BMSuite.loadImage(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"bmicon.gif",this));
		getContentPane().setLayout(new BorderLayout());

		// colors setzen
		setBackground(bc);
		getContentPane().setBackground(bc);

		// die menü-komponente schaffen
		menubar=new BMHelpMenuBar(this);
		// The menubar must exist before initBookmarks(), which adds menu items to it.
		setJMenuBar(menubar);

		// die statuszeile
		JLabel statusline=new JLabel("(c) 2005 Sample Software ");
		statusline.setForeground(fc);
		statusline.setBackground(bc);
		statusline.setFont(BMSuite.theme_manager.getFont("copyright"));
		statusline.setBorder(BorderFactory.createRaisedBevelBorder());
		statusline.setHorizontalAlignment(JLabel.RIGHT);
		getContentPane().add(statusline,"South");

		// aufteilung in zwei ansichten (links der menübaum, rechts der inhalt)
		JSplitPane splitter=new JSplitPane();
		getContentPane().add(splitter,"Center");

		// das menupanel erzeugen (linke spalte)
		menupanel=new BMHelpMenuPanel(this);
		// The menupanel must exist before loadUri(), which calls updateButtons() on it.
		splitter.setLeftComponent(menupanel);

		// die ansicht erzeugen (rechte spalte) + den viewer
		view=new JEditorPane();
		view.setEditable(false);
		view.setContentType("text/html");
		view.addHyperlinkListener(new BMHelpLinkListener(view));
		JScrollPane scroller=new JScrollPane(view);
		scroller.getViewport().setBackground(bc);
		splitter.setRightComponent(scroller);
		splitter.setDividerLocation(250);

		// bookmarks setzen
		initBookmarks();

		// nun wird der inhalt geladen
		loadUri("index.html");
	}

	/**
	 * Commands are compared as exact strings or prefixes. "bookmarkrem" and "bookmarkadd" have no
	 * colon, so the "bookmark:" branch does not catch them.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// methode, um auf ein event zu reagieren
		String comm=e.getActionCommand();

		if (comm.equals("close"))
			dispose();
		else if (comm.startsWith("bookmark:"))
		{
			// landet hier, wenn ein bookmark ausgewählt wird
			String uri=comm.substring(9);
			// 9 is the length of "bookmark:". A bare "bookmark:" with nothing after it does
			// nothing.
			if (uri.length()>0) loadUri(uri);
		}
		else if (comm.startsWith("select"))
		{
			// es soll etwas selektiert/deselektiert werden
			view.grabFocus();
			if (comm.equals("selectnone"))
			  view.select(0,0);
			else
			  view.selectAll();
		}
		else if (comm.equals("copy"))
			view.copy();
		else if (comm.equals("start"))
			loadUri("index.html");
		else if (comm.equals("search"))
		{
			// öffne einen suchdialog
			BMSearchDialog d=new BMSearchDialog(this,searchword);
			d.show();
			if (!d.isCanceled())
			{
				searchword=d.getSearchWord();
				casesensitive=d.isCaseSensitive();
				searchWord(0);
			}
		}
		else if (comm.equals("searchon"))
		{
			if (searchword.length()==0)
			{
				BMSearchDialog d=new BMSearchDialog(this,searchword);
				d.show();
				if (d.isCanceled()) return;
				searchword=d.getSearchWord();
				casesensitive=d.isCaseSensitive();
			}

			// die aktuelle position der eingabemarke (theoretischer start beim suchen)
			int spos=view.getCaretPosition();

			searchWord(spos);
		}
		else if (comm.equals("back"))
		{
			// springe auf die letzte seite zurück
			if (history_pos>0)
			{
				history_pos--;
				// Going back or forward only moves history_pos. Nothing is added to or removed
				// from history.
				String uri=(String)history.get(history_pos);
				if (!uri.startsWith("http:") && !uri.startsWith("file:"))
					uri="file:"+helpdir+uri;
				try
				{
					view.setPage(uri);
					menupanel.updateButtons(history,history_pos);
				}
				catch (Exception ex)
				{}
			}
		}
		else if (comm.equals("forward"))
		{
			// springe auf die nächste seite
			if (history_pos<history.size()-1)
			{
				history_pos++;
				String uri=(String)history.get(history_pos);
				if (!uri.startsWith("http:") && !uri.startsWith("file:"))
					uri="file:"+helpdir+uri;
				try
				{
					view.setPage(uri);
					menupanel.updateButtons(history,history_pos);
				}
				catch (Exception ex)
				{}
			}
		}
		else if (comm.equals("open"))
		{
			// öffne Datei...
			BMOpenDialog d=new BMOpenDialog(this,"htm,html,",BMSuite.language_manager.getTranslation("default","htmlfilter","HTML pages"),true);
			d.show();
			if (d.isAccepted())
			{
				try
				{
					String fn=d.getFilename();
					// Plain file paths get "file:" added. Pages opened this way are not recorded
					// in history.
					if (!fn.startsWith("http://") && !fn.startsWith("file://"))
					  fn="file:"+fn;

					view.setPage(fn);
				}
				catch (Exception ex)
				{}
			}
		}
		else if (comm.equals("bookmarkrem"))
		{
			// sammle alle bookmarks auf
			ArrayList bs=menubar.collectBookmarks();
			if (bs.size()<=0) return;

			BMBookmarkRemDialog d=new BMBookmarkRemDialog(this,bs);
			d.show();
			if (d.isAccepted())
			{
			  int pos=d.choosebox.getSelectedIndex();
			  menubar.removeBookmarkGUI(pos);
			  removeBookmark(pos);
			}
		}
		else if (comm.equals("bookmarkadd"))
		{
			// prüfe, ob überhaupt
			if (history.size()<=0 || history_pos<0 || history_pos>=history.size()) return;

			// speichere das aktuelle Bookmark - frage nach dem titel!
			String uri=(String)history.get(history_pos);
			// Nothing is added while no page has been recorded, because history_pos is then -1.
			if (uri.length()==0) return;

			BMBookmarkAddDialog d=new BMBookmarkAddDialog(this);
			d.show();

			if (d.isAccepted())
			{
				// erzeuge das neue Bookmark
				String cap=d.namefield.getText();
				menubar.createBookmarkGUI(cap,uri);

				// bookmark speichern
				cap=cap.replaceAll("=","!#!");
				appendBookmark(cap,uri);
			}
		}
		else if (comm.equals("dirbrowse"))
		{
			JFileChooser chooser=new JFileChooser();
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			if (chooser.showOpenDialog(this)==JFileChooser.APPROVE_OPTION)
			{
				String path=chooser.getSelectedFile().getPath();
				menupanel.diredit.setText(path);
			}
		}
		else if (comm.equals("print"))
		{
			PrinterJob job=PrinterJob.getPrinterJob();
			if (!job.printDialog()) return;
			try
			{
				job.setPrintable(this);
				job.print();
			}
			catch (Exception ex)
			{}
		}
		else if (comm.equals("startsearch"))
			menupanel.startSearch();
	}

	/**
	 * Resolves plain names against helpdir, but records the URI exactly as given. It is recorded
	 * only after setPage succeeds and only if it differs from the last entry. New entries always
	 * go to the end, whatever history_pos is.
	 */
	public void loadUri(String uri)
	{
		// methode zum laden einer neuen seite
		try
		{
			// erzeuge eine url aus der uri
			String turi=uri;
			if (!uri.startsWith("http:") && !uri.startsWith("file:"))
			  turi="file:"+helpdir+uri;

			try
			{
				view.setPage(turi);

				// merke dir die position im verlauf
				if (history.size()==0 || !((String)history.get(history.size()-1)).equals(uri))
				{
					if (history.size()>=MAX_HISTORY) history.remove(0);
					history.add(uri);
					history_pos=history.size()-1;
					menupanel.updateButtons(history,history_pos);
				}
			}
			catch (Exception ex)
			{
				// lade eine standard-seite...
				view.setPage("file:"+helpdir+"error.html");
			}
		}
		catch (Exception e)
		{}
	}

	/**
	 * Selecting all and reading the selection gives the plain text of the page. The selection is
	 * then collapsed back to spos. If no match is found the selection stays collapsed there. An
	 * empty view yields null text, and the exception is swallowed.
	 */
	private void searchWord(int spos)
	{
		try
		{
			view.selectAll();
			String rawtext=view.getSelectedText();
			view.select(spos,spos);

			// wonach wird gesucht?
			String sw=searchword;
			if (!casesensitive)
			{
				sw=sw.toLowerCase();
				rawtext=rawtext.toLowerCase();
			}

			// suchen wir mal nach diesem element
			int pos=rawtext.indexOf(sw,spos);
			if (pos>=0)
			{
				view.grabFocus();
				view.setSelectionStart(pos);
				view.setSelectionEnd(pos+sw.length());
			}
		}
		catch (Exception e)
		{}
	}

	private void initBookmarks()
	{
		// A missing or unreadable bookmark file leaves the menu without bookmarks.
		String path=helpdir+"index"+File.separator+"bookmarks.hlb";

		try
		{
			FileInputStream stream=new FileInputStream(path);
			BufferedReader reader=new BufferedReader(new InputStreamReader(stream));
			String line=null;
			while ((line=reader.readLine())!=null)
			{
				line=line.trim();

				// ignoriere leere zeilen oder kommentare
				if (line.length()==0 ||
					 line.startsWith("#")) continue;

				// splitte die zeile
				String parts[]=line.split("=",2);
				// Only lines that split into a non-empty caption and a URI are used. The caption
				// ends at the first '=', so a URI may itself hold '='.
				if (parts.length!=2 ||
					 parts[0].length()==0) continue;

				// erzeuge den neuen eintrag
				parts[0]=parts[0].replaceAll("!#!","=");
				menubar.createBookmarkGUI(parts[0],parts[1]);
			}
			reader.close();
			stream.close();
		}
		catch (Exception e)
		{}
	}

	private void appendBookmark(String cap,String uri)
	{
		try
		{
			String path=helpdir+"index"+File.separator+"bookmarks.hlb";
			FileOutputStream out=new FileOutputStream(path,true);

			String text=cap+"="+uri+"\n";
			out.write(text.getBytes());

			out.close();
		}
		catch (Exception e)
		{}
	}

	/**
	 * index counts, in file order, only the lines that initBookmarks loads into the menu. All other
	 * lines are written back unchanged. The file is trimmed line by line and fully rewritten.
	 */
	private void removeBookmark(int index)
	{
		try
		{
			String path=helpdir+"index"+File.separator+"bookmarks.hlb";
			FileInputStream stream=new FileInputStream(path);

			// zum kopieren...
			BufferedReader reader=new BufferedReader(new InputStreamReader(stream));
			String line=null;
			String text="";
			while ((line=reader.readLine())!=null)
			{
				line=line.trim();
				text=text+line+"\n";
			}
			reader.close();
			stream.close();

			// splitte den text auf
			String[] lines=text.split("\n");

			// lösche an dieser stelle
			int e=-1;
			FileOutputStream out=new FileOutputStream(path,false);
			for (int i=0;i<lines.length;i++)
			{
				// leere zeilen, kommentare und nicht geladene zeilen werden immer übernommen
				String parts[]=lines[i].split("=",2);
				if (lines[i].length()>0 && !lines[i].startsWith("#") &&
					 parts.length==2 && parts[0].length()>0)
				{
					if (++e!=index)
						out.write((lines[i]+"\n").getBytes());
				}
				else out.write((lines[i]+"\n").getBytes());
			}
			out.close();
		}
		catch (Exception e)
		{}
	}

	/**
	 * Page 0 renders the view into printbuffer at its on-screen size, and later pages cut tiles
	 * from it. Any page before page 0 has rendered gets NO_SUCH_PAGE.
	 */
	public int print(Graphics graphics,PageFormat pageFormat,int index)
	{
		// wir müssen uns um das textausdrucken kümmern
		Graphics2D g2=(Graphics2D)graphics;
		// The imageable origin is cast to int, so fractional margins are truncated.
		g2.translate((int)pageFormat.getPaper().getImageableX(),(int)pageFormat.getPaper().getImageableY());

		if (index==0)
		{
			// das buffer-image erzeugen
			printbuffer=new BufferedImage(view.getWidth(),view.getHeight(),BufferedImage.TYPE_INT_RGB);

			// den text zeichnen
			Graphics2D gv=printbuffer.createGraphics();
			view.print(gv);

			// nun noch das erste viewport anzeigen
			g2.drawImage(printbuffer,
							 0,0,
							 (int)pageFormat.getPaper().getImageableWidth(),
							 (int)pageFormat.getPaper().getImageableHeight(),
							 0,0,
							 (int)pageFormat.getPaper().getImageableWidth(),
							 (int)pageFormat.getPaper().getImageableHeight(),this);

			return Printable.PAGE_EXISTS;
		}
		else
		{
			// printbuffer wurde noch nicht erzeugt
			if (printbuffer==null) return Printable.NO_SUCH_PAGE;

			// berechne die forderung an druckbereich
			int cols=(printbuffer.getWidth()+(int)pageFormat.getPaper().getImageableWidth()-1)/(int)pageFormat.getPaper().getImageableWidth();
			int print_x=(index%cols)*(int)pageFormat.getPaper().getImageableWidth();
			int print_y=(index/cols)*(int)pageFormat.getPaper().getImageableHeight();

			// Pagination ends once the row start passes the bottom of the rendered view.
			if (print_y>=printbuffer.getHeight()) return Printable.NO_SUCH_PAGE;

			// drucken!
			g2.drawImage(printbuffer,
							 0,0,
							 (int)pageFormat.getPaper().getImageableWidth(),
							 (int)pageFormat.getPaper().getImageableHeight(),
							 print_x,print_y,
							 print_x+(int)pageFormat.getPaper().getImageableWidth(),
							 print_y+(int)pageFormat.getPaper().getImageableHeight(),this);

			return Printable.PAGE_EXISTS;
		}
	}
}
