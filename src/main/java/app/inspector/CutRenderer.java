/*
 * Draws each cut as a stepped line through the points the view computes for it, in the emphasis
 * colour. attachTemplate walks a template to add every cut and detachTemplate walks it to update
 * them. applyElement derives the bounds from the same points that paint uses. Cuts report no hit
 * area and need no listeners or selection handling.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.CommonConstants;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.LscConstants;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;

/**
 * The Class CutRenderer.
 *
 */
public final class CutRenderer extends OverlayLayer implements LscConstants {

	/**
	 * One path object is reset and rebuilt on every paint call.
	 */
	private GeneralPath path = new GeneralPath();

	/**
	 * The sortKey argument is not used; the layer number passed up is always 6.
	 */
	public CutRenderer(int sortKey) {
		super(6);
	}

	@Override
	public final void paint(ElementIndex index, int i, Graphics2D g) {
		Cut cut = (Cut) index.elements[i];

		g.setColor(CommonConstants.EMPH_COL);
		path.reset();
		ArrayList<Point> s = cut.getMaxSimregions((LscDiagramView) view);
		// The list needs at least one point; the line starts 40 units left of the first point.
		path.moveTo(s.get(0).getX() - 40, s.get(0).getY());
		int max = s.size() - 1;
		// Each pair of neighbours adds a horizontal run at the first y to their x midpoint, then a
		// vertical step to the next y; points (100,50) and (200,80) give 60,50 to 150,50 to 150,80
		// to 240,80.
		for (int j = 0; j < max; j++) {
			path.lineTo((s.get(j).getX() + s.get(j + 1).getX()) / 2,
					s.get(j).getY());
			path.lineTo((s.get(j).getX() + s.get(j + 1).getX()) / 2,
					s.get(j + 1).getY());
		}
		path.lineTo(s.get(max).getX() + 40, s.get(max).getY());
		
		g.draw(path);
		
	}

	@Override
	public final boolean contains(ElementIndex index, int i, double x, double y) {		
		return false;
	}

	@Override
	public final void addListeners(Element root) {
	}

	@Override
	public final void applyElement(ElementIndex index, Element element, int i) {
		ArrayList<Point> s = ((Cut) element).getMaxSimregions((LscDiagramView) view);
		double min = s.get(0).getY(), minX = s.get(0).getX() - 40, maxX = s
				.get(0).getX() + 40, max = 0;

		for (Point p : s) {
			if (p.getX() - 40 < minX)
				minX = p.getX() - 40;
			if (p.getX() + 40 > maxX)
				maxX = p.getX() + 40;
			if (p.getY() < min)
				min = p.getY();
			if (p.getY() > max)
				max = p.getY();
		}

		// A 2-unit margin goes on every side; the two points above give bounds 58,48 to 242,82.
		minX -= 2;
		maxX += 2;
		min -= 2;
		max += 2;
		index.setBounds(i, minX, min, maxX, max);

	}

	@Override
	public final void setSelected(ElementIndex index, int i, boolean b) {
		// Nothing to do here..
	}

	@Override
	public final void removeListeners(Element root) {
		// Nothing to do here...
	}

	@Override
	public final void attachTemplate(AbstractTemplate template) {
		template.acceptSafe(new CutPopulateVisitor(this));
	}

	@Override
	public final void detachTemplate(AbstractTemplate template) {
		// Each cut is updated in place, not removed.
		template.acceptSafe(new CutUpdateVisitor(this));
	}
}
