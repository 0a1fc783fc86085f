/*
 * Holds a plot's title, axis labels, number precision and a named list of data series, and
 * notifies observers when the series change. The title and x label live in plain text documents
 * that editors can share, so their setters replace the document text. Series changes only mark the
 * item changed; fireDataChanged must follow to deliver a "Data" notification.
 */
package app.inspector;

import java.util.ArrayList;
import java.util.Observable;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.text.SimpleAttributeSet;

public final class PlotItem extends Observable {

	private PlainDocument titleDocument;
	private PlainDocument xLabelDocument;
	private AttributeSet attributes = new SimpleAttributeSet();
	private int precision = 4;
	private String yLabel;

	private ArrayList seriesNames = new ArrayList();
	/**
	 * seriesNames and seriesList run in parallel: index i of one names entry i of the other.
	 */
	private ArrayList seriesList = new ArrayList();

	public PlotItem() {
		titleDocument = new PlainDocument();
		xLabelDocument = new PlainDocument();
	}

	public final String getTitle() {
		try {
			return titleDocument.getText(0, titleDocument.getLength());
		} catch (BadLocationException ble) {
			return null; // shouldn't happen
		}
	}

	public final void setTitle(String title) {
		try {
			// Removing and then inserting fires two document events, so listeners briefly see an
			// empty title.
			titleDocument.remove(0, titleDocument.getLength());
			titleDocument.insertString(0, title, attributes);
		} catch (BadLocationException ble) {
		}
	}

	public final PlainDocument getTitleDocument() {
		return titleDocument;
	}

	public final String getXLabel() {
		try {
			return xLabelDocument.getText(0, xLabelDocument.getLength());
		} catch (BadLocationException ble) {
			return null; // shouldn't happen
		}
	}

	public final void setXLabel(String label) {
		try {
			xLabelDocument.remove(0, xLabelDocument.getLength());
			xLabelDocument.insertString(0, label, attributes);
		} catch (BadLocationException ble) {
		}
	}

	public final PlainDocument getXLabelDocument() {
		return xLabelDocument;
	}

	public final void setPrecision(int digits) {
		precision = digits;
	}

	public final int getPrecision() {
		return precision;
	}

	public final void setYLabel(String label) {
		yLabel = label;
	}

	public final String getYLabel() {
		return yLabel;
	}

	public final String getTitleOneLine() {
		String title = getTitle();
		StringBuffer titleOneBuffer = new StringBuffer();
		int idx = 0;
		int start = 0;
		// Each line is trimmed and the lines are joined by one space, so "Sales \n East " gives
		// "Sales East".
		while ((idx = title.indexOf('\n', idx)) >= 0) {
			titleOneBuffer.append(title.substring(start, idx).trim()).append(
					' ');
			start = ++idx;
		}
		titleOneBuffer.append(title.substring(start).trim());
		return new String(titleOneBuffer);
	}

	// datasets

	public final void clearSeries() {
		seriesList.clear();
		seriesNames.clear();
		setChanged();
	}

	public final void addSeries(Dataset dataset) {
		seriesList.add(dataset);
		seriesNames.add(dataset.getTitle());
		setChanged();
	}

	public final void fireDataChanged() {
		notifyObservers("Data");
	}

	public final ArrayList getSeriesNames() {
		return seriesNames;
	}

	public final Dataset findSeries(String name) {
		int i;
		// With duplicate names the first matching series is returned; an unknown name gives null.
		if ((i = seriesNames.indexOf(name)) >= 0)
			return ((Dataset) seriesList.get(i));
		return null;
	}

}
