/*
 * Builds an editor node for a plot's title and axis labels and keeps the owning composer in step
 * as the user types. The constructor fills three text fields, listens on their documents and gives
 * the composer a new dataset and plot model built from the initial texts. onTextChanged finds the
 * changed field by comparing documents and pushes the new text into the plot.
 */
package app.inspector;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.text.Document;

final class CompositePlot extends ComponentNode {
	JTextField titleField = new JTextField(10);
	JTextField xLabelField = new JTextField(10);
	JTextField yLabelField = new JTextField(10);

	final PlotComposer frame;

	public CompositePlot(PlotComposer composer, String title, String xLabel,
			String yLabel) {
		super(composer);
		frame = composer;

		titleField.setText(title);
		// Listeners are added after setText, so the initial values fire no change events.
		titleField.getDocument().addDocumentListener(this);
		xLabelField.setText(xLabel);
		xLabelField.getDocument().addDocumentListener(this);
		yLabelField.setText(yLabel);
		yLabelField.getDocument().addDocumentListener(this);
		addRow("Title:", titleField);
		addRow("X-axis label:", xLabelField);
		addRow("Y-axis label:", yLabelField);
		setUserObject(titleField.getText());
		frame.dataset = new Dataset(title, xLabel, yLabel);
		frame.plot = new PlotModel(frame.dataset);
	}

	@Override
	public final void onTextChanged(DocumentEvent e) {
		Document doc = e.getDocument();
		// Only a title change renames the tree node, so only then is the tree model told to
		// refresh the node and the window title updated.
		if (titleField.getDocument().equals(doc)) {
			setUserObject(titleField.getText());
			frame.treeModel.nodeChanged(this);
			frame.plot.setTitle(titleField.getText());
			frame.setTitle(titleField.getText());
		} else if (xLabelField.getDocument().equals(doc))
			frame.plot.setXLabel(xLabelField.getText());
		else if (yLabelField.getDocument().equals(doc))
			frame.plot.setYLabel(yLabelField.getText());
	}
}
