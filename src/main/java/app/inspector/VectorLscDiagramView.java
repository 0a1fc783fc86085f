/*
 * Lets an LSC view lay out and measure text against a vector exporter's Graphics, as
 * exportToStream does in its first, sizing pass.
 */
package app.inspector;

import java.awt.Graphics;
import java.util.Map;

import org.freehep.graphics2d.VectorGraphics;

/**
 * The Class VectorLscDiagramView.
 *
 */
final class VectorLscDiagramView extends LscDiagramView {
    private VectorGraphics graphics;

	VectorLscDiagramView(Map<LscElementType, ElementRenderer> rs,
            VectorGraphics graphics) {
		super(rs);
		this.graphics = graphics;
	}

	@Override
	public final Graphics getGraphics() {
        return graphics;
    }
}
