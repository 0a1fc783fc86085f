package app.inspector;

import com.talvitec.gui.verifier.Verifier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URL;

import javax.swing.DefaultListModel;

/**
 * The verifier's queries as PlotItems: the title is the formula, the x label the comment, the y
 * label the result text and the precision the state (1 okay, 2 not okay, 3 maybe okay, 4
 * unknown, 5 maybe not okay).
 *
 * In a query file each query is its comment in a block "/* ... *&#47;" followed by the formula;
 * a blank line ends the formula. Characters outside ASCII are written as "\\u" escapes.
 */
public final class QueryListModel extends DefaultListModel {
  private Verifier verifier;

  public QueryListModel(Verifier verifier) {
    this.verifier = verifier;
  }

  /**
   * Inserts an empty query whose edits the verifier follows.
   */
  public final void addQuery(int index) {
    PlotItem item = new PlotItem();
    item.getTitleDocument().addDocumentListener(verifier);
    item.getXLabelDocument().addDocumentListener(verifier);
    insertElementAt(item, index);
  }

  /**
   * Leaves the list with one empty query, so that there is always one to edit.
   */
  public final void reset() {
    addQuery(0);
  }

  /**
   * Replaces the queries by those of the file and returns their number. A file that cannot be
   * opened leaves the queries as they are.
   */
  public final int load(URL location) throws IOException {
    // The stream is opened before the list is cleared, so a file that cannot be opened leaves the
    // list as it was.
    BufferedReader in = new BufferedReader(new InputStreamReader(location.openStream(), "UTF-8"));
    // From here on a read error leaves only the queries parsed so far, and an empty file leaves
    // the list empty.
    removeAllElements();
    try {
      StringBuilder comment = new StringBuilder();
      StringBuilder formula = null;
      boolean inComment = false;
      String line;
      while ((line = in.readLine()) != null) {
        // Escapes are undone before trimming and classifying, so the markers are matched in the
        // decoded text.
        line = Verifier.unescapeUnicode(line);
        String text = line.trim();
        if (inComment || text.startsWith("/*")) {
          formula = end(formula, comment);
          if (!inComment) text = text.substring(2);
          inComment = !text.endsWith("*/");
          if (!inComment) text = text.substring(0, text.length() - 2);
          append(comment, text.trim());
        } else if (text.startsWith("//")) {
          formula = end(formula, comment);
          append(comment, text.substring(2).trim());
        } else if (text.length() == 0) {
          // If no formula was open, end keeps the comment, so comment lines before a blank line
          // still go to the next formula.
          formula = end(formula, comment);
        } else if (formula == null) {
          // Formula lines are kept untrimmed, so their indentation survives, and are joined with
          // '\n'.
          formula = new StringBuilder(line);
        } else {
          formula.append('\n').append(line);
        }
      }
      // The last formula needs no blank line after it; a comment after the last formula is
      // dropped.
      end(formula, comment);
    } finally {
      in.close();
    }
    return size();
  }

  /**
   * Empty text is skipped, so blank lines inside a comment block vanish; other lines are joined
   * with '\n'.
   */
  private static void append(StringBuilder comment, String text) {
    if (text.length() == 0) return;
    if (comment.length() > 0) comment.append('\n');
    comment.append(text);
  }

  /**
   * Adds the formula read so far, if any, with the comment before it, which starts anew.
   */
  private StringBuilder end(StringBuilder formula, StringBuilder comment) {
    if (formula != null) {
      PlotItem item = new PlotItem();
      item.setTitle(formula.toString());
      item.setXLabel(comment.toString());
      addElement(item);
      comment.setLength(0);
    }
    // Always null, so a caller's "formula = end(...)" closes the formula being read.
    return null;
  }

  public final void save(OutputStream os) throws IOException {
    Writer out = new OutputStreamWriter(os, "UTF-8");
    for (int i = 0; i < size(); i++) {
      PlotItem item = (PlotItem)elementAt(i);
      out.write("/*\n" + Verifier.escapeUnicode(item.getXLabel()) + "\n*/\n");
      out.write(Verifier.escapeUnicode(item.getTitle()) + "\n\n");
    }
    out.flush();
  }

  /**
   * An index outside the list, as when no query is selected, changes nothing.
   */
  public final void setState(int index, int state) {
    if (index < 0 || index >= size()) return;
    ((PlotItem)elementAt(index)).setPrecision(state);
    fireContentsChanged(this, index, index);
  }

  /**
   * Same index guard as setState; the change event repaints only that row.
   */
  public final void setResult(int index, String result) {
    if (index < 0 || index >= size()) return;
    ((PlotItem)elementAt(index)).setYLabel(result);
    fireContentsChanged(this, index, index);
  }
}
