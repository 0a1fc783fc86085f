/*
 * A Swing panel that edits the selected part of a document, either graphically through one of two
 * editor controls or as text through a syntax-highlighting text editor. Its layout comes from an
 * XML resource, and observers are installed on two selection models: the shared current document
 * and this editor's own selected element. updateForElement reads the selection and swaps the
 * component shown in mainPanel. It also shows or hides the name and mode/type fields and turns
 * inspector actions on or off. View calls such as zoom, grid, refresh and commands go to whichever
 * control the static ptEditor flag picks. showProblems attaches parse errors to model elements and
 * sizes the split so the problem table shows them.
 */
package com.talvitec.gui.editor;

import com.talvitec.engine.Problem;
import com.talvitec.gui.ModePanel;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.editor.lsc.LscEditorControl;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.InsertTemplateCommand;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.RemoveTemplateCommand;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.plugin.Registry;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import app.inspector.ClearErrorsVisitor;
import app.inspector.BranchPointToolAction;
import app.inspector.ConditionToolAction;
import app.inspector.CoarserAction;
import app.inspector.DocumentObserver;
import app.inspector.EditorControl;
import app.inspector.ElementSelectionTask;
import app.inspector.ExpressionTokenMarker;
import app.inspector.GridOnAction;
import app.inspector.InstanceLineToolAction;
import app.inspector.LocationToolAction;
import app.inspector.MessageToolAction;
import app.inspector.ModelParseError;
import app.inspector.NailToolAction;
import app.inspector.PrechartToolAction;
import app.inspector.ProblemPositionRenderer;
import app.inspector.ProblemSelectionListener;
import app.inspector.ProblemTableModel;
import app.inspector.ProblemTextRenderer;
import app.inspector.PropertyComboBox;
import app.inspector.PtEditorControl;
import app.inspector.RefreshDocumentTask;
import app.inspector.SaveTemplateToPostScriptAction;
import app.inspector.SelectToolAction;
import app.inspector.SelectionModel;
import app.inspector.SelectionObserver;
import app.inspector.ShowLabelsAction;
import app.inspector.SnapAction;
import app.inspector.SnapifyAction;
import app.inspector.TemplateTree;
import app.inspector.TextEditor;
import app.inspector.TighterAction;
import app.inspector.TransitionToolAction;
import app.inspector.UpdateToolAction;
import app.inspector.XmlViewBuilder;
import app.inspector.ZoomablePanel;

import org.syntax.jedit.TextAreaDefaults;

public class PTEditorTrimmer extends ZoomablePanel {
    /**
     * Loaded once when the class initializes, so a missing bundle makes class loading itself fail.
     */
    public static ResourceBundle locale = ResourceBundle.getBundle("locale.Editor");

    /**
     * Holds the open document, which getDocument casts to Document; it is supplied by the caller
     * and may be shared with other views.
     */
    protected SelectionModel currentDocument;
    /**
     * Its selected value may be any Element or null; the template lookup, activate and
     * updateForElement all read it.
     */
    public SelectionModel selectedElement = new SelectionModel();

    protected Registry registry;
    protected SystemInspector inspector;

    /**
     * Both controls receive setTemplate, setDocument, setEditingEnabled and setEditorActive, so
     * either can become active without being set up again; view calls reach only the active one.
     */
    private PtEditorControl control = new PtEditorControl();
    private LscEditorControl lscControl = new LscEditorControl();

    /**
     * Static, so the choice of active control is shared by every instance; activate and
     * updateForElement overwrite it from the current selection.
     */
    public static boolean ptEditor = true;

    protected TextEditor textEditor;
    protected ProblemTableModel problems = new ProblemTableModel();

    protected DomTextField processField;
    protected DomTextField parameterField;
    protected JLabel modeLabel;
    protected JLabel typeLabel;
    protected PropertyComboBox modeField;
    protected PropertyComboBox typeField;
    protected JPanel mainPanel;
    protected JPanel namePanel;
    public JSplitPane mainSplit;
    protected JTable problemTable;
    protected JScrollPane treePane;
    protected ModePanel navTree;

    /**
     * Field initializers run before the constructor body, so each action already exists when the
     * XML layout is inserted.
     */
    public AbstractAction selectToolAction = new SelectToolAction(this);
    public AbstractAction gridOnAction = new GridOnAction(this);
    public AbstractAction showLabelsAction = new ShowLabelsAction(this);
    public AbstractAction snapAction = new SnapAction(this);
    public AbstractAction coarserAction = new CoarserAction(this);
    public AbstractAction tighterAction = new TighterAction(this);
    public AbstractAction snapifyAction = new SnapifyAction(this);
    public AbstractAction saveTemplateToPostScriptAction = new SaveTemplateToPostScriptAction(this);

    public AbstractAction transitionToolAction = new TransitionToolAction(this);
    public AbstractAction locationToolAction = new LocationToolAction(this);
    public AbstractAction branchPointToolAction = new BranchPointToolAction(this);
    public AbstractAction nailToolAction = new NailToolAction(this);
    public AbstractAction instanceLineToolAction = new InstanceLineToolAction(this);
    public AbstractAction prechartToolAction = new PrechartToolAction(this);
    public AbstractAction messageToolAction = new MessageToolAction(this);
    public AbstractAction conditionToolAction = new ConditionToolAction(this);
    public AbstractAction updateToolAction = new UpdateToolAction(this);

    /**
     * The static flag is read on every call, so consecutive calls can return different controls
     * once activate or updateForElement changes the selection kind.
     */
    public final EditorControl getActiveControl() {
        return ptEditor ? this.control : this.lscControl;
    }

    /**
     * Creates an editor associated with a system inspector.
     */
    public PTEditorTrimmer(Registry registry, SystemInspector inspector, SelectionModel currentDocument) {
        this.registry = registry;
        this.inspector = inspector;
        this.currentDocument = currentDocument;

        // Install document/selection listeners
        this.currentDocument.addObserver(new DocumentObserver(this));
        this.selectedElement.addObserver(new SelectionObserver(this));

        TextAreaDefaults defaults = TextAreaDefaults.getDefaults();
        defaults.rows = 3;
        defaults.document.putProperty("tabSize", 4);
        this.textEditor = new TextEditor(defaults);
        textEditor.setTokenMarker(new ExpressionTokenMarker());

        // The lines below use modeField, typeField, navTree, treePane and problemTable, which
        // nothing in this class assigns, so the layout must fill them; any layout failure is
        // rethrown unchecked and construction fails.
        XmlViewBuilder builder = new XmlViewBuilder(this);
        try {
            builder.insert("xml/PTEditorTrimmer.xml", this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        // The mode and type choices are plain strings that the combo boxes later bind to the
        // template's "mode" and "type" properties.
        this.modeField.addItem("Invariant");
        this.modeField.addItem("Iteratif");
        this.modeField.addItem("Initial");
        this.typeField.addItem("Universal");
        this.typeField.addItem("Existential");
        this.navTree.setCaption(this.locale.getString("ptet_navigationTree"));

        this.treePane.setViewportView(new TemplateTree(this.currentDocument, this.selectedElement));
        this.problemTable.setModel(this.problems);
        // Columns 0 and 1 get renderers, so the problem table model must expose at least two
        // columns.
        TableColumnModel columnModel = this.problemTable.getColumnModel();
        columnModel.getColumn(0).setCellRenderer(new ProblemPositionRenderer());
        columnModel.getColumn(1).setCellRenderer(new ProblemTextRenderer());
        this.problemTable.getSelectionModel().addListSelectionListener(new ProblemSelectionListener(this, this.problemTable));
    }

    /**
     * Passes the text reference on to the active control; the flag given to it
     * is always true.
     */
    public final void displayText(String ref, boolean escape) {
        getActiveControl().displayText(ref, true);
    }

    // Implementation of ZoomablePanel
    @Override
    public final void setZoomFactor(double factor) {
        this.getActiveControl().setZoomFactor(factor);
    }

    @Override
    public final void refresh() {
        this.getActiveControl().refresh();
    }

    @Override
    public final void zoomIn() {
        this.getActiveControl().onSelectionChanged();
    }

    @Override
    public final void zoomOut() {
        this.getActiveControl().onLoad();
    }

    /**
     * Tries the suffixes 0, 1, 2, … in turn and scans every top-level node for that name; for
     * example, if "Template0" and "Template1" exist, it returns "Template2". Each node must return
     * a non-null "name", because equals is called on it.
     */
    private String uniqueTemplateName(String baseName) {
        Document doc = this.getDocument();
        for (int numId = -1;;) {
            numId++;
            Node node;
            for (node = doc.getFirst(); node != null; node = node.getNext()) {
                Object name = node.getPropertyValue("name");

                // A match breaks with node still non-null, which sends the outer loop on to the
                // next number.
                if (name.equals(baseName + numId)) {
                    break;
                }
            }
            if (node == null) {
                return baseName + numId;
            }
        }
    }

    /**
     * Builds the whole template before inserting it: an initial location at (0, 0) and a unique
     * name. The currently selected template, or null, goes to the insert command, and the new
     * template then becomes the selection.
     */
    public final void addTemplate() {
        String name = this.uniqueTemplateName("Template");

        Document doc = this.getDocument();
        Template template = doc.createTemplate();
        Location init = template.createLocation();
        init.setProperty("init", Boolean.TRUE);
        init.setProperty("x", 0);
        init.setProperty("y", 0);
        template.insert(init, null);
        template.setProperty("name", name);
        doc.execute(new InsertTemplateCommand(doc, this.getSelectedTemplate(), template));
        this.selectedElement.setSelected(template);
    }

    /**
     * Same pattern as addTemplate, but for an LSC template with length 210 and one instance line
     * at the origin in place of an initial location.
     */
    public final void addLscTemplate() {
        String name = this.uniqueTemplateName("LscTemplate");

        Document doc = this.getDocument();
        LscTemplate template = doc.createLscTemplate();
        template.setProperty("length", 210);
        InstanceLine instanceLine = template.createInstanceLine();
        instanceLine.setProperty("x", 0);
        instanceLine.setProperty("y", 0);
        template.insert(instanceLine, null);
        template.setProperty("name", name);
        doc.execute(new InsertTemplateCommand(doc, this.getSelectedTemplate(), template));
        this.selectedElement.setSelected(template);
    }

    /**
     * Climbs from the selection through getParent until it reaches an AbstractTemplate. It returns
     * null if nothing is selected or no ancestor is a template; a selection that is not an Element
     * fails the cast.
     */
    private AbstractTemplate getSelectedTemplate() {
        Element elem = (Element) this.selectedElement.getSelected();
        while (elem != null && !(elem instanceof AbstractTemplate)) {
            elem = elem.getParent();
        }
        return (AbstractTemplate) elem;
    }

    /**
     * Does nothing when no template encloses the selection.
     */
    public final void deleteTemplate() {
        AbstractTemplate template = this.getSelectedTemplate();
        if (template != null) {
            // This is always true, since template was just taken from the same call, so the
            // selection always moves to the element the command reports as modified.
            boolean select = this.getSelectedTemplate() == template;
            RemoveTemplateCommand command = new RemoveTemplateCommand(template);
            this.getDocument().execute(command);
            if (select) {
                // Reads the command's modified element only after execute has run it.
                this.selectedElement.setSelected(command.getModifiedElement());
            }
        }
    }

    /**
     * Moves the selection up to its nearest enclosing template or Document. A Property sitting
     * directly on a Document or template stays selected itself. For example, a property of a
     * location inside a template selects the template, while a template's own "name" property
     * stays selected. The parent chain must reach one of these stop points.
     */
    public final void setSelectedElement(Element element) {
        if (element == null) {
            // A null element clears the selection without walking any parents.
            this.selectedElement.select(element);
            return;
        }

        Element elem = element;
        while (!(elem instanceof AbstractTemplate || elem instanceof Document)) {
            Element parent = elem.getParent();

            if (elem instanceof Property && (parent instanceof Document || parent instanceof AbstractTemplate)) {
                break;
            }
            elem = parent;
        }

        this.selectedElement.select(elem);
    }

    /**
     * Binds the type and mode combos to the template's "type" and "mode" properties and then makes
     * them visible.
     */
    private void showTemplateFields(Element template) {
        this.setFieldsVisible(true);
        this.typeField.bind(this.getDocument(), template, "type");
        this.modeField.bind(this.getDocument(), template, "mode");
    }

    /**
     * Binds the two text fields to the template's "name" and "parameter" properties.
     */
    private void showNameFields(Element template) {
        this.namePanel.setVisible(true);
        this.processField.setElement(this.getDocument(), template, "name");
        this.parameterField.setElement(this.getDocument(), template, "parameter");
    }

    private void setFieldsVisible(boolean visible) {
        this.modeLabel.setVisible(visible);
        this.typeLabel.setVisible(visible);
        this.modeField.setVisible(visible);
        this.typeField.setVisible(visible);
    }

    /**
     * Given to both controls so that switching the active control later finds the same template;
     * null clears both.
     */
    public final void setTemplate(AbstractTemplate template) {
        this.control.setTemplate(template);
        this.lscControl.setTemplate(template);
    }

    private Document getDocument() {
        return (Document) this.currentDocument.getSelected();
    }

    public final void setEditingEnabled(boolean enabled) {
        this.control.setEditingEnabled(enabled);
        this.lscControl.setEditingEnabled(enabled);
    }

    // Public methods
    public final void sendCommand(String cmd, boolean arg) {
        this.getActiveControl().sendCommand(cmd, arg);
    }

    public final void setEditorActive(boolean active) {
        this.control.setEditorActive(active);
        this.lscControl.setEditorActive(active);
    }

    /** Makes the grid coarser. */
    public final void increaseGridSpacing() {
        this.getActiveControl().increaseGridSpacing();
    }

    /** Makes the grid finer. */
    public final void decreaseGridSpacing() {
        this.getActiveControl().decreaseGridSpacing();
    }

    public final void fitToWindow() {
        this.getActiveControl().fitToWindow();
    }

    /**
     * Pushes values still pending in the text editor, the name fields and the combos back into
     * their bound elements.
     */
    public final void commitEdits() {
        this.textEditor.updateElement();
        this.processField.updateElement();
        this.parameterField.updateElement();
        this.typeField.commit();
        this.modeField.commit();
    }

    // Converts a 1-based line and column into a character offset within text.
    private static int findLineOffset(String text, int line, int col) {
        int count = text.length();
        for (int offs = 0; offs < count; offs++) {
            if (line == 1) {
                if (col == 1 || text.charAt(offs) == '\n') {
                    return offs;
                }
                col--;
            } else if (text.charAt(offs) == '\n') {
                line--;
            }
        }
        return count;
    }

    /**
     * Previous errors are cleared from the whole document before the new ones are grouped. Each
     * problem is resolved by XPath to an element. A Property gets character offsets within its
     * string value; any other element gets the range 0 to 0.
     */
    public final void showProblems(ArrayList probs) {
        int count = probs.size();
        Document doc = this.getDocument();
        doc.acceptSafe(new ClearErrorsVisitor());

        Map map = new HashMap();
        for (Problem p : (ArrayList<Problem>) probs) {
            Element elem = doc.resolveXPath(p.getPath());

            // Problems whose path does not resolve get no error on any element, but they still
            // reach the table model below, which receives the full list.
            if (elem != null) {
                ModelParseError error;

                if (elem instanceof Property) {
                    String text = (String) ((Property) elem).getValue();

                    error = new ModelParseError(findLineOffset(text, p.getFirstLine(), p.getFirstColumn()),
                            findLineOffset(text, p.getLastLine(), p.getLastColumn()), p.getMessage());
                } else {
                    error = new ModelParseError(0, 0, p.getMessage());
                }

                // Errors are grouped per element, so several problems on one property end up in
                // one list set once as its "errors" property.
                ArrayList errors = (ArrayList) map.get(elem);
                if (errors == null) {
                    errors = new ArrayList();
                    map.put(elem, errors);
                }
                errors.add(error);
            }
        }

        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            ((Element) entry.getKey()).setProperty("errors", entry.getValue());
        }
        // Called only after the "errors" properties are set, so the text editor sees the new
        // lists.
        this.textEditor.showErrors();

        this.problems.setProblems(probs, this.getDocument());

        // The divider is moved only when there are problems, and never for more than 7 rows.
        // Example: split height 400, divider 5, header 20, row height 16 and 10 problems give a
        // size of 400−5−3−20 = 372, and a divider at 372 − 7·16 = 260.
        if (count > 0) {
            int dividerSize = this.mainSplit.getDividerSize();
            int headerHeight = (int) this.problemTable.getTableHeader().getPreferredSize().getHeight();
            int rowHeight = this.problemTable.getRowHeight();
            int size = this.mainSplit.getHeight() - dividerSize - 3 - headerHeight;
            this.mainSplit.setDividerLocation(size - Math.min(count, 7) * rowHeight);
        }
    }

    @Override
    public final void activate() {
        // An LscTemplate selection is editable but not a Template, so the flag becomes false and
        // the LSC control becomes active. Any non-template selection leaves the static flag as it
        // was.
        boolean template = this.selectedElement.getSelected() instanceof Template;
        boolean editable = this.selectedElement.getSelected() instanceof AbstractTemplate;
        if (editable) {
            this.inspector.updateTemplateActions(true, template);
            this.ptEditor = template;
        } else {
            this.inspector.updateEditorActions(true, false);
        }
        // Actions are enabled only when the active control is already editing a template; this
        // method never disables them.
        if (this.getActiveControl().getEditedTemplate() != null) {
            this.setEditActionsEnabled(true);
        }
    }

    @Override
    public final void deactivate() {
        this.setEditActionsEnabled(false);
        this.inspector.updateEditorActions(false, false);
    }

    /**
     * Covers the grid, snap, zoom and PostScript export actions; the tool actions and
     * showLabelsAction are untouched.
     */
    private void setEditActionsEnabled(boolean enabled) {
        this.gridOnAction.setEnabled(enabled);
        this.snapAction.setEnabled(enabled);
        this.coarserAction.setEnabled(enabled);
        this.tighterAction.setEnabled(enabled);
        this.snapifyAction.setEnabled(enabled);
        this.setCanZoom(enabled);

        // The zoom-to-fit state is changed through its field, with a property change fired so
        // listeners can follow it.
        boolean old = this.canZoomToFit;
        this.canZoomToFit = enabled;
        this.firePropertyChange("canZoomToFit", old, this.canZoomToFit);

        this.saveTemplateToPostScriptAction.setEnabled(enabled);
    }

    public static void refreshDocument(PTEditorTrimmer pt, Document doc) {
        // Both controls take the document from the shared selection model, and the refresh task is
        // queued on the AWT event queue so it runs after the current event.
        pt.control.setDocument(pt.getDocument());
        pt.lscControl.setDocument(pt.getDocument());
        EventQueue.invokeLater(new RefreshDocumentTask(pt));
    }

    /**
     * Reads the current selection and handles four cases: a template shows the active graphical
     * control, a property shows the text editor, any other element hides the split and clears the
     * templates, and null returns at once without revalidating.
     */
    public static void updateForElement(PTEditorTrimmer pt, Element elem) {
        Element element = (Element) pt.selectedElement.getSelected();
        if (element instanceof AbstractTemplate) {
            boolean template = element instanceof Template;
            pt.inspector.updateTemplateActions(true, template);
            // The flag must be set before getActiveControl is called on the next lines, or the
            // wrong control would be added and the right one removed.
            pt.ptEditor = template;
            pt.mainSplit.setVisible(true);
            pt.mainPanel.remove(pt.textEditor);
            pt.mainPanel.add(pt.getActiveControl());
            pt.mainPanel.remove(pt.ptEditor ? pt.lscControl : pt.control);
            pt.showNameFields(element);
            pt.setEditActionsEnabled(true);

            // A TA template hides the mode/type fields and turns Add LSC template off unless it is
            // the document's last TA template. An LSC template turns Add template off and shows
            // its mode/type fields.
            if (element instanceof Template) {
                if (element.getDocument().getLastTATemplate() != element) {
                    pt.inspector.setAddLscTemplateEnabled(false);
                }
                pt.setFieldsVisible(false);
            } else {
                pt.inspector.setAddTemplateEnabled(false);
                pt.showTemplateFields(element);
            }

            // Selection inside the control is deferred to the event queue, after the component
            // swap above.
            EventQueue.invokeLater(new ElementSelectionTask(pt, element));
        } else if (element instanceof Property) {
            pt.inspector.updateEditorActions(true, false);
            pt.mainSplit.setVisible(true);
            pt.mainPanel.remove(pt.control);
            pt.mainPanel.remove(pt.lscControl);
            pt.mainPanel.add(pt.textEditor);

            // Clears the template in both controls, since the graphical view is replaced by the
            // text editor.
            pt.setTemplate(null);
            pt.setEditActionsEnabled(false);

            Property prop = (Property) element;
            Element parent = prop.getParent();
            // The text editor edits the property by name on its parent element.
            pt.textEditor.setElement(pt.getDocument(), parent, prop.getName());
            if (parent instanceof AbstractTemplate) {
                pt.showNameFields(parent);
                if (parent instanceof Template) {
                    pt.inspector.setAddTemplateEnabled(true);
                    if (element.getDocument().getLastTATemplate() == parent) {
                        pt.inspector.setAddLscTemplateEnabled(true);
                    }
                    pt.setFieldsVisible(false);
                } else {
                    pt.inspector.setAddLscTemplateEnabled(true);
                    pt.showTemplateFields(parent);
                }
            } else {
                // Matches the prototype's tree caption against the localized declarations label,
                // so the caption must be non-null. Add template is enabled only for that node, and
                // Add LSC template only when getTemplates returns null.
                String caption = (String) element.getPrototype().getPropertyValue("#tree.caption");
                if (caption.equals(ResourceBundle.getBundle("locale.SystemInspector").getString("si_tree_declarations"))) {
                    pt.inspector.setAddTemplateEnabled(true);
                    if (element.getDocument().getTemplates() == null) {
                        pt.inspector.setAddLscTemplateEnabled(true);
                    }
                }
                pt.namePanel.setVisible(false);
            }
        } else if (element != null) {
            pt.mainSplit.setVisible(false);
            pt.setTemplate(null);
            pt.setEditActionsEnabled(false);
        } else {
            return;
        }

        // Needed after components are added to or removed from mainPanel so the layout and display
        // update.
        pt.revalidate();
        pt.repaint();
    }

    public static Document getDocumentOf(PTEditorTrimmer pt) {
        return pt.getDocument();
    }
}
