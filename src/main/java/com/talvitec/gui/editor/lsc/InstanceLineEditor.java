/*
 * Dialog showing an element's name and comments; apply stores both, trimmed, through one
 * controller command batch and then closes.
 */
package com.talvitec.gui.editor.lsc;

import com.talvitec.gui.editor.EditorBase;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;

import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class InstanceLineEditor extends EditorBase {
	private JTextField nameControl;
	private JTextArea comments;

	public InstanceLineEditor(JFrame parent, Element element) {
		this(parent, element, "Edit");
	}

	/**
	 * Reached only through the public constructor, so the title is always "Edit"; only the
	 * comments area goes through bindTextArea, not the name field.
	 */
	private InstanceLineEditor(JFrame parent, Element element, String title) {
		super(parent, element, title, "xml/InstanceLineEditor.xml");
		bindTextArea(comments);

		nameControl.setText(getStringProperty("name"));
		comments.setText(getStringProperty("comments"));
		pack();
		setLocationRelativeTo(parent);
	}

	@Override
	public final void apply() {
		controller().execute(new Command[]{
				setProperty("name", nameControl.getText().trim()),
				setProperty("comments", comments.getText().trim())});
		dispose();
	}

}
