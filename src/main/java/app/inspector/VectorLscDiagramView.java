package app.inspector;

import java.awt.Graphics;
import java.util.Map;

import org.freehep.graphics2d.VectorGraphics;

/**
 * The Class VectorLscDiagramView.
 *
 */
final class VectorLscDiagramView extends LscDiagramView {
    /**
     * The exporter that stands in for the component's own graphics while exporting.
     */
    private VectorGraphics g;

	VectorLscDiagramView(Map<LscElementType, ElementRenderer> rs,
            VectorGraphics g2) {
		super(rs);
		this.g = g2;
	}

	@Override
	public final Graphics getGraphics() {
        // Renderers measure text against the exporter, not a screen device.
        return g;
    }
}
