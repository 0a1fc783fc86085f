/*
 * Abstract base panel that shows one process's template on a canvas for Simulator2, with
 * popup-menu actions to zoom, hide and export. Each action holds this panel and calls back into
 * it, or into its canvas, simulator or translator. This class never assigns canvas, so a subclass
 * must set it before zoom, setTemplate or mouse events are used. A right or middle press builds
 * the popup menu from XML, and when the pointer leaves, the canvas hover index is cleared.
 */
package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractTemplate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.LineBorder;

public abstract class Simulator2DisplayPanel extends JPanel implements MouseListener {
    String title;
    LscViewBase canvas;
    private AbstractTemplate template;
    Translator translator;
    Simulator2 simulator;
    
    public AbstractAction increaseZoomAction = new Simulator2ZoomInAction(this);
    public AbstractAction decreaseZoomAction;
    public AbstractAction hideAction;
    public AbstractAction exportAction;
    protected TooltipGenerator tooltipGenerator;

    public Simulator2DisplayPanel(Simulator2 sim, String title, Translator translator) {
        super(new BorderLayout());
        decreaseZoomAction= new Simulator2ZoomOutAction(this);
        hideAction = new Simulator2HideAction(this);
        exportAction = new Simulator2ExportAction(this);
        tooltipGenerator = new TooltipGenerator();

        setBorder(new LineBorder(Color.black));

        this.simulator = sim;
        this.title = title;
        this.translator = translator;
    }
    
    public final void zoomIn() {
    	// The scale factor is 1.2 in both directions, with a floor of 0.25. For example, zooming
    	// in from 1.0 gives 1.2, and zooming out from 0.28 gives about 0.233, which is raised to
    	// 0.25.
    	setZoom(Math.max(1.2*canvas.getZoom(),.25));
    }
    
    public final void zoomOut() {
    	setZoom(Math.max(canvas.getZoom()/1.2,.25));
    }
    
    public final void setZoom(double z) {
    	canvas.setZoom(z);
    }
    
    public final double getZoom() {
    	return canvas.getZoom();
    }
    

    // ====================
    // = AWT              =
    // ====================

    @Override
    public Dimension getMinimumSize() {
        // A fixed floor of 160 by 120 keeps layouts from squeezing the panel smaller.
        return new Dimension(160,120);
    }

    /**
     * Shows popup-menu if right-click
     */
    public void mousePressed(MouseEvent e) {
        // Right and middle presses show the menu (since Java 9 they no longer count as meta-down
        // and alt-down); other presses are ignored.
        if (!javax.swing.SwingUtilities.isRightMouseButton(e) && !javax.swing.SwingUtilities.isMiddleMouseButton(e)) {
            return;
        }
        
        try {
            // The menu is built fresh from the XML on every press, with this panel passed to the
            // builder. Any failure is wrapped in an unchecked exception.
            XmlViewBuilder builder=new XmlViewBuilder(this);
            JPopupMenu menu = (JPopupMenu) (builder.render( "xml/PTDisplayPanelPopupMenu.xml"));
            menu.show(canvas, e.getX(), e.getY());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        canvas.setHoverIndex(-1);
    }

    public void mouseClicked(MouseEvent e) {
    }
    
    public final void setTemplate(AbstractTemplate theTemplate) {
        template = theTemplate;
        // theTemplate must be non-null, because its document is read before the template is handed
        // to the canvas.
        canvas.setDocument(template.getDocument());
        canvas.setTemplate(template);
    }
}
