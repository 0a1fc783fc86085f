/*
 * Dialog for an Update or a condition element: one text area edits the "update" or "condition"
 * property, another the comments, and apply writes both back, trimmed, in one command batch before
 * closing.
 */
package com.talvitec.gui.editor.lsc;

import com.talvitec.gui.editor.EditorBase;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Update;

import javax.swing.JFrame;
import javax.swing.JTextArea;

public class AnchoredElementEditor extends EditorBase {
	private JTextArea textArea;
	private JTextArea comments;

	private String label;


	public AnchoredElementEditor(JFrame parent, Element element, String title, String xmlFileName) {
		super(parent,element,title,xmlFileName);
		bindTextArea(textArea);
		bindTextArea(comments);

		// Any element that is not an Update is edited under the "condition" key, and apply writes
		// back to the same key.
		label = (element instanceof Update ? "update" : "condition");
		textArea.setText(getStringProperty(label));
		comments.setText(getStringProperty("comments"));
		pack();
		setLocationRelativeTo(parent);
	}

	@Override
	public final void apply() {
		controller().execute(new Command[]{
				setProperty(label, textArea.getText().trim()),
				setProperty("comments", comments.getText().trim())});
		dispose();
	}
}
