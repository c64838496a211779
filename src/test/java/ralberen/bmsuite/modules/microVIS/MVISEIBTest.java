package ralberen.bmsuite.modules.microVIS;

import static org.junit.Assert.*;
import static ralberen.bmsuite.BMTestSupport.*;
import static ralberen.bmsuite.modules.microVIS.MVISTestSupport.*;

import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMConfirmationDialog;
import ralberen.bmsuite.core.BMDeviceFilter;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISEIBDeviceDialog;
import ralberen.bmsuite.modules.microVIS.dialogs.MVISEIBDialog;

/** The microVIS EIB table: edited by hand and imported from the ETS database (through its stand-in). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MVISEIBTest {

	@BeforeClass
	public static void start() throws Exception {
		startModule("microVIS");
		newProject("Haus", "Tester", 0);
	}

	static MVISEIBDialog table() throws Exception {
		send(listener(), "eibtable");
		return window(MVISEIBDialog.class);
	}

	static String tbl() throws Exception {
		return read(new File(projectDir("Haus"), "eib.tbl"));
	}

	static void select(MVISEIBDialog d, int row) throws Exception {
		JTable t = find(d, JTable.class);
		onEdt(() -> { t.setRowSelectionInterval(row, row); return null; });
	}

	@Test
	public void a_newEditDeleteAndDeleteAllAreWrittenAndReadBack() throws Exception {
		addDevices(new String[][] {{"Licht", "1/1/1", "1"}, {"Dimmer", "1/1/2", "3"}, {"Rollo", "1/2/1", "1"}});
		assertTrue(tbl().contains("<name>Dimmer</name><grp>01/01/002</grp>"));

		MVISEIBDialog d = table();
		JTable rows = find(d, JTable.class);
		assertEquals(3, rows.getRowCount());
		int[] changes = {0};
		rows.getModel().addTableModelListener(e -> changes[0]++);
		// edit the second row (sorted by group address): a name-only edit is announced to the table
		select(d, 1);
		click(d, "editdevice");
		MVISEIBDeviceDialog dev = window(MVISEIBDeviceDialog.class);
		onEdt(() -> { all(dev, JTextField.class).get(0).setText("Dimmer Wohnen"); return null; });
		answer(MVISEIBDeviceDialog.class, "submit");
		assertTrue(changes[0] > 0);
		// the address of another device and an unreadable one are refused, the dialog stays open
		select(d, 0);
		editToRefusedAddress(d, MVISEIBDeviceDialog.class, "1/1/2");
		editToRefusedAddress(d, MVISEIBDeviceDialog.class, "abc");
		// a new device: "abc" is refused, then a taken address adds no row and leaves that device
		newWithRefusedThenTakenAddress(d, MVISEIBDeviceDialog.class, "1/1/1");
		assertEquals(3, rows.getRowCount());
		select(d, 2);
		click(d, "deletedevice");
		waitFor("deleted", () -> rows.getRowCount() == 2);
		answer(MVISEIBDialog.class, "submit");
		assertTrue(tbl().contains("<name>Dimmer_Wohnen</name>"));
		assertFalse(tbl().contains("Rollo"));

		// read back when the project is opened again
		sendAndWait(listener(), "saveproject");
		send(listener(), "openproject");
		chooseItem("Haus");
		waitFor("open", () -> MicroVISModul.eibmanager.getDevices().size() == 2);
		assertEquals("Dimmer_Wohnen", ((MVISEIBDevice) MicroVISModul.eibmanager.getDevices().get("01/01/002")).getName());
		assertEquals("Licht", ((MVISEIBDevice) MicroVISModul.eibmanager.getDevices().get("01/01/001")).getName());

		MVISEIBDialog d2 = table();
		click(d2, "deletealldevices");
		answer(BMConfirmationDialog.class, "submit");
		assertEquals(0, find(d2, JTable.class).getRowCount());
		answer(MVISEIBDialog.class, "submit");
		assertFalse(tbl().contains("<device>"));

		// a table that can't be written is reported
		File file = new File(projectDir("Haus"), "eib.tbl");
		assertTrue(file.delete() && file.mkdir());
		MVISEIBDialog d3 = table();
		click(d3, "submit");
		answer(BMAlertDialog.class, "submit");
		waitHidden(d3);
		assertTrue(file.delete());
	}

	@Test
	public void b_importStartsTheEngineAndTakesDevicesOneByOneOrAll() throws Exception {
		MVISEIBDialog d = table();
		click(d, "importdevices");
		// the first connection fails and starts the engine stand-in; the question is answered once it serves
		waitPort(2638);
		answer(BMConfirmationDialog.class, "submit");
		chooseItem("Haus");
		assertEquals("Licht_Wohnen", answerNamed(MVISEIBDeviceDialog.class, "submit"));
		assertEquals("Dimmer_Wohnen", answerNamed(MVISEIBDeviceDialog.class, "cancel"));
		// a sub group named "neue untergruppe" takes its object's name
		assertEquals("Zeit_senden", answerNamed(MVISEIBDeviceDialog.class, "dall"));
		waitFor("imported", () -> MicroVISModul.eibmanager.getDevices().size() == 6);
		answer(MVISEIBDialog.class, "submit");

		java.util.HashMap<?, ?> devs = MicroVISModul.eibmanager.getDevices();
		assertFalse(devs.containsKey("01/01/002"));
		// types: from the data type, 5/1 and 5/3 remapped, else from the object's EIS type
		int[][] expect = {{1, 1, 1, 1}, {1, 1, 3, 10}, {1, 2, 1, 1}, {2, 0, 1, 9}, {2, 0, 2, 17}, {2, 0, 3, 18}};
		for (int[] e : expect) {
			String grp = String.format("%02d/%02d/%03d", e[0], e[1], e[2]);
			assertEquals(grp, e[3], ((MVISEIBDevice) devs.get(grp)).getType());
		}
		assertTrue(tbl().contains("<name>Ventil_Winkel</name>"));
	}

	@Test
	public void c_importFilteredByAddressRangeAndName() throws Exception {
		MVISEIBDialog d = table();
		click(d, "importdevicesfiltered");
		BMDeviceFilter f = window(BMDeviceFilter.class);
		onEdt(() -> {
			List<JSpinner> s = all(f, JSpinner.class);
			s.get(0).setValue(1); s.get(1).setValue(1); // main group 1 only
			for (JTextField t : all(f, JTextField.class)) if (!(t instanceof JFormattedTextField)) t.setText("WOHNEN");
			find(f, JCheckBox.class).setSelected(true); // ignore case
			return null;
		});
		answer(BMDeviceFilter.class, "submit");
		chooseItem("Haus");
		// Licht Wohnen is in the table already; of main group 1 only Dimmer Wohnen is new
		assertEquals("Dimmer_Wohnen", answerNamed(MVISEIBDeviceDialog.class, "submit"));
		waitFor("imported", () -> MicroVISModul.eibmanager.getDevices().size() == 7);
		answer(MVISEIBDialog.class, "submit");
		assertEquals(3, ((MVISEIBDevice) MicroVISModul.eibmanager.getDevices().get("01/01/002")).getType());
	}
}
