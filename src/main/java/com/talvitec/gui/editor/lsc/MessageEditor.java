package com.talvitec.gui.editor.lsc;

import com.talvitec.gui.editor.EditorBase;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Message;

import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * Edits the label and comments of an LSC message.
 */
public class MessageEditor extends EditorBase {
	private JTextArea messageTextArea;
	private JTextArea comments;

	@Override
	protected final int getAnchorX() {
		// The anchor is the message target's x position, or the message's own x when it has no
		// target.
		Message msg = Message.class.cast(element);
		if(msg.getTarget() != null)
			return msg.getTarget().getX();
		else
			return msg.getX();
	}

	public MessageEditor(JFrame parent, Element element) {
		super(parent,element,"Edit Message","xml/MessageEditor.xml");
		bindTextArea(messageTextArea);
		bindTextArea(comments);

		messageTextArea.setText(getStringProperty("message"));
		comments.setText(getStringProperty("comments"));

		this.pack();
		this.setLocationRelativeTo(parent);
	}

	@Override
	public final void apply() {
		Message msg = Message.class.cast(element);
		// The label's x is its centre: midway between source and anchor; with source x=200 and
		// anchor x=100, this gives 150.
		int x = (msg.getSource().getX() + getAnchorX()) / 2;
		String label = messageTextArea.getText().trim();

		// Label and comments are set in one command batch.
		controller().execute(new Command[]{
				setPropertyAt("message", label, x),
				setProperty("comments", comments.getText().trim())});

		dispose();
	}
}
