/*
 * Builds the left side of the help frame: a toolbar whose buttons pass their action commands on to
 * BMHelpFrame, and a tabbed pane with a contents tree, a type-ahead index list and a search form.
 * Selecting a tree node or index entry with a non-empty URI makes the frame load that URI, while
 * entries with an empty URI are only selected. The frame calls back into the panel through
 * updateButtons for history navigation, and through startSearch, setProgress and finishSearch in
 * that order, because the progress bar exists only after startSearch has swapped it in for the
 * search button.
 */
package ralberen.bmsuite.help;

import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

//Side menu and navigation panel of the help frame
public class BMHelpMenuPanel extends BMPanel implements ActionListener, TreeSelectionListener, ListSelectionListener {
	/**
	 * Key listener on the index text field. Enter opens the highlighted index entry. Any other key
	 * runs a lookup on the typed text and only moves the highlight. It holds the panel so it can
	 * reach the panel's private fields.
	 */
	private static class BMIndexListener extends KeyAdapter {
		private final BMHelpMenuPanel helpPanel;

		private BMIndexListener(BMHelpMenuPanel helpPanel) {
			this.helpPanel = helpPanel;
		}

		@Override
		public void keyReleased(KeyEvent e) {
			int code = e.getKeyCode();
			// Key code 10 is VK_ENTER. The URI is loaded here directly, so the page opens even
			// when the list selection event was suppressed, or when the entry was already selected
			// and no event fires. The field text is then replaced by the entry's display text.
			if (code == 10) {
				int pos = helpPanel.indexlist.getSelectedIndex();
				if (pos >= 0 && pos < helpPanel.indexmodel.getSize()) {
					String uri = helpPanel.indexmodel.getUri(pos);
					if (uri.length() > 0) {
						helpPanel.helpframe.loadUri(uri);
						helpPanel.indexedit.setText(helpPanel.indexlist.getSelectedValue().toString());
					}
				}
			} else {
				String s = helpPanel.indexedit.getText();
				// An empty field leaves the selection where it is instead of searching for an
				// empty string.
				if (s.length() == 0) return;
				// Only a non-negative position from findIndex moves the selection; any other
				// result keeps the previous highlight.
				int pos = helpPanel.indexmodel.findIndex(s);
				if (pos >= 0) {
					// The flag is set only when the selection changes, so that
					// valueChanged(ListSelectionEvent) consumes it and skips loading. Typing only
					// moves the highlight; Enter is still needed to open the page.
					helpPanel.surpressindex = pos != helpPanel.indexlist.getSelectedIndex();
					helpPanel.indexlist.setSelectedIndex(pos);
					// Scrolls the match into view inside the JScrollPane, since it may lie far
					// from the rows currently shown.
					helpPanel.indexlist.ensureIndexIsVisible(pos);
				}
			}
		}
	}

	/**
	 * Tree renderer that picks the icon by node kind. The root of the contents model gets the
	 * general help icon. Every other node is cast to BMHelpContentNode and shown with the folder
	 * icon when its URI is empty, and with the document icon otherwise.
	 */
	private static class BMCellRenderer extends DefaultTreeCellRenderer {
		private final BMHelpMenuPanel helpPanel;

		private BMCellRenderer(BMHelpMenuPanel helpPanel) {
			this.helpPanel = helpPanel;
		}

		@Override
		public Component getTreeCellRendererComponent(JTree tree,
		                                              Object v, boolean sel, boolean expanded, boolean leaf, int row,
		                                              boolean hasFocus) {
			// The superclass call sets text, colours and a default icon on this same label, and
			// the branches below then overwrite the icon. The renderer returns itself, as
			// DefaultTreeCellRenderer does.
			super.getTreeCellRendererComponent(tree, v, sel, expanded, leaf, row, hasFocus);
			// The root check comes first because the cast below assumes every other node is a
			// BMHelpContentNode. The root icon is rebuilt from the install path on each render,
			// unlike the two node icons, which are loaded once in init.
			if (helpPanel.contentstree.getModel().getRoot().equals(v)) {
				this.setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" + File.separator + "help"
						                           + ".gif"));
			} else {
				if (((BMHelpContentNode) v).getUri().length() == 0) this
						.setIcon(helpPanel.group_node);
				else this.setIcon(helpPanel.doc_node);
			}
			return this;
		}
	}

	private JToolBar toolpanel = null;
	private JTree contentstree = null;
	private boolean surpressindex = false; //skip loading on the next index selection
	private JList indexlist = null;
	private JTextField indexedit = null;
	private JTextField searchedit = null;
	private JComboBox<String> searchext = null;
	protected JTextField diredit = null;
	/**
	 * Folder and document icons, loaded from the configured language's help images in init and
	 * shared with BMCellRenderer.
	 */
	private ImageIcon group_node = null, doc_node = null;
	private JTabbedPane tabber = null;
	/**
	 * Backing model of indexlist. Its getUri and findIndex are used by both the key listener and
	 * the list selection handler.
	 */
	private BMHelpIndexModel indexmodel = null;
	private JButton backbutton = null, forebutton = null;
	private JProgressBar progressbar = null;
	private JButton startbutton = null;
	private JButton browsebutton = null;

	/**
	 * Owning frame, which receives all toolbar and search commands and every URI to load.
	 */
	private BMHelpFrame helpframe = null;

	/**
	 * Any exception thrown while building the components is caught and dropped here, so the panel
	 * keeps whatever had been added before the failure.
	 */
	public BMHelpMenuPanel(BMHelpFrame helpframe) {
		this.helpframe = helpframe;
		try {
			this.init();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Builds all components in one pass, with the toolbar in the north and the tabbed pane in the
	 * centre. Icons come from the install path, and labels come from the language manager with the
	 * English text as fallback.
	 */
	private void init() throws Exception {
		String base = BMSuite.config_manager.getInstallPath();
		group_node = new ImageIcon(base + "help" + File.separator + BMSuite.config_manager.language + File
				.separator + "images" + File.separator + "folder.gif");
		doc_node = new ImageIcon(base + "help" + File.separator + BMSuite.config_manager.language + File
				.separator + "images" + File.separator + "document.gif");
		// fonts and colors
		Color bc = BMSuite.theme_manager.getColor("std_background");
		Color fc = BMSuite.theme_manager.getColor("std_foreground");
		Font nf = BMSuite.theme_manager.getFont("normalplain");
		Font bf = BMSuite.theme_manager.getFont("normalbold");
		this.setBackground(bc);
		this.setPreferredSize(new Dimension(240, 800));
		// create toolbar panel
		this.setLayout(new BorderLayout());
		this.toolpanel = new JToolBar();
		this.toolpanel.setBackground(bc);
		this.toolpanel.setFloatable(false);
		this.toolpanel.setRollover(true);
		this.toolpanel.setMargin(new Insets(2, 2, 2, 2));
		JButton button = new JButton();
		button.setBackground(bc);
		button.setActionCommand("start");
		button.addActionListener(this);
		button.setIcon(new ImageIcon(base + "images" + File.separator + "menu" + File.separator + "home.gif"));
		button.setFocusPainted(false);
		button.setToolTipText(
				BMSuite.language_manager.getTranslation("default", "startpage", "Start page"));
		this.toolpanel.add(button);

		button = new JButton();
		button.setBackground(bc);
		button.setActionCommand("open");
		button.addActionListener(this);
		button.setIcon(new ImageIcon(base + "images" + File.separator + "menu" + File.separator + "open.gif"));
		button.setFocusPainted(false);
		button.setToolTipText(BMSuite.language_manager.getTranslation("default", "open", "Open"));
		this.toolpanel.add(button);

		this.backbutton = new JButton();
		this.backbutton.setBackground(bc);
		this.backbutton.setActionCommand("back");
		this.backbutton.addActionListener(this);
		this.backbutton.setIcon(new ImageIcon(base + "images" + File.separator + "menu" + File.separator + "back"
				                                      + ".gif"));
		// Back and forward start disabled; updateButtons enables them once the frame reports a
		// history.
		this.backbutton.setEnabled(false);
		this.backbutton.setFocusPainted(false);
		this.backbutton.setToolTipText(BMSuite.language_manager.getTranslation("default", "back", "Back"));
		this.toolpanel.add(backbutton);

		this.forebutton = new JButton();
		this.forebutton.setBackground(bc);
		this.forebutton.setEnabled(false);
		this.forebutton.setActionCommand("forward");
		this.forebutton.addActionListener(this);
		this.forebutton.setIcon(new ImageIcon(base + "images" + File.separator + "menu" + File.separator
				                                      + "forward.gif"));
		this.forebutton.setFocusPainted(false);
		this.forebutton.setToolTipText(BMSuite.language_manager.getTranslation("default", "forward", "Forward"));
		this.toolpanel.add(forebutton);

		button = new JButton();
		button.setBackground(bc);
		button.setActionCommand("print");
		button.addActionListener(this);
		button.setIcon(new ImageIcon(base + "images" + File.separator + "menu" + File.separator + "print.gif"));
		button.setFocusPainted(false);
		button.setToolTipText(BMSuite.language_manager.getTranslation("default", "print", "Print"));
		this.toolpanel.add(button);

		button = new JButton();
		button.setBackground(bc);
		button.setActionCommand("search");
		button.addActionListener(this);
		button.setIcon(new ImageIcon(base + "images" + File.separator + "menu" + File.separator + "search.gif"));
		button.setFocusPainted(false);
		button.setToolTipText(BMSuite.language_manager.getTranslation("default", "search", "Search"));
		this.toolpanel.add(button);

		button = new JButton();
		button.setBackground(bc);
		button.setActionCommand("searchon");
		button.addActionListener(this);
		button.setIcon(new ImageIcon(base + "images" + File.separator + "menu" + File.separator + "searchon"
				                             + ".gif"));
		button.setFocusPainted(false);
		button.setToolTipText(BMSuite.language_manager.getTranslation("default", "searchon", "Search on"));
		this.toolpanel.add(button);
		this.add(toolpanel, "North");

		//navigation panel
		this.tabber = new JTabbedPane(SwingConstants.TOP);
		this.tabber.setBackground(bc);
		this.tabber.setForeground(fc);
		this.tabber.setFont(bf);

		// content tab
		BMPanel panel = new BMPanel(new BorderLayout());
		panel.setBackground(bc);
		panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		this.contentstree = new JTree(new BMHelpContentModel());
		this.contentstree.setCellRenderer(new BMCellRenderer(this));
		this.contentstree.addTreeSelectionListener(this);
		this.contentstree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		JScrollPane cscroller = new JScrollPane(this.contentstree);
		panel.add(cscroller, "Center");
		tabber.add(BMSuite.language_manager.getTranslation("default", "content", "Content"), panel);
		// The tab index passed to setBackgroundAt follows the order of the add calls: 0 content, 1
		// index, 2 search.
		tabber.setBackgroundAt(0, bc);

		// index tab
		panel = new BMPanel(new BorderLayout(0, 3));
		panel.setBackground(bc);
		panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		this.indexmodel = new BMHelpIndexModel();
		this.indexlist = new JList<>(indexmodel);
		this.indexlist.setFont(nf);
		// Mouse or keyboard selection changes in the list reach valueChanged(ListSelectionEvent).
		// The text field above the list gets its own key listener for type-ahead.
		this.indexlist.addListSelectionListener(this);
		this.indexlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane iscroller = new JScrollPane(this.indexlist);
		this.indexedit = new JTextField();
		this.indexedit.addKeyListener(new BMIndexListener(this));
		panel.add(this.indexedit, "North");
		panel.add(iscroller, "Center");
		tabber.add(BMSuite.language_manager.getTranslation("default", "index", "Index"), panel);
		tabber.setBackgroundAt(1, bc);

		// search panel
		panel = new BMPanel(new BorderLayout());
		panel.setBackground(bc);
		panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		// Six rows, filled in order: search word label, search field, directory label, directory
		// row with browse button, extension label, extension combo.
		BMPanel scpanel = new BMPanel(new GridLayout(6, 1));
		scpanel.setBackground(bc);
		JLabel cap = new JLabel(
				BMSuite.language_manager.getTranslation("default", "searchword", "Search word"));
		cap.setFont(bf);
		cap.setForeground(fc);
		scpanel.add(cap);
		this.searchedit = new JTextField();
		this.searchedit.setFont(nf);
		this.searchedit.setBorder(BorderFactory.createLoweredBevelBorder());
		scpanel.add(this.searchedit);
		cap = new JLabel(
				BMSuite.language_manager.getTranslation("default", "searchdir", "Search directory"));
		cap.setFont(bf);
		cap.setForeground(fc);
		scpanel.add(cap);
		BMPanel sdpanel = new BMPanel(new BorderLayout(3, 0));
		sdpanel.setBackground(bc);
		this.diredit = new JTextField();
		this.diredit.setFont(nf);
		this.diredit.setBorder(BorderFactory.createLoweredBevelBorder());
		sdpanel.add(diredit, BorderLayout.CENTER);
		this.browsebutton = new JButton(
				new ImageIcon(BMSuite.config_manager.getInstallPath() + "images" + File.separator + "menu" + File
						.separator + "open.gif"));
		this.browsebutton.setBackground(bc);
		this.browsebutton.setForeground(fc);
		this.browsebutton.setActionCommand("dirbrowse");
		this.browsebutton.setMargin(new Insets(0, 4, 0, 4));
		this.browsebutton.addActionListener(this);
		this.browsebutton.setFocusPainted(false);
		sdpanel.add(browsebutton, BorderLayout.EAST);
		scpanel.add(sdpanel);
		cap = new JLabel(BMSuite.language_manager.getTranslation("default", "searchextensions",
		                                                         "Search extensions"));
		cap.setFont(bf);
		cap.setForeground(fc);
		scpanel.add(cap);
		this.searchext = new JComboBox<>();
		this.searchext.setBackground(bc);
		this.searchext.setForeground(fc);
		this.searchext.setFont(nf);
		this.searchext.setBorder(BorderFactory.createLoweredBevelBorder());
		// Editable, so an extension not in the list can be typed; startSearch reads the selected
		// item as a String.
		this.searchext.setEditable(true);
		this.searchext.addItem("*");
		this.searchext.addItem("html");
		this.searchext.addItem("htm");
		this.searchext.addItem("xml");
		this.searchext.addItem("h");
		this.searchext.addItem("cpp");
		this.searchext.addItem("c");
		this.searchext.addItem("java");
		this.searchext.addItem("sh");
		scpanel.add(this.searchext);
		this.startbutton = new JButton(
				BMSuite.language_manager.getTranslation("default", "search", "Search"));
		this.startbutton.setBackground(bc);
		this.startbutton.setForeground(fc);
		this.startbutton.setActionCommand("startsearch");
		this.startbutton.addActionListener(this);
		this.startbutton.setFocusPainted(false);
		// The start button sits alone in the South slot, where startSearch replaces it with a
		// progress bar of the same size.
		panel.add(this.startbutton, "South");
		panel.add(scpanel, "North");
		tabber.add(BMSuite.language_manager.getTranslation("default", "search", "Search"), panel);
		tabber.setBackgroundAt(2, bc);

		this.add(tabber, "Center");
	}

	/**
	 * Every toolbar and search-tab command goes to the frame unchanged; the panel interprets none
	 * of them.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		this.helpframe.actionPerformed(e);
	}

	/**
	 * Loads the selected node's URI in the frame. A node with an empty URI is a group and only
	 * stays selected.
	 */
	@Override
	public void valueChanged(TreeSelectionEvent e) {
		BMHelpContentNode n = (BMHelpContentNode) e.getPath().getLastPathComponent();
		String uri = n.getUri();
		if (uri.length() > 0) this.helpframe.loadUri(uri);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Events with getValueIsAdjusting true arrive while a mouse drag is still moving the
		// selection; only the final event is handled.
		if (!e.getValueIsAdjusting()) {
			// The flag is cleared before returning, so exactly one selection event is skipped.
			if (surpressindex) {
				this.surpressindex = false;
				return;
			}
			int pos = this.indexlist.getSelectedIndex();
			if (pos >= 0 && pos < this.indexmodel.getSize()) {
				String uri = this.indexmodel.getUri(pos);
				if (uri.length() > 0) this.helpframe.loadUri(uri);
			}
		}
	}

	/**
	 * Enables forward when pos is before the last history entry, and back when pos is after the
	 * first. With three entries, pos 0 enables only forward, pos 1 enables both and pos 2 enables
	 * only back. An empty history disables both.
	 */
	public void updateButtons(ArrayList history, int pos) {
		if (history.size() > 0 && pos < history.size() - 1) this.forebutton.setEnabled(true);
		else this.forebutton.setEnabled(false);
		if (history.size() > 0 && pos > 0) this.backbutton.setEnabled(true);
		else this.backbutton.setEnabled(false);
	}

	/**
	 * Reverses startSearch: it re-enables the inputs and puts the start button back in the
	 * progress bar's slot at the bar's current size. If startSearch has not installed a progress
	 * bar yet, the first call throws, the exception is swallowed and the panel stays unchanged.
	 */
	public void finishSearch() {
		try {
			this.progressbar.setValue(0);
			this.searchedit.setEnabled(true);
			this.browsebutton.setEnabled(true);
			this.diredit.setEnabled(true);
			this.searchext.setEnabled(true);
			Dimension s = this.progressbar.getSize();
			BMPanel panel = (BMPanel) this.progressbar.getParent();
			panel.remove(this.progressbar);
			this.startbutton.setPreferredSize(s);
			panel.add(this.startbutton, "South");
			panel.revalidate();
			panel.repaint();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Does nothing unless the search word, directory and extension are all non-empty. It then
	 * disables the inputs so they stay fixed during the search, swaps the start button for a 0 to
	 * 100 progress bar of the same size, and opens BMSearchResultDialog with the three values.
	 */
	public void startSearch() {
		try {
			String sw = this.searchedit.getText();
			String sd = this.diredit.getText();
			String se = (String) this.searchext.getSelectedItem();
			if (sw.length() == 0 || sd.length() == 0 || se.length() == 0) return;
			this.searchedit.setEnabled(false);
			this.browsebutton.setEnabled(false);
			this.diredit.setEnabled(false);
			this.searchext.setEnabled(false);
			// display progressbar
			Dimension s = this.startbutton.getSize();
			BMPanel panel = (BMPanel) this.startbutton.getParent();
			panel.remove(this.startbutton);
			this.progressbar = new JProgressBar(0, 100);
			this.progressbar.setPreferredSize(s);
			Color bc = BMSuite.theme_manager.getColor("std_background");
			BMSuite.theme_manager.getColor("std_foreground");
			progressbar.setBackground(bc);
			progressbar.setForeground(Color.blue);
			progressbar.setStringPainted(true);
			progressbar.setBorder(BorderFactory.createLoweredBevelBorder());
			panel.add(this.progressbar, "South");
			panel.revalidate();
			panel.repaint();

			BMSearchResultDialog d = new BMSearchResultDialog(this.helpframe, sw, sd, se);
			d.show();
		} catch (Exception ignored) {
		}
	}

	/**
	 * Synchronized on the panel. Sets the bar's value, which the bar's model clamps to its 0 to
	 * 100 range. Before startSearch the bar is null, and the resulting exception is caught so the
	 * call has no effect.
	 */
	public synchronized void setProgress(int progress) {
		try {
			this.progressbar.setValue(progress);
		} catch (Exception ignored) {}
	}
}
