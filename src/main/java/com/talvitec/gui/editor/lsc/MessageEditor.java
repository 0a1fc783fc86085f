package com.talvitec.gui.editor.lsc;

import com.talvitec.gui.editor.EditorBase;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.LscElement;
import com.talvitec.model.core2.lsc.Message;

import java.awt.Font;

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
		// Half of the signed distance between source and anchor; with source x=200 and anchor
		// x=100, this gives 50.
		int x = (msg.getSource().getX() - getAnchorX()) / 2;
		String label = messageTextArea.getText().trim();
		// The width is measured with the label's current font so the label can be centered on x.
		int w = LscElement.getWidth(label, (Font)element.getProperty("message").getPropertyValue("font"), null);

		// Label and comments are set in one command batch; with x=50 and w=40, the label is placed
		// at 30.
		controller().execute(new Command[]{
				setPropertyAt("message", label, x - w / 2),
				setProperty("comments", comments.getText().trim())});

		dispose();
	}
}
