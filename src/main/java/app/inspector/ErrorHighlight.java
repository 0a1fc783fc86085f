/*
 * Draws a red underline beneath the text covered by each ModelParseError range, and shows that
 * error's detail as the tooltip. Both paths defer afterwards to the chained highlight. init must
 * run before ranges are set or painting happens, because both use the editor.
 */
package app.inspector;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaPainter;

final class ErrorHighlight implements TextAreaPainter.Highlight {
	private JEditTextArea editor;
	private ArrayList ranges;
	private int lineHeight;
	private TextAreaPainter.Highlight chainedHighlight;
	
	public final void init(JEditTextArea editor, TextAreaPainter.Highlight chainedHighlight) {
		this.editor = editor;
		this.chainedHighlight = chainedHighlight;
		// The line height is cached once here. A font change after init would leave the underline
		// offset stale.
		lineHeight = editor.getPainter().getFontMetrics().getHeight();
	}

	public final void setRanges(ArrayList ranges) {
		// A repaint is skipped only when both the old and the new ranges are null.
		if (this.ranges != null || ranges != null) {
			this.ranges = ranges;
			editor.repaint();
		}
	}
	
	public final void paintHighlight(java.awt.Graphics g, int start, int y) {
		if (ranges != null) {
			int lineStart = editor.getLineStartOffset(start);
			int lineEnd = editor.getLineEndOffset(start);
			for (Iterator itr = ranges.iterator(); itr.hasNext(); ) {
				ModelParseError range = (ModelParseError)itr.next();
				// Ranges overlapping the line, inclusive at both ends, are clipped to it. For
				// example, a line spanning 100 to 140 with an error spanning 95 to 110 gives
				// columns 0 to 10, which offsetToX then converts to pixels.
				if (range.getEnd() >= lineStart && range.getStart() <= lineEnd) {
					int rStart = Math.max(lineStart, range.getStart()) - lineStart;
					int rEnd = Math.min(lineEnd, range.getEnd()) - lineStart;
					rStart = editor.offsetToX(start, rStart);
					rEnd = editor.offsetToX(start, rEnd);
					g.setColor(Color.RED);
					g.drawLine(rStart, y + lineHeight, rEnd, y + lineHeight);
				}
			}
		}
		if (chainedHighlight != null)
			chainedHighlight.paintHighlight(g, start, y);
	}
	
	public final String getToolTipText(java.awt.event.MouseEvent e) {
		if (ranges != null) {
			int mOff = editor.xyToOffset(e.getX(), e.getY());
			for (Iterator itr = ranges.iterator(); itr.hasNext(); ) {
				ModelParseError range = (ModelParseError)itr.next();
				// When ranges overlap, the first one in list order whose inclusive span holds the
				// mouse offset supplies the tooltip.
				if (range.getStart() <= mOff && mOff <= range.getEnd()) {
					return range.getDetail();
				}
			}
		}
		if (chainedHighlight != null)
			return chainedHighlight.getToolTipText(e);
		return null;
	}

}
