/*
 * Modal picker for a picture file (jpg, jpeg or gif by extension). A combo of file-system roots
 * sits above a list of the current folder, and a preview pane shows the last file clicked. The
 * folder starts at MicroVISModul.pic_path. Picking a root or double-clicking a folder changes dir
 * and rebuilds the list through prepareList. A single click loads the preview and sets prevfile,
 * and submit accepts only that previewed file when its image has a size, then stores its folder
 * back into pic_path. Callers should check wasCanceled before using getSelectedImage or
 * getSelectedFile.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMImageComponent;
import ralberen.bmsuite.core.BMNormalDialog;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;
import ralberen.bmsuite.utils.BMExtensionFilter;
import ralberen.bmsuite.utils.BMFileSorter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class MVISImageChooseDialog extends BMNormalDialog implements ItemListener {
	/**
	 * Stays true unless dialogSubmit gets past its checks; closing with Cancel leaves it true.
	 */
	private boolean canceled = true;
	private BMImageComponent preview = null;
	private JList filelist = null;
	/**
	 * Folder whose contents the list shows; the root combo and double-clicks on folders replace
	 * it.
	 */
	private File dir = null;
	/**
	 * Last file loaded into the preview by a single click; it stays null until then, and it is the
	 * file that submit accepts.
	 */
	private File prevfile = null;
	private JComboBox roots = null;
	
	public MVISImageChooseDialog() {
		dir = new File( MicroVISModul.pic_path );
		dir = dir.getAbsoluteFile();
		
		Color bc = BMSuite.theme_manager.getColor("std_background");
		Color fc = BMSuite.theme_manager.getColor("std_foreground");
		Font nf = BMSuite.theme_manager.getFont("normalplain");
		Font bf = BMSuite.theme_manager.getFont("normalbold");
		
		addKeyListener(keyadapter);
		setFocusable(true);
		
		contentpanel.setLayout(new BorderLayout());
		BMPanel panel = new BMPanel(new BorderLayout(10,0));
		panel.setBackground(bc);
		panel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		
		BMPanel lpanel = new BMPanel(new BorderLayout(0,6));
		lpanel.setBackground(bc);
		roots = new JComboBox(File.listRoots());
		roots.setBackground(bc);
		roots.setForeground(fc);
		roots.setFont(nf);
		roots.addItemListener(this);
		roots.setEditable(false);
		lpanel.add(roots,BorderLayout.NORTH);
		// Climbs getParentFile to the top, so C:\pics\a gives C:\, and selects that entry in the
		// roots combo; any exception is ignored.
		try {		
			File f = dir;
			while( f.getParentFile() != null ) {
				f = f.getParentFile();
			}
			if( f != roots.getSelectedItem() ) {
				roots.setSelectedItem(f);
			}
		} catch(Exception e) {
		}
		filelist = new JList();
		filelist.addMouseListener(new MVISListMouse(this,filelist));
		filelist.setCellRenderer(new MVISListRenderer(this));
		filelist.setBackground(bc);
		filelist.setForeground(fc);
		filelist.setSelectionBackground(Color.blue);
		filelist.setSelectionForeground(Color.white);
		filelist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		filelist.setFont(nf);
		final JScrollPane scroller = new JScrollPane(filelist);
		scroller.setBorder(BorderFactory.createLoweredBevelBorder());
		lpanel.add(scroller,BorderLayout.CENTER);
		panel.add(lpanel,BorderLayout.CENTER);
		
		preview = new BMImageComponent();
		preview.setBackground(bc);
		preview.setPreferredSize(new Dimension(140,0));
		preview.setBorder(BorderFactory.createLineBorder(Color.black));
		preview.setStretched(false);
		panel.add(preview,BorderLayout.EAST);
		
		contentpanel.add(panel,BorderLayout.CENTER);
		
		BMPanel bpanel = new BMPanel(new GridLayout(1,2));
		bpanel.setBackground(bc);
		JButton button = new JButton(BMSuite.language_manager.getTranslation("default","submit","Submit"));
		button.setActionCommand("submit");
		button.setBackground(bc);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.addKeyListener(keyadapter);
		button.setFont(bf);
		button.setForeground(fc);
		button.addActionListener(this);
		button.setMargin(new Insets(0,0,0,0));
		bpanel.add(button);
		button = new JButton(BMSuite.language_manager.getTranslation("default","cancel","Cancel"));
		button.setActionCommand("cancel");
		button.setBackground(bc);
		button.setBorderPainted(false);
		button.setFocusPainted(false);
		button.addKeyListener(keyadapter);
		button.setFont(bf);
		button.setForeground(fc);
		button.addActionListener(this);
		button.setMargin(new Insets(0,0,0,0));
		bpanel.add(button);
		
		contentpanel.add(bpanel,BorderLayout.SOUTH);
		// The item listener is already attached when the root is selected above, so that selection
		// can run itemStateChanged and set dir to the root itself. Resetting dir here makes the
		// first list show the saved picture folder instead.
		dir = new File( MicroVISModul.pic_path );
		dir = dir.getAbsoluteFile();

		prepareList();
	}
	
	protected void dialogSubmit() {
		if( prevfile == null ) {
			return;
		}
		Image pic = preview.getImage();
		// Submit needs a previewed file whose image has a positive size (an unreadable file gives
		// -1). Otherwise the dialog stays open and canceled stays true.
		if( pic == null || pic.getWidth(preview) <= 0 || pic.getHeight(preview) <= 0 ) {
			return;
		}
		canceled = false;
		
		// remember the path
		String tp = prevfile.getParent();
		// The parent folder gets a trailing separator, e.g. /home/u/pics becomes /home/u/pics/, so
		// the next dialog opens in this folder.
		if( !tp.endsWith(File.separator) ) {
			tp = tp + File.separator;
		}
		MicroVISModul.pic_path = tp;
		
		hide();
	}
	
	protected void dialogCancel() {
		hide();
	}
	
	/**
	 * Rebuilds the list from dir: the entries the extension filter lets through, plus the parent
	 * folder as an extra entry when dir is not a root, sorted by BMFileSorter. Any exception, such
	 * as a null array from listFiles on an unreadable folder, is swallowed and the list keeps its
	 * old data.
	 */
	private void prepareList() {
		try {
			filelist.removeAll();
			
			// Get path files
			BMExtensionFilter filter = new BMExtensionFilter("jpg,JPG,jpeg,JPEG,gif,GIF,",true);
			File[] subs = dir.listFiles(filter);
			File p = dir.getParentFile();
			// Copying into an array one longer puts the parent at index 0 before sorting. The
			// renderer later labels it "..".
			if( p != null ) {
				File[] tmp = new File[subs.length + 1];
				tmp[0] = p;
				System.arraycopy(subs,0,tmp,1,subs.length);
				subs = tmp;
			}
			BMFileSorter sorter = new BMFileSorter(dir);
			Arrays.sort(subs,sorter);
			
			filelist.setListData(subs);
		} catch(Exception e) {
		}
	}
	
	/**
	 * Mouse handling for the list: a single click previews a picture, and a double click opens a
	 * folder or submits. A double click first delivers a click with count 1, so the file is
	 * already previewed when the count-2 click calls dialogSubmit.
	 */
	private static class MVISListMouse extends MouseAdapter {
		private final MVISImageChooseDialog dialog;
		private JList list = null;
		
		public MVISListMouse(MVISImageChooseDialog dialog, JList list) {
			this.dialog = dialog;
			this.list = list;
		}
		
		public void mouseClicked(MouseEvent e) {
			int index = list.locationToIndex(e.getPoint());
			if( index >= 0 ) {
				if( e.getClickCount() >= 2 ) {
					File f = (File)list.getModel().getElementAt(index);
					if( !f.isDirectory() ) {
						dialog.dialogSubmit();
					} else {
						// This also moves upward when the entry is the parent that prepareList
						// adds.
						dialog.dir = f;
						dialog.prepareList();
					}
				} else {
					File f = (File)list.getModel().getElementAt(index);
					// Folders are not previewed, and clicking the file already shown skips loading
					// it again.
					if( f.isDirectory() || f.equals(dialog.prevfile) ) {
						return;
					}
					dialog.preview.setImage(BMSuite.loadImage(f.getPath(),list));
					dialog.prevfile = f;
				}
			}
		}
	}
	
	/**
	 * Draws each File entry with the default list colours, its name, and a folder or picture icon
	 * read from the images folder under the install path.
	 */
	private static class MVISListRenderer extends DefaultListCellRenderer {
		private final MVISImageChooseDialog dialog;
		
		private MVISListRenderer(MVISImageChooseDialog dialog) {
			this.dialog = dialog;
		}

		public Component getListCellRendererComponent(JList list,Object value,int index,boolean isSelected,boolean cellHasFocus) {
			// Called first so that selection colours and focus come from the default renderer
			// before the text and icon are replaced.
			super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
			try {
				setBorder( BorderFactory.createEmptyBorder(2,2,2,2) );
				
				File f = (File)value;
				
				// The parent of dir, the entry that prepareList adds, is labelled ".." instead of
				// its name. A root has no parent, so no entry is relabelled there.
				if( (dialog.dir.getParentFile() != null) && f.equals(dialog.dir.getParentFile()) ) {
					setText("..");
				} else {
					setText(f.getName());
				}
				if( f.isDirectory() ) {
					setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"folder.gif"));
				} else {
					setIcon(new ImageIcon(BMSuite.config_manager.getInstallPath()+"images"+File.separator+"modules"+File.separator+"microVIS"+File.separator+"picture.gif"));
				}
			} catch(Exception e) {
			}
			return this;
		}
	}

	/**
	 * Runs when a root is picked in the combo. The combo fires a DESELECTED event for the old
	 * entry and a SELECTED one for the new, and only the latter is handled. A root that does not
	 * exist or is not a directory, such as an empty drive, leaves dir unchanged, and the second
	 * block then moves the combo back to the root of dir.
	 */
	public void itemStateChanged(ItemEvent e) {
		try {
			if( e.getStateChange() == ItemEvent.DESELECTED ) {
				return;
			}
		
			File f = (File)e.getItem();
			if( f.exists() && f.isDirectory() ) {
				dir = f;
				prepareList();
			}
		} catch(Exception ex) {
		}
		try {		
			File f = dir;
			while( f.getParentFile() != null ) {
				f = f.getParentFile();
			}
			if( f != roots.getSelectedItem() ) {
				// The listener is detached while resyncing so that the selection made here does
				// not re-enter this method; finally reattaches it even if the selection throws.
				roots.removeItemListener(this);
				try {
					roots.setSelectedItem(f);
				} finally {
					roots.addItemListener(this);
				}
			}
		} catch(Exception ex) {
		}
	}
	
	/**
	 * Returns whatever the preview holds, even after Cancel, so callers should check wasCanceled
	 * first.
	 */
	public Image getSelectedImage() {
		return preview.getImage();
	}
	public boolean wasCanceled() {
		return canceled;
	}
	/**
	 * Last previewed file, set by single clicks whether or not the dialog was submitted.
	 */
	public File getSelectedFile() {
		return prevfile;
	}
}
