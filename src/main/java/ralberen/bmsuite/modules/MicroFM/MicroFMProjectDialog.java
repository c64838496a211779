/*
 * Edits a project's name, author, customer and description on two tabs, or collects them for a new
 * project. Given a project, the constructor fills the fields from it; given null, the fields start
 * empty. Submit checks the name and, for a new project, creates its directory before clearing the
 * canceled flag and hiding. The caller then reads wasCanceled and takes the values out with
 * getProject, which builds the project if needed, or with fillProjectDesc, which also renames an
 * existing one.
 */
package ralberen.bmsuite.modules.MicroFM;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMNormalDialog;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * This dialog is used to create or edit a MicroFM project.
 * @see MicroFMModul
 */
public class MicroFMProjectDialog
	 extends BMNormalDialog {

	/**
	 * Stays true unless submit succeeds, so closing the dialog any other way reports a cancel.
	 */
	private boolean canceled = true;
	private JTextArea desc_field = null;
	private JTextField name_field = null, author_field = null, customer_field = null;

	/** Here is our project object. */
	private MicroFMProject project = null;

	/**
	 * A null project means a new one: the fields start empty, and submit must create its
	 * directory.
	 */
	public MicroFMProjectDialog(MicroFMProject project) {
		this.project = project;

		Color bc = BMSuite.theme_manager.getColor("std_background");
		Color fc = BMSuite.theme_manager.getColor("std_foreground");
		Font nf = BMSuite.theme_manager.getFont("normalplain");
		Font bf = BMSuite.theme_manager.getFont("normalbold");

		addKeyListener(keyadapter);
		setFocusable(true);

		contentpanel.setLayout(new BorderLayout());

		JTabbedPane tabber = new JTabbedPane(JTabbedPane.TOP);
			tabber.setFont(bf);
			BMPanel page = new BMPanel(new BorderLayout(0,40));
				page.setBackground(bc); page.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
				// The help text is a disabled text area whose disabled color is the theme
				// foreground, so it wraps like a label and cannot be edited.
				JTextArea text = new JTextArea(BMSuite.language_manager.getTranslation("microVIS","projecthelp", "No help available."));
					text.setBackground(bc); text.setDisabledTextColor(fc); text.setEnabled(false);
					text.setFont(nf); text.setLineWrap(true); text.setWrapStyleWord(true);
					page.add(text,BorderLayout.NORTH);
				BMPanel panel = new BMPanel(new BorderLayout());
					panel.setBackground(bc);
					BMPanel spanel = new BMPanel(new BorderLayout());
						spanel.setBackground(bc);
						// Labels and fields each sit in a three-row grid with the same gaps, so
						// each label lines up with its field.
						BMPanel cpanel = new BMPanel(new GridLayout(3,1,4,20));
							cpanel.setBackground(bc);
							JLabel cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS","name", "Name" ) + ": ");
								cap.setFont(bf); cap.setForeground(fc);
								cpanel.add(cap);
							cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS","author", "Author" ) + ": ");
								cap.setFont(bf); cap.setForeground(fc);
								cpanel.add(cap);
							cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS","customer", "Customer" ) + ": ");
								cap.setFont(bf); cap.setForeground(fc);
								cpanel.add(cap);
							spanel.add(cpanel, BorderLayout.WEST);
						cpanel = new BMPanel(new GridLayout(3,1,4,20));
							cpanel.setBackground(bc);
							name_field = new JTextField();
								name_field.setBackground(bc); name_field.setBorder(BorderFactory.createLoweredBevelBorder());
								name_field.setDisabledTextColor(fc);  name_field.setForeground(fc); name_field.setFont(nf);
								name_field.addKeyListener(keyadapter);
								cpanel.add(name_field);
							author_field = new JTextField();
								author_field.setBackground(bc); author_field.setForeground(fc); author_field.setBorder(BorderFactory.createLoweredBevelBorder());
								author_field.setFont(nf); author_field.addKeyListener(keyadapter);
								cpanel.add(author_field);
							customer_field = new JTextField();
								customer_field.setBackground(bc); customer_field.setBorder(BorderFactory.createLoweredBevelBorder());
								customer_field.setForeground(fc); customer_field.setFont(nf);
								customer_field.addKeyListener(keyadapter);
								cpanel.add(customer_field);
							spanel.add(cpanel,BorderLayout.CENTER);
						panel.add(spanel,BorderLayout.NORTH);
					page.add(panel,BorderLayout.CENTER);
				tabber.add(BMSuite.language_manager.getTranslation("microVIS", "informations", "Informations"), page);
				tabber.setBackgroundAt(0,bc); tabber.setForegroundAt(0,fc);
				page = new BMPanel(new BorderLayout());
					page.setBackground(bc); page.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
					desc_field = new JTextArea(""); desc_field.setBackground(bc);
						desc_field.setForeground(fc); desc_field.setFont(nf);
						JScrollPane scroller = new JScrollPane(desc_field);
						page.add(scroller,BorderLayout.CENTER);
				tabber.add(BMSuite.language_manager.getTranslation("microVIS", "description", "Description"), page);
				tabber.setBackgroundAt(1,bc); tabber.setForegroundAt(1,fc);

		BMPanel bpanel = new BMPanel(new GridLayout(1,2));
			bpanel.setBackground(bc);
			JButton button = new JButton(BMSuite.language_manager.getTranslation("default", "submit", "Submit"));
				button.setActionCommand("submit");
				button.setBackground(bc); button.setBorderPainted(false); button.setFocusPainted(false);
				button.addKeyListener(keyadapter); button.setFont(bf);
				button.setForeground(fc); button.addActionListener(this);
				button.setMargin(new Insets(0,0,0,0));
				bpanel.add(button);
			button = new JButton(BMSuite.language_manager.getTranslation("default", "cancel", "Cancel"));
				button.setActionCommand("cancel");
				button.setBackground(bc); button.setBorderPainted(false); button.setFocusPainted(false);
				button.addKeyListener(keyadapter); button.setFont(bf);
				button.setForeground(fc); button.addActionListener(this);
				button.setMargin(new Insets(0,0,0,0));
				bpanel.add(button);
		contentpanel.add(bpanel,BorderLayout.SOUTH);

		// Runs after all fields exist, since fillProject writes into each of them.
		if (project != null) fillProject();

		contentpanel.add(tabber,BorderLayout.CENTER);
	}

	protected void dialogSubmit() {
		// A name of only spaces is refused, yet the untrimmed text is what names the directory and
		// the project, so " demo" passes and is used with its leading space.
		if (name_field.getText().trim().length() == 0) {
			BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "entervalidprojectname", "Please enter a valid project name. The name must be a possible directory name."));
			alert.setVisible(true); return;
		}
		if (project == null) {
			boolean succ = false;
			// Create project directory
			File file = new File(MicroFMModul.GetProjectPath() +File.separator+ name_field.getText());
			// mkdir returns false when the directory already exists, its parent is missing or the
			// name is not allowed, so an existing project name is refused the same way as an
			// invalid one and the dialog stays open.
			succ = file.mkdir();
			if (!succ) {
				BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "entervalidprojectname", "Please enter a valid project name. The name must be a possible directory name."));
				alert.setVisible(true); return;
			}
		}
		canceled = false;
		hide();
	}

	protected void dialogCancel() { hide(); }

	public boolean wasCanceled() { return canceled; }

	/**
	 * Creating a project here runs the new-project constructor, which replaces
	 * MicroFMModul.eibmanager and clears the overview text area; it does not use the three "tst"
	 * arguments or the color. For an existing project the name field is ignored, and each setter
	 * marks the project dirty. Any exception is printed and yields null.
	 */
	public MicroFMProject getProject() {
		try {
			if (project == null) project = new MicroFMProject(name_field.getText(), "tst", "tst", "tst", Color.white);
			project.setAuthor(author_field.getText());
			project.setCustomer(customer_field.getText());
			project.setDescription(desc_field.getText());
			return project;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private void fillProject() {
		name_field.setText(project.getName());
		author_field.setText(project.getAuthor());
		customer_field.setText(project.getCustomer());
		desc_field.setText(project.getDescription());
	}

	/**
	 * Unlike getProject this also renames the project and needs one to have been passed in; the
	 * rename changes only the field, so the next save creates and writes a directory under the new
	 * name.
	 */
	public void fillProjectDesc() {
		project.setName(name_field.getText());
		project.setAuthor(author_field.getText());
		project.setCustomer(customer_field.getText());
		project.setDescription(desc_field.getText());
	}
}
