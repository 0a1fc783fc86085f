package app.inspector;

import com.talvitec.gui.verifier.Verifier;

import javax.swing.JTextArea;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Binds the query and comment editors to the one selected query. With no query or several
 * selected, they show the empty document and are disabled.
 */
public final class QuerySelectionListener implements ListSelectionListener {
  private Verifier verifier;

  public QuerySelectionListener(Verifier verifier) {
    this.verifier = verifier;
  }

  public final void valueChanged(ListSelectionEvent e) {
    // The selection is read from the list, not the event, so each change recomputes the whole
    // state.
    int[] selected = Verifier.getQueryList(verifier).getSelectedIndices();
    JTextArea query = Verifier.getPropertyEditor(verifier);
    JTextArea comment = Verifier.getCommentEditor(verifier);

    if (selected.length == 1) {
      PlotItem item = (PlotItem)Verifier.getQueryModel(verifier).elementAt(selected[0]);
      query.setDocument(item.getTitleDocument());
      comment.setDocument(item.getXLabelDocument());
    } else {
      // Both editors share the one empty document; disabling them keeps it from being typed into.
      query.setDocument(Verifier.getEmptyDoc(verifier));
      comment.setDocument(Verifier.getEmptyDoc(verifier));
    }
    query.setEnabled(selected.length == 1);
    comment.setEnabled(selected.length == 1);
    // Check and delete accept several queries, while editing needs exactly one.
    verifier.checkQueryAction.setEnabled(selected.length > 0);
    verifier.deleteQueryAction.setEnabled(selected.length > 0);
  }
}
