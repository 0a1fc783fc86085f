package app.inspector;

import com.talvitec.model.core2.InsertElementCommand;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Prechart;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Tool used for inserting the prechart of an LSC: a press where the chart has none inserts one
 * across all instance lines at the press height; dragging moves it and the release commits it.
 */
public final class PrechartTool extends TransactionTool {

    private EditorPanel editor;

    public PrechartTool(EditorPanel editor) {
        super(editor);
        this.editor = editor;
    }

    @Override
    public final String getToolName() {
        return EditorPanel.PRECHART_TOOL;
    }

    @Override
    public final void press(MouseEvent e, Point2D p) {
        // Acts only when no transaction is running and the view has no prechart yet, shown by a
        // negative index. Otherwise the press does nothing.
        if (transaction == null && ((LscDiagramView) editor.view).getPrechartIndex() < 0) {
            LscTemplate t = (LscTemplate) editor.currentTemplate;
            Prechart prechart = t.createPrechart();
            // Every instance line of the template joins the prechart, in list order.
            for (Node n = t.getFirst(); n != null; n = n.getNext())
                if (n instanceof InstanceLine)
                    prechart.add((InstanceLine) n);
            transaction = new InsertElementCommand(t, t.getLast(), prechart);
            // Places the new prechart at the press point right away.
            drag(e, p);
        }
    }
}
