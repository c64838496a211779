/*
 * Collects a project's name, author, customer and description in a tabbed dialog, either to create
 * a new project or to edit the MVISProject passed to the constructor. For a new project, a third
 * tab with an MVISPageEditPanel gathers the start page name, template and color. For an existing
 * project, fillProject copies its values in and locks the name. dialogSubmit checks the name and,
 * for a new project, creates its directory before clearing the canceled flag and hiding. After the
 * dialog closes, callers check wasCanceled and then call getProject, which builds or updates the
 * project from the field contents.
 */
package ralberen.bmsuite.modules.microVIS.dialogs;

import ralberen.bmsuite.core.BMAlertDialog;
import ralberen.bmsuite.core.BMNormalDialog;
import ralberen.bmsuite.core.BMPanel;
import ralberen.bmsuite.core.BMSuite;
import ralberen.bmsuite.modules.microVIS.MVISProject;
import ralberen.bmsuite.modules.microVIS.MVISTemplate;
import ralberen.bmsuite.modules.microVIS.MicroVISModul;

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

public class MVISProjectDialog extends BMNormalDialog
{
	/**
	 * Stays true unless dialogSubmit passes all its checks, so closing through cancel or any other
	 * path reports a cancel.
	 */
	private boolean canceled = true;
	private JTextArea desc_field = null;
	private JTextField name_field = null;
	private JTextField author_field = null;
	private JTextField customer_field = null;
	
	/**
	 * Null means a new project is being created; this decides whether the start page tab exists
	 * and whether getProject constructs a project.
	 */
	private MVISProject project = null;
	
	/**
	 * Created only when project is null at construction; getProject reads it only while project is
	 * still null, so it is never used while unset.
	 */
	private MVISPageEditPanel pageedit = null;
	
	/**
	 * p may be null to create a new project; otherwise the dialog edits p and fillProject loads
	 * its values into the fields.
	 */
	public MVISProjectDialog(MVISProject p)
	{
		super();
		
		project = p;
		
		Color bc = BMSuite.theme_manager.getColor("std_background");
		Color fc = BMSuite.theme_manager.getColor("std_foreground");
		Font nf = BMSuite.theme_manager.getFont("normalplain");
		Font bf = BMSuite.theme_manager.getFont("normalbold");
		
		addKeyListener(keyadapter);
		setFocusable(true);
		
		contentpanel.setLayout(new BorderLayout());
		
		JTabbedPane tabber = new JTabbedPane(JTabbedPane.TOP);
		tabber.setFont(bf);
		
			// The vertical gap of 40 separates the help text above from the block of fields below.
			BMPanel page = new BMPanel(new BorderLayout(0, 40));
			page.setBackground(bc);
			page.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		
				// Disabled so it can't be edited; setDisabledTextColor keeps it in the theme
				// foreground instead of the greyed default.
				JTextArea text = new JTextArea(BMSuite.language_manager.getTranslation("microVIS", "projecthelp", "No help available."));
				text.setBackground(bc);
				text.setDisabledTextColor(fc);
				text.setEnabled(false);
				text.setFont(nf);
				text.setLineWrap(true);
				text.setWrapStyleWord(true);
				page.add(text, BorderLayout.NORTH);
				
				BMPanel panel = new BMPanel(new BorderLayout());
				panel.setBackground(bc);
				
					BMPanel spanel = new BMPanel(new BorderLayout());
					spanel.setBackground(bc);
				
						// Labels and fields sit in two separate 3-row grids with the same gaps, so
						// each label lines up with the field in the same row.
						BMPanel cpanel = new BMPanel(new GridLayout(3, 1, 4, 20));
						cpanel.setBackground(bc);
				
							JLabel cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "name", "Name") + ": ");
							cap.setFont(bf);
							cap.setForeground(fc);
							cpanel.add(cap);
							
							cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "author", "Author") + ": ");
							cap.setFont(bf);
							cap.setForeground(fc);
							cpanel.add(cap);
							
							cap = new JLabel(BMSuite.language_manager.getTranslation("microVIS", "customer", "Customer") + ": ");
							cap.setFont(bf);
							cap.setForeground(fc);
							cpanel.add(cap);
							
							spanel.add(cpanel, BorderLayout.WEST);
					
						cpanel = new BMPanel(new GridLayout(3, 1, 4, 20));
						cpanel.setBackground(bc);
						
							// Keys typed in the three fields and in both buttons also reach
							// keyadapter; desc_field gets no such listener.
							name_field = new JTextField();
							name_field.setBackground(bc);
							name_field.setBorder(BorderFactory.createLoweredBevelBorder());
							name_field.setDisabledTextColor(fc);
							name_field.setForeground(fc);
							name_field.setFont(nf);
							name_field.addKeyListener(keyadapter);
							cpanel.add(name_field);
							
							author_field = new JTextField();
							author_field.setBackground(bc);
							author_field.setForeground(fc);
							author_field.setBorder(BorderFactory.createLoweredBevelBorder());
							author_field.setFont(nf);
							author_field.addKeyListener(keyadapter);
							cpanel.add(author_field);
							
							customer_field = new JTextField();
							customer_field.setBackground(bc);
							customer_field.setBorder(BorderFactory.createLoweredBevelBorder());
							customer_field.setForeground(fc);
							customer_field.setFont(nf);
							customer_field.addKeyListener(keyadapter);
							cpanel.add(customer_field);
							
							spanel.add(cpanel, BorderLayout.CENTER);
							
						panel.add(spanel, BorderLayout.NORTH);
						
					page.add(panel, BorderLayout.CENTER);
				
				tabber.add(BMSuite.language_manager.getTranslation("microVIS", "informations", "Informations"), page);
				// Tab indices 0, 1 and 2 follow the order of the add calls; setBackgroundAt on an
				// index not yet added throws IndexOutOfBoundsException.
				tabber.setBackgroundAt(0, bc);
				tabber.setForegroundAt(0, fc);
				
				page = new BMPanel(new BorderLayout());
				page.setBackground(bc);
				page.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
			
					desc_field = new JTextArea("");
					desc_field.setBackground(bc);
					desc_field.setForeground(fc);
					desc_field.setFont(nf);
				
						JScrollPane scroller = new JScrollPane(desc_field);
						page.add(scroller, BorderLayout.CENTER);
				
				tabber.add(BMSuite.language_manager.getTranslation("microVIS", "description", "Description"), page);
				tabber.setBackgroundAt(1, bc);
				tabber.setForegroundAt(1, fc);
				
			BMPanel bpanel = new BMPanel(new GridLayout(1, 2));
			bpanel.setBackground(bc);
			
				JButton button = new JButton(BMSuite.language_manager.getTranslation("default", "submit", "Submit"));
				// The action commands let this dialog, the single action listener for both
				// buttons, tell them apart.
				button.setActionCommand("submit");
				button.setBackground(bc);
				button.setBorderPainted(false);
				button.setFocusPainted(false);
				button.addKeyListener(keyadapter);
				button.setFont(bf);
				button.setForeground(fc);
				button.addActionListener(this);
				button.setMargin(new Insets(0, 0, 0, 0));
				bpanel.add(button);
				
				button = new JButton(BMSuite.language_manager.getTranslation("default", "cancel", "Cancel"));
				button.setActionCommand("cancel");
				button.setBackground(bc);
				button.setBorderPainted(false);
				button.setFocusPainted(false);
				button.addKeyListener(keyadapter);
				button.setFont(bf);
				button.setForeground(fc);
				button.addActionListener(this);
				button.setMargin(new Insets(0, 0, 0, 0));
				bpanel.add(button);
				
			contentpanel.add(bpanel, BorderLayout.SOUTH);

			// A new project gets a start page tab with its page name prefilled from the
			// translation; an existing project has its values loaded instead and gets no third
			// tab.
			if(project == null)
			{
				pageedit = new MVISPageEditPanel();
				pageedit.namefield.setText(BMSuite.language_manager.getTranslation("microVIS", "startpage", "Start page"));
				
				tabber.add(BMSuite.language_manager.getTranslation("microVIS", "startpage", "Start page"), pageedit);
				tabber.setBackgroundAt(2, bc);
				tabber.setForegroundAt(2, fc);
			}
			else
				fillProject();
			
		contentpanel.add(tabber, BorderLayout.CENTER);
	}
	
	protected void dialogSubmit()
	{
		// The text is trimmed for this check only, so a name made only of spaces is rejected as
		// well.
		if(name_field.getText().trim().length() == 0)
		{
			BMAlertDialog alert = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "entervalidprojectname", "Please enter a valid project name. The name must be a possible directory name."));
			alert.setVisible(true);
			return;
		}
		
		if(project == null)
		{
			// The directory uses the untrimmed text. mkdir returns false if the directory already
			// exists or can't be created, so an existing project name is refused with the same
			// alert.
			File file = new File(MicroVISModul.GetProjectPath() + File.separator + name_field.getText());
			if(file.mkdir() == false)
			{
				BMAlertDialog alert1 = new BMAlertDialog(BMSuite.language_manager.getTranslation("microVIS", "entervalidprojectname", "Please enter a valid project name. The name must be a possible directory name."));
				alert1.setVisible(true);
				return;
			}
		}
		
		// Reached only after the checks pass; for a new project, its directory now exists on disk.
		canceled = false;
		hide();
	}
	
	protected void dialogCancel()
	{
		hide();
	}
	
	public boolean wasCanceled()
	{
		return canceled;
	}
	
	/**
	 * Call after the dialog has closed without a cancel. For a new project it builds one from the
	 * name, a page name derived by MicroVISModul.createPageName, the start page name, the template
	 * filename and the color button's background. For an existing project it only updates the
	 * three text properties. Returns null if createPageName yields an empty name or if any step
	 * throws.
	 */
	public MVISProject getProject()
	{
		try
		{
			if(project == null)
			{
				String tmp = "";
				// Only an index above 0 supplies a template filename; index 0, or -1 when nothing
				// is selected, leaves it empty.
				if(pageedit.templatebox.getSelectedIndex() > 0)
				{
					MVISTemplate xtmp = (MVISTemplate) pageedit.templatebox.getSelectedItem();
					tmp = xtmp.filename;
				}
				
				String iname = MicroVISModul.createPageName(name_field.getText());
				if(iname.length() == 0)
					return null;
				
				// Assigning project here means a later call reuses this instance instead of
				// building another.
				project = new MVISProject(name_field.getText(), iname, pageedit.namefield.getText(), tmp, pageedit.colorbutton.getBackground());
			}
			
			// Applied to new and existing projects alike.
			project.setAuthor(author_field.getText());
			project.setCustomer(customer_field.getText());
			project.setDescription(desc_field.getText());
			
			return project;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * The name is locked, and dialogSubmit skips directory creation for an existing project, so
	 * only author, customer and description can change.
	 */
	private void fillProject()
	{
		name_field.setEnabled(false);
		name_field.setText(project.getName());
		author_field.setText(project.getAuthor());
		customer_field.setText(project.getCustomer());
		desc_field.setText(project.getDescription());
	}
}
