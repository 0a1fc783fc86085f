/*
 * Shows a message in a modal option pane. HTML text is put into a label; plain text goes into a
 * read-only, word-wrapping text area in a scroll pane sized to the text. A colon within the first
 * 64 characters splits the text into a label heading, colon included, above that area. The
 * two-argument constructor gives titled error messages, the other untitled information messages.
 */
package app.inspector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.plaf.basic.BasicHTML;

public final class MessageDialog extends DialogBase
{
  private int      kind;
  /**
   * Label followed by scroll pane, shown together as the body of a headed message.
   */
  private Object   content[];
  private JLabel   label;
  private String   title;
  private JFrame   frame;
  private JTextArea textArea;
  private JScrollPane pane;

  public MessageDialog(JFrame frame,
                       String title)
  {
    kind    = JOptionPane.ERROR_MESSAGE;
    label   = new JLabel(); 
    textArea = new JTextArea(11, 30);
    pane    = new JScrollPane(textArea);
    content = new Object[2];
    content[0] = label;
    content[1] = pane;
    this.title = title;
    this.frame = frame;

    textArea.setEditable(false);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
  }

  public MessageDialog(JFrame frame)
  {
    kind    = JOptionPane.INFORMATION_MESSAGE;
    label   = new JLabel(); 
    textArea = new JTextArea(11, 30);
    pane    = new JScrollPane(textArea);
    content = new Object[2];
    content[0] = label;
    content[1] = pane;
    this.title = null;
    this.frame = frame;

    textArea.setEditable(false);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
  }

  /**
   * Rows are one per line plus one per full 65 characters of it; columns are the longest line, at
   * least 5 when there is a newline; the caps are 33 rows and 65 columns. E.g. "ab\n" plus 130
   * characters gives 2 rows for the first line, then 2 more for the tail, so 4 rows and 65
   * columns.
   */
  private void fitText(String text)
  {
    textArea.setText(text);

    int lastStart = 0;
    int lastEnd = 0;
    int lineCount = 1;
    int maxWidth = 5;

    lastEnd = text.indexOf('\n',lastStart);
    while (lastEnd >= 0)
    {
	int width = lastEnd-lastStart;
	lineCount = lineCount + 1 + width / 65;
	if (maxWidth < width) maxWidth = width;
	lastStart = lastEnd + 1;
	lastEnd = text.indexOf('\n',lastStart);
    }
    
    // No newline: e.g. 140 characters give 2 rows and 140 columns, later capped to 65.
    if (lineCount <= 1)
    {
	lineCount = text.length()/65;
	maxWidth = text.length();
    }
    else
    {
	// The last line, after the last newline, counts as well.
	lineCount = lineCount + (text.length()-lastStart) / 65;
	if (maxWidth < text.length()-lastStart) maxWidth = text.length()-lastStart;
    }
    if (lineCount > 33)
        lineCount = 33;
    if (maxWidth > 65)
        maxWidth = 65;
    textArea.setRows(lineCount);
    textArea.setColumns(maxWidth);
    // Keeps the view at the start of long text.
    textArea.setCaretPosition(0);
  }

  @Override
  public final boolean show(String text)
  {
    super.show(text);
    if (BasicHTML.isHTMLString(text))
    {
      label.setText(text);
      JOptionPane.showMessageDialog(frame, label, title, kind);
      return true;
    }

    // indexOf returns -1 when there is no colon, making colon 0 and skipping the split.
    int colon = text.indexOf(':')+1;
    if (colon > 0 && colon < 65)
      return showWithHeading(text.substring(0,colon).trim(), text.substring(colon).trim());
    fitText(text.trim());

    if (title != null) {
	JOptionPane.showMessageDialog(frame, pane, title, kind);
    } else {
	JOptionPane.showMessageDialog(frame, pane);
    }
    return true;
  }

  // Callers also show a message under these names.
  public final boolean showError(String text) { return show(text); }
  public final boolean showMessage(String text) { return show(text); }
  public final boolean report(String text) { return show(text); }

  public final boolean showWithHeading(String heading, String text)
  {
    super.show(heading);
    label.setText(heading);
    fitText(text);

    if (title != null) {
	JOptionPane.showMessageDialog(frame, content, title, kind);
    } else {
	JOptionPane.showMessageDialog(frame, content);
    }
    return true;
  }

}
