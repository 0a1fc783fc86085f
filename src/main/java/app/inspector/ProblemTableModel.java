/*
 * Supplies a two-column Swing table with the problems reported for a document. setProblems
 * replaces all rows at once. Each Problem becomes a ProblemEntry whose element comes from
 * resolving the problem's path in the document, and whose warning flag is set only when the type
 * equals "warning". Listeners are then told to reload. Every column of a row returns the same
 * entry, so the cell renderer chooses what to show by column.
 */
package app.inspector;

import com.talvitec.engine.Problem;
import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.core2.Document;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.table.AbstractTableModel;

public final class ProblemTableModel extends AbstractTableModel {
	
	/**
	 * Headers are read from the locale once, when the class loads.
	 */
	private static String[] columnNames;
	
	static {
		columnNames = new String[] { PTEditorTrimmer.locale.getString("ptet_position"), PTEditorTrimmer.locale.getString("ptet_description") };
	}
	
	private ProblemEntry[] problems = new ProblemEntry[0];
	
	public final void setProblems(ArrayList problems, Document document) {
		this.problems = new ProblemEntry[problems.size()];
		int i = 0;
		for (Iterator it = problems.iterator(); it.hasNext();) {
			Problem problem = (Problem)it.next();
			this.problems[i++] = new ProblemEntry(document.resolveXPath(problem.getPath()), problem.getMessage(), problem.getType().equals("warning"));
		}
		fireTableDataChanged();
	}
	
	public final int getColumnCount() {
		return 2;
	}
	
	public final int getRowCount() {
		return problems.length;
	}
	
	public final Object getValueAt(int row, int column) {
		return problems[row];
	}

	public final String getColumnName(int column) {
		return columnNames[column];
	}

}
