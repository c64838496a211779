package ralberen.bmsuite.modules.microVIS;

import static org.junit.Assert.*;
import static ralberen.bmsuite.BMTestSupport.*;

import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import ralberen.bmsuite.core.BMChooseDialog;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.components.MVISComponent;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISComponentDialog;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISProjectDialog;

/** Steps of the microVIS module, taken as a user takes them. */
public class MVISTestSupport {

	public static MVISActionListener listener() {
		return MicroVISModul.listener;
	}

	/** Starts BMSuite and the module with the given id from its desktop button. */
	public static void startModule(String id) throws Exception {
		startSuite();
		click(BMSuite.mainframe.getDesktopPanel(), "startmodul:" + id);
		waitFor("module", () -> MicroVISModul.desktop != null && MicroVISModul.desktop.isShowing());
	}

	public static File projectDir(String name) {
		return new File(MicroVISModul.GetProjectPath(), name);
	}

	public static MVISPage page() {
		return MicroVISModul.desktop.workspace.page_panel.page;
	}

	/** File > New project: name and author, a start page built from the given template (0 = none). */
	public static void newProject(String name, String author, int template) throws Exception {
		send(listener(), "newproject");
		MVISProjectDialog d = window(MVISProjectDialog.class);
		onEdt(() -> {
			java.util.List<JTextField> f = all(d, JTextField.class);
			f.get(0).setText(name);
			f.get(1).setText(author);
			find(d, JComboBox.class).setSelectedIndex(template);
			return null;
		});
		click(d, "submit");
		waitHidden(d);
		waitFor("project " + name, () -> MicroVISModul.project != null && MicroVISModul.project.name.equals(name) && page() != null);
	}

	/** Project > Settings: shutdown time, contrast and brightness. */
	public static void settings(int shutdown, int contrast, int brightness) throws Exception {
		send(listener(), "mvsettings");
		ralberen.bmsuite.modules.microVIS.dialogs.MVISSettings st = window(ralberen.bmsuite.modules.microVIS.dialogs.MVISSettings.class);
		onEdt(() -> {
			java.util.List<javax.swing.JSpinner> s = all(st, javax.swing.JSpinner.class);
			s.get(0).setValue(shutdown); s.get(1).setValue(contrast); s.get(2).setValue(brightness);
			return null;
		});
		answer(ralberen.bmsuite.modules.microVIS.dialogs.MVISSettings.class, "submit");
	}

	/** Chooses a tool of the tool panel by its action command. */
	public static void tool(String action) throws Exception {
		onEdt(() -> {
			for (JToggleButton b : all(MicroVISModul.desktop.tools, JToggleButton.class))
				if (b.getActionCommand().equals(action)) { b.setSelected(true); return null; }
			fail("no tool " + action);
			return null;
		});
	}

	/** Clicks on the page at page coordinates (x, y), as the page mouse gets it at the current zoom. */
	public static void clickPage(int x, int y, int button) {
		MVISPagePanel panel = MicroVISModul.desktop.workspace.page_panel;
		double z = MicroVISModul.desktop.workspace.zoom_factor;
		MouseEvent e = new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, (int) (x * z), (int) (y * z), 1, false, button);
		SwingUtilities.invokeLater(() -> panel.mouse.mouseClicked(e));
	}

	/** Places a component with the tool, opens its dialog and hands it to fill before it is confirmed. */
	public static MVISComponent place(String action, int x, int y, DialogStep fill) throws Exception {
		int before = page().getComponentCount();
		tool(action);
		clickPage(x, y, MouseEvent.BUTTON1);
		MVISComponentDialog d = window(MVISComponentDialog.class);
		if (fill != null) fill.run(d);
		click(d, "submit");
		waitHidden(d);
		waitFor("placed " + action, () -> page().getComponentCount() == before + 1);
		return onEdt(() -> {
			for (int i = 0; i < page().getComponentCount(); i++) {
				MVISComponent c = (MVISComponent) page().getComponent(i);
				if (c.getClass().getSimpleName().equals(action) && c.getIBounds().x == x && c.getIBounds().y == y) return c;
			}
			return null;
		});
	}

	/** Project > EIB table: adds devices {name, group address, EIS type} with New device. */
	public static void addDevices(String[][] devices) throws Exception {
		send(listener(), "eibtable");
		ralberen.bmsuite.modules.microVIS.dialogs.MVISEIBDialog table = window(ralberen.bmsuite.modules.microVIS.dialogs.MVISEIBDialog.class);
		for (String[] d : devices) {
			click(table, "newdevice");
			ralberen.bmsuite.modules.microVIS.dialogs.MVISEIBDeviceDialog dev = window(ralberen.bmsuite.modules.microVIS.dialogs.MVISEIBDeviceDialog.class);
			onEdt(() -> {
				java.util.List<JTextField> f = all(dev, JTextField.class);
				f.get(0).setText(d[0]);
				f.get(1).setText(d[1]);
				find(dev, JComboBox.class).setSelectedIndex(Integer.parseInt(d[2]) - 1);
				return null;
			});
			click(dev, "submit");
			waitHidden(dev);
		}
		click(table, "submit");
		waitHidden(table);
	}

	/** Picks the device of that group address in the component dialog's device box. */
	public static void device(MVISComponentDialog d, String grp) throws Exception {
		onEdt(() -> {
			for (JComboBox<?> box : all(d, JComboBox.class))
				for (int i = 0; i < box.getItemCount(); i++)
					if (box.getItemAt(i).toString().startsWith(grp + "- ")) { box.setSelectedIndex(i); return null; }
			StringBuilder items = new StringBuilder();
			for (JComboBox<?> box : all(d, JComboBox.class)) for (int i = 0; i < box.getItemCount(); i++) items.append(box.getItemAt(i)).append(';');
			fail("no device " + grp + " in " + items + " " + MicroVISModul.eibmanager.getDevices().keySet());
			return null;
		});
	}

	/** Answers the picture chooser with the file (it opens in MicroVISModul.pic_path): a click on it, then Submit. */
	public static void pickImage(File pic) throws Exception {
		waitHidden(offerImage(pic));
	}

	/** A click on the file in the picture chooser, then Submit; the chooser is returned. */
	public static ralberen.bmsuite.modules.microVIS.dialogs.MVISImageChooseDialog offerImage(File pic) throws Exception {
		ralberen.bmsuite.modules.microVIS.dialogs.MVISImageChooseDialog c = window(ralberen.bmsuite.modules.microVIS.dialogs.MVISImageChooseDialog.class);
		javax.swing.JList<?> list = field(c, "filelist");
		onEdt(() -> {
			for (int i = 0; i < list.getModel().getSize(); i++)
				if (list.getModel().getElementAt(i).equals(pic)) {
					java.awt.Point p = list.indexToLocation(i);
					MouseEvent e = new MouseEvent(list, MouseEvent.MOUSE_CLICKED, 0, 0, p.x + 2, p.y + 2, 1, false, MouseEvent.BUTTON1);
					for (java.awt.event.MouseListener l : list.getMouseListeners()) l.mouseClicked(e);
					return null;
				}
			fail("no picture " + pic);
			return null;
		});
		click(c, "submit");
		return c;
	}

	/** Answers the picture chooser, then the resize dialog with the size and JPEG quality. */
	public static void choosePicture(File pic, int w, int h, int quality) throws Exception {
		pickImage(pic);
		ralberen.bmsuite.modules.microVIS.dialogs.MVISResizeDialog r = window(ralberen.bmsuite.modules.microVIS.dialogs.MVISResizeDialog.class);
		onEdt(() -> {
			for (javax.swing.JSpinner s : all(r, javax.swing.JSpinner.class)) {
				if ("ow".equals(s.getName()) && w > 0) s.setValue(w);
				if ("oh".equals(s.getName()) && h > 0) s.setValue(h);
				if ("q".equals(s.getName())) s.setValue(quality);
			}
			return null;
		});
		click(r, "submit");
		waitHidden(r);
	}

	public interface DialogStep {
		void run(MVISComponentDialog d) throws Exception;
	}
}
