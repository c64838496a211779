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

	/** Picks the project from the chooser that open, delete and the like show. */
	public static void chooseItem(String item) throws Exception {
		BMChooseDialog c = window(BMChooseDialog.class);
		onEdt(() -> { find(c, JComboBox.class).setSelectedItem(item); return null; });
		click(c, "submit");
		waitHidden(c);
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

	public interface DialogStep {
		void run(MVISComponentDialog d) throws Exception;
	}
}
