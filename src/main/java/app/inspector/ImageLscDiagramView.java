/*
 * Lets an LSC view lay out and measure text against an offscreen image's Graphics instead of a
 * screen, as renderToImage uses it.
 */
package app.inspector;

import java.awt.Graphics;
import java.util.Map;

/**
 * The Class ImageLscDiagramView.
 *
 */
final class ImageLscDiagramView extends LscDiagramView {

    private Graphics imageG;

    ImageLscDiagramView(Map<LscElementType, ElementRenderer> rs, Graphics imageG) {
        super(rs);
        this.imageG = imageG;
    }

    @Override
    public final Graphics getGraphics() {
        return imageG;
    }
}
