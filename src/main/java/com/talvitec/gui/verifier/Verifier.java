package com.talvitec.gui.verifier;

import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.PlainDocument;

import app.inspector.NewQueriesAction;
import app.inspector.OpenQueriesAction;
import app.inspector.SaveQueriesAction;
import app.inspector.SaveQueriesAsAction;
import app.inspector.PlotsAction;
import app.inspector.NewQueryAction;
import app.inspector.DeleteQueryAction;
import app.inspector.CheckQueryAction;
import app.inspector.ToggleCommentsAction;
import app.inspector.QueryPopupMenu;
import app.inspector.QueryListModel;
import app.inspector.SelectionChangeEvent;
import app.inspector.QueryStateListener;
import app.inspector.QueryCellRenderer;
import app.inspector.StatusCellRenderer;
import app.inspector.FileHandler;
import app.inspector.PlotItem;
import app.inspector.OptionsMenu;
import app.inspector.QuerySelectionListener;
import app.inspector.ZoomablePanel;
import app.inspector.XmlViewBuilder;

public class Verifier
       extends ZoomablePanel
       implements DocumentListener, ListDataListener, QueryStateListener {
  private static ResourceBundle locale =
    java.util.ResourceBundle.getBundle("locale.Verifier");

  /** Mapping from state to icon: selected */
  protected static final String SELECT =
    "com/talvitec/resource/images/selectedQuery.gif";
  /** Mapping from state to icon: okay */
  protected static final String OKAY =
    "com/talvitec/resource/images/queryOkay.gif";
  /** Mapping from state to icon: not okay */
  protected static final String NOT_OKAY =
    "com/talvitec/resource/images/queryNotOkay.gif";
  /** Mapping from state to icon: unknown */
  protected static final String UNKNOWN =
    "com/talvitec/resource/images/queryUnknown.gif";
  /** Mapping from state to icon: maybe okay */
  protected static final String MAYBE_OKAY =
    "com/talvitec/resource/images/queryMaybeOkay.gif";
  /** Mapping from state to icon: maybe not okay */
  protected static final String MAYBE_NOT_OKAY =
    "com/talvitec/resource/images/queryMaybeNotOkay.gif";

  private JList queryList;
  private QueryListModel queryModel;
  private JButton toggle;
  /**
   * Flipped only through setQueryVisible.
   */
  private boolean queryVisible = true; // start with the query view
  private JTextArea propertyEditor, commentEditor;
  private JList statusList;
  private DefaultListModel statusModel = new DefaultListModel();
  private FileHandler qFile;
  private PlainDocument emptyDoc = new PlainDocument();
  private SystemInspector inspector;

  public AbstractAction
    newQueriesAction = new NewQueriesAction(this),
    openQueriesAction = new OpenQueriesAction(this),
    saveQueriesAction = new SaveQueriesAction(this),
    saveQueriesAsAction = new SaveQueriesAsAction(this),
    plotsAction = new PlotsAction(this),
    newQueryAction = new NewQueryAction(this),
    deleteQueryAction = new DeleteQueryAction(this),
    checkQueryAction = new CheckQueryAction(this),
    toggleCommentsAction = new ToggleCommentsAction(this);

  OptionsMenu options;

  private boolean saved = true;

  private QueryPopupMenu popup = new QueryPopupMenu(this);

  /**
   * xml.insert fills queryList, statusList, the editors and toggle from xml/Verifier.xml, so it
   * must run before the models are attached below.
   */
  public Verifier (SystemInspector inspector) {
    this.inspector = inspector;
    qFile = new FileHandler(inspector);
    qFile.configure("q", locale.getString("v_queriesFile"), true);
    XmlViewBuilder xml = new XmlViewBuilder(this);
    try {
      xml.insert("xml/Verifier.xml", this);
    } catch (Exception ex) {
      throw new RuntimeException(ex);
    }
    queryModel = new QueryListModel(this);
    queryModel.addListDataListener(this);
    queryList.setModel(queryModel);
    queryList.setCellRenderer(new QueryCellRenderer(this));
    queryList.addListSelectionListener(new QuerySelectionListener(this));
    // Selecting index 0 makes the selection listener bind the editors to the first query, if there
    // is one.
    queryList.setSelectedIndex(0);
    queryList.addMouseListener(popup);
    statusList.setModel(statusModel);
    statusList.setBackground(getBackground());
    statusList.setCellRenderer(new StatusCellRenderer(this));
  }

  @Override
  public final int getZoomStep () {
    return 400;
  }

  @Override
  public final void updateSelectionMode (SelectionChangeEvent evt) {
    ListSelectionModel lmodel = queryList.getSelectionModel();

    lmodel.setSelectionMode(evt.options.single() ?
                            ListSelectionModel.SINGLE_SELECTION :
                            ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
  }

  /**
   * Sets every query back to state 4, the same state that editing a query sets.
   */
  public final void resetResults () {
    for (int i = 0; i < queryModel.size(); i++)
      queryModel.setState(i, 4);
  }

  /**
   * Whether or not loading succeeds, the query file is set from the location. For a file URL, that
   * file becomes the save target and the list counts as saved. Otherwise a name in the working
   * directory is derived and the list counts as unsaved.
   */
  public final void loadQueries (URL location) throws IOException {
    try {
      clearQueries();
      if (queryModel.load(location) > 0) {
        propertyEditor.setEnabled(true);
        commentEditor.setEnabled(true);
        queryList.setSelectedIndex(0);

        // register listeners on documents
        PlotItem query;
        // Every loaded query's text and comment documents get this listener, so any edit marks the
        // list unsaved and resets that query's result.
        for (int i = 0; i < queryModel.size(); i++) {
          query = (PlotItem)queryModel.elementAt(i);
          query.getTitleDocument().addDocumentListener(this);
          query.getXLabelDocument().addDocumentListener(this);
        }
      } else {
        // With no queries loaded, the editors are disabled and pointed at the shared empty
        // document, so nothing can be typed into a missing query.
        propertyEditor.setEnabled(false);
        propertyEditor.setDocument(emptyDoc);
        commentEditor.setEnabled(false);
        commentEditor.setDocument(emptyDoc);
      }
    } catch (Throwable ex) {
      File file = new File(location.getPath());

      if (("file").equals(location.getProtocol())) {
        qFile.setFile(file);
        saved = true;
      } else {
        String name = file.getName();
        // Drops the extension, so "a.q" becomes "a"; a name without a dot is kept whole.
        setQueryFile(name.replaceFirst("\\.[^.]*$", ""));
        saved = false;
      }

      throw ex;
    }

    File file = new File(location.getPath());

    if (("file").equals(location.getProtocol())) {
      qFile.setFile(file);
      saved = true;
    } else {
      String name = file.getName();

      setQueryFile(name.replaceFirst("\\.[^.]*$", ""));
      saved = false;
    }
  }

  public final void setQueryFile (String name) {
    qFile.setFile(new File(Main.getWorkingDirectory(), name + ".q"));
  }

  public final void saveQueriesAs () {
    qFile.setDirectory(Main.getWorkingDirectory());
    if (qFile.chooseFile(locale.getString("v_saveQueriesAs"), "q"))
      writeQueries();
  }

  /**
   * With no file chosen, an unchanged list is not saved at all, and a changed one prompts for a
   * file.
   */
  public final void save () {
    if (qFile.hasFile()) {
      writeQueries();
    } else {
      if (saved) {
        return;
      } else {
        saveQueriesAs();
      }
    }
  }

  private void writeQueries () {
    try {
      OutputStream os = qFile.openOutputStream();

      try {
        queryModel.save(os);
        // saved is set only after the model has been written without an exception. The stream is
        // closed in every case; it writes the file on close, so a failure there clears saved again.
        saved = true;
      } finally {
        os.close();
      }
    } catch (IOException ex) {
      saved = false;
      Main.infoError.report(locale.getString("v_errorSavingProperties"));
    }
  }

  /**
   * Append a status message so that it appears in the status section of the
   * property panel together with previous messages.
   *
   * @param s A String that contains the status message.
   */
  public final void appendStatus (String s) {
    statusModel.addElement(s);
    // Scrolls to the newest message.
    statusList.ensureIndexIsVisible(statusModel.size() - 1);
  }

  private ArrayList getSelectedQueries () {
    ArrayList properties = new ArrayList();

    // Queries that are blank after trimming are skipped, so the engine only gets non-empty
    // formulas.
    for (int i : queryList.getSelectedIndices()) {
      PlotItem item = (PlotItem)queryModel.elementAt(i);
      if (item.getTitle().trim().length() > 0)
        properties.add(item);
    }

    return properties;
  }

  public final void setupMenu (JMenu optionsmenu) {
    options = new OptionsMenu(optionsmenu);
    options.attach(this);
  }

  /** Lowercase hexadecimal digits. */
  private static char[] hexDigit = {
    '0', '1', '2', '3', '4', '5', '6', '7',
    '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
  };

  /**
   * Append the two hex digits of a byte.
   *
   * @param buffer A StringBuffer to which the output gets appended.
   * @param value A byte that should be turned into hex digits.
   */
  private static void appendHexByte (StringBuffer buffer, byte value) {
    // Masking with 0xf after the shift removes the sign extension of a negative byte.
    buffer.append(hexDigit[(value >> 4) & 0xf]).
           append(hexDigit[value & 0xf]);
  }

  /**
   * Return an ASCII representation of a string with Unicode characters
   * if any exist in the string.
   *
   * @param str A String value that may contain Unicode characters that
   * should be escaped.
   *
   * @return A String where all non-ASCII characters have been escaped as
   * "\\u" followed by four hex digits.
   */
  public static String escapeUnicode (String str) {
    StringBuffer buffer = new StringBuffer();
    int length = str.length();
    int i;
    char c;

    for (i = 0; i < length; i++) {
      c = str.charAt(i);
      if ((c & 0xff80) == 0)
        buffer.append(c);
      else {
        byte b1 = (byte)(c >>> 8),
             b2 = (byte)c;

        buffer.append("\\u");
        appendHexByte(buffer, b1);
        appendHexByte(buffer, b2);
      }
    }

    return buffer.toString();
  }

  /**
   * Return an integer value for a hexadecimal digit.
   *
   * @param c A char that is a hexadecimal digit (0-9a-f). The characters may
   * not be checked for correctness, so a value that is not in the range 0-f
   * causes problems.
   *
   * @return An int that contains the integer value. For example, '0' gives 0
   * and 'f' gives 15.
   */
  private static int hexValue (char c) {
    // Correct only for 0-9 and a-f; unescapeUnicode checks the digits before calling this.
    if (c >= 'a')
      return (c + 10 - 'a');
    else
      return (c - '0');
  }

  /**
   * Return a string that contains all Unicode characters in the input string.
   * Occurrences of the string "\\u" followed by four characters that are
   * hexadecimal digits are interpreted as the hex representation of a Unicode
   * character. Decoding stops at the first "\\u" that is not followed by four
   * hex digits.
   *
   * @param str A String that may contain character sequences that can be
   * interpreted as the hex representation of Unicode characters. Only
   * lowercase hex digits [0-9a-f] interpreted as hex.
   *
   * @return A String where the decoded occurrences of "\\u" followed by four
   * hex digits are replaced by the corresponding Unicode character.
   */
  public static String unescapeUnicode (String str) {
    StringBuilder buffer = new StringBuilder(str);
    int index = 0;
    int i;

    while ((index = buffer.indexOf("\\u", index)) >= 0) {
      if (index + 6 > buffer.length())
        return buffer.toString();

      char[] num = new char[4];
      char c;

      buffer.getChars(index + 2, index + 6, num, 0);
      for (i = 0; i < 4; i++)
        if (! ((num[i] >= '0' && num[i] <= '9') ||
               (num[i] >= 'a' && num[i] <= 'f')))
          return buffer.toString();

      buffer.delete(index, index + 6);

      c = (char)(hexValue(num[0]) << 12 | hexValue(num[1]) << 8 |
                 hexValue(num[2]) << 4  | hexValue(num[3]));

      // index is left on the inserted character. If that character is itself a backslash, the
      // search can start from it.
      buffer.insert(index, c);
    }

    return buffer.toString();
  }

  @Override
  public void changedUpdate (DocumentEvent evt) {
    // These three listeners apply the edit to the selected row. If nothing is selected, the index
    // is -1.
    int index = queryList.getSelectedIndex();
    queryModel.setState(index, 4);
    queryModel.setResult(index, null);
    saved = false;
  }

  @Override
  public void insertUpdate (DocumentEvent evt) {
    int index = queryList.getSelectedIndex();
    queryModel.setState(index, 4);
    queryModel.setResult(index, null);
    saved = false;
  }

  @Override
  public void removeUpdate (DocumentEvent evt) {
    int index = queryList.getSelectedIndex();
    queryModel.setState(index, 4);
    queryModel.setResult(index, null);
    saved = false;
  }

  @Override
  public void intervalAdded (ListDataEvent evt) {
    saved = false;
  }

  @Override
  public void intervalRemoved (ListDataEvent evt) {
    saved = false;
  }

  @Override
  public void contentsChanged (ListDataEvent evt) {
  }

  /**
   * Run the selected queries in a {@link Verification} and show its
   * progress dialog. This is synchronous.
   */
  public final void runVerification() {
    // copy the current document if the engine needs updating
    Document document = inspector.needsEngineUpdate() ?
                        inspector.copyCurrentDocument() :
                        null;

    // collect the selected queries
    ArrayList properties = getSelectedQueries();

    // create and prepare verification dialog
    Verification verification = new Verification(inspector, properties, document);

    // run verification and display dialog
    inspector.getEngine().submit(verification);
    // Blocks on the modal dialog until the verification's FinishTask closes it. The submit must
    // happen before this call, because the call blocks.
    verification.showDialog();
  }

  public final void applyOption (String option) {
    options.setOption(option);
  }

  public final boolean confirmSaveChanges () {
    if (! saved) {
      Object[] options = {
        locale.getString("v_save"),
        locale.getString("v_dontSave"),
        locale.getString("v_cancel")
      };
      String msg = locale.getString("v_queriesNotSavedMessage");

      // The result is compared with the YES, CANCEL and CLOSED constants by position in the
      // options array. "Don't save" is option 1, so it falls through and returns true without
      // writing.
      switch (JOptionPane.showOptionDialog(
              inspector,
              msg,
              locale.getString("v_saveQueries"),
              JOptionPane.YES_NO_CANCEL_OPTION,
              JOptionPane.QUESTION_MESSAGE,
              null,
              options,
              null)) {
        case JOptionPane.YES_OPTION: // save changes
          if (! qFile.hasFile() &&
              ! qFile.chooseFile(locale.getString("v_saveQueriesAs"), "q"))
            return false; // user canceled file dialog
          writeQueries();
          if (! saved)
            return false; // writing failed; the queries are kept
          break;
        case JOptionPane.CANCEL_OPTION: // cancel requested
        case JOptionPane.CLOSED_OPTION: // cancel if closed
          return false;
      }
    }

    return true;
  }

  /**
   * Reset the verifier panel by removing everything from all fields and list
   * views.
   */
  public final void clearQueries () {
    // saved is set to true, so after clearing there is nothing to confirm.
    qFile.reset();
    queryModel.removeAllElements();
    queryModel.reset();
    queryList.setSelectedIndex(0);
    propertyEditor.setEnabled(true);
    commentEditor.setEnabled(true);
    saved = true;
  }

  /**
   * Return a reference to the {@link #qFile} field.
   *
   * @return A reference to the meta data associated with
   * the current query file used.
   */
  public static FileHandler getQueryFile (Verifier verifier) {
    return verifier.qFile;
  }

  /**
   * Return a reference to the {@link #locale} field.
   *
   * @return A reference to the ResourceBundle that contains the language
   * specific strings.
   */
  public static ResourceBundle getLocaleBundle () {
    return locale;
  }

  /**
   * Return a reference to the field {@link #queryModel}.
   *
   * @return A Java ListModel object.
   */
  public static QueryListModel getQueryModel (Verifier verifier) {
    return verifier.queryModel;
  }

  /**
   * Return a reference to the field {@link #queryList}.
   *
   * @return A JList reference.
   */
  public static JList getQueryList (Verifier verifier) {
    return verifier.queryList;
  }

  /**
   * Return a reference to the field {@link #propertyEditor}.
   *
   * @return A reference to the property editor component.
   */
  public static JTextArea getPropertyEditor (Verifier verifier) {
    return verifier.propertyEditor;
  }

  /**
   * Return a reference to the field {@link #commentEditor}.
   *
   * @return A reference to the comment editor component.
   */
  public static JTextArea getCommentEditor (Verifier verifier) {
    return verifier.commentEditor;
  }

  /**
   * Return a reference to an object that represents an empty document.
   *
   * @return A PlainDocument reference.
   */
  public static PlainDocument getEmptyDoc (Verifier verifier) {
    return verifier.emptyDoc;
  }

  /**
   * Set the {@link #queryVisible} field to the new state.
   *
   * @param newstate A boolean that indicates if the query list should be
   * shown in the panel.
   */
  public static boolean setQueryVisible (Verifier verifier,
      boolean newstate) {
    // Returns the new state so callers can use the assignment directly.
    return verifier.queryVisible = newstate;
  }

  /**
   * Return the state of the {@link #queryVisible} field.
   *
   * @return true if the query view is visible.
   */
  public static boolean isQueryVisible (Verifier verifier) {
    return verifier.queryVisible;
  }

  /**
   * Return a reference to the {@link #toggle} field.
   *
   * @return A reference to the "toggle" button on the verifier panel.
   */
  public static JButton getToggle (Verifier verifier) {
    return verifier.toggle;
  }
}
