/*
 * Abstract base panel that shows one process's template on a canvas for Simulator, with popup-menu
 * actions to zoom, hide and export. Each action holds this panel and calls back into it, or into
 * its canvas, simulator or translator. This class never assigns canvas, so a subclass must set it
 * before it calls buildLayout. buildLayout wires the canvas to mouse and tooltip handling and puts
 * a title label above it. A right or middle press builds the popup menu from XML, and when the
 * pointer leaves, the canvas hover index is cleared.
 */
package app.inspector;

import com.talvitec.gui.simulator.Simulator;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractTemplate;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public abstract class SimulatorDisplayPanel extends JPanel implements MouseListener {
    String title;
    LscViewBase canvas;
    private AbstractTemplate template;
    Translator translator;
    Simulator simulator;

    public AbstractAction increaseZoomAction = new SimulatorZoomInAction(this);
    public AbstractAction decreaseZoomAction;
    public AbstractAction hideAction;
    public AbstractAction exportAction;
    protected TooltipGenerator tooltipGenerator;

    public SimulatorDisplayPanel(Simulator sim, String title, Translator translator)
    {
        super(new BorderLayout());
        decreaseZoomAction= new SimulatorZoomOutAction(this);
        hideAction = new HideAction(this);
        exportAction = new SimulatorExportAction(this);
        tooltipGenerator = new TooltipGenerator();

        setBorder(new LineBorder(Color.black));

        this.simulator = sim;
        this.title = title;
        this.translator = translator;
    }
    
    /**
     * Must run after canvas is set, and only once. It makes this panel the canvas's mouse
     * listener, turns canvas editing off, and registers the canvas with the shared ToolTipManager
     * so that tooltips appear.
     */
    protected final void buildLayout() {
        canvas.addMouseListener(this);
        canvas.setEditable(false);
        
        ToolTipManager.sharedInstance().registerComponent(canvas);

        // The canvas sits inside a white panel padded by 5 pixels, so it does not touch the black
        // line border.
        JPanel p = new JPanel();
        p.add(canvas);
        p.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
        p.setBackground( Color.white );

        JLabel l = new JLabel(title);
        l.setBorder( new EmptyBorder( 1, 3, 1, 3 ) );
        l.setOpaque(true);
        // The label background is light grey with an alpha of 230, so it is slightly see-through;
        // the title is drawn in bold blue 12-point SansSerif.
        l.setBackground(new Color(230, 230, 230, 230));
        l.setForeground(new Color(49, 101, 255));
        l.setFont(new Font("SansSerif", Font.BOLD, 12));

        add(l,BorderLayout.NORTH);
        add(p,BorderLayout.CENTER);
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
    

	//  ====================
	//  = AWT              =
	//  ====================

	public Dimension getMinimumSize(){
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
