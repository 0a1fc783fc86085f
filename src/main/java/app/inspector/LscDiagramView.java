package app.inspector;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscConstants;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Simregion;
import com.talvitec.model.core2.lsc.Update;
import com.talvitec.model.core2.lsc.ViewWorkAround;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JViewport;

import org.freehep.graphics2d.VectorGraphics;

/**
 * The Class LscDiagramView.
 */
public class LscDiagramView extends LscViewBase implements LscConstants,
ViewWorkAround {

	public LscDiagramView(Map<LscElementType, ElementRenderer> rs) {
		// Copies the map, so later changes to the caller's map do not affect the view.
		renderers = new HashMap<LscElementType, ElementRenderer>(rs);
		// Indexed by type ordinal.
		visibleTypes = new boolean[LscElementType.values().length];

		for (int i = 0; i < visibleTypes.length; i++) {
			visibleTypes[i] = true;
		}

		elementIndex = new ElementTypeIndex();
	}

	/**
	 * Sets the document.
	 * 
	 * @param d
	 *            the document
	 */
	@Override
	public final void setDocument(Document d) {
		// Renderers leave the old document before initialising on the new one, and nothing happens
		// if the document is the same.
		if (d != this.document) {
			if (this.document != null) {
				for (ElementRenderer r : renderers.values()) {
					r.detachDocument(this.document);
				}
			}

			this.document = d;
			lscTemplate = null;

			if (this.document != null) {
				for (Map.Entry<LscElementType, ElementRenderer> e : renderers
						.entrySet()) {
					e.getValue().initialize(this,
							e.getKey(),
							this.document);
				}
			}

			repaint();
		}
	}

	/**
	 * Export to stream.
	 * 
	 * @param t
	 *            the template
	 * @param s
	 *            the output stream
	 * @param f
	 *            the exporter factory
	 * @param p
	 *            the exporter properties, may be null
	 * @param scale
	 *            the scale
	 * @return the dimension
	 */
	public static Dimension exportToStream(LscTemplate t, OutputStream s,
			VectorExporterFactory f, Properties p, double scale) {

		Map<LscElementType, ElementRenderer> rs = new HashMap<LscElementType, ElementRenderer>();

		rs.put(LscElementType.INSTANCE, new InstanceLineRenderer(12));
		rs.put(LscElementType.MESSAGE, new MessageRenderer(8,LscElementType.MESSAGELABEL));
		rs.put(LscElementType.MESSAGELABEL, new MessageLabelRenderer(8));
		rs.put(LscElementType.UPDATE, new UpdateRenderer(10));
		rs.put(LscElementType.CONDITION, new ConditionRenderer(11));
		rs.put(LscElementType.PRECHART, new PrechartRenderer(14));

		// The first pass uses a dummy 10x10 exporter only to lay out the view and learn its
		// preferred size.
		VectorGraphics g = f.createExporter(new NullOutputStream(),new Dimension(10, 10));

		LscDiagramView view = new VectorLscDiagramView(rs, g);

		g.startExport();
		view.setVisible(true);
		view.setScale(scale);
		view.setDocument(t.getDocument());
		view.loadTemplate(t);
		g.endExport();

		Dimension d = view.getPreferredSize();
		// The view is in no container, so it takes the measured size itself; it paints nothing
		// at size zero.
		view.setSize(d);
		// The second pass writes the real output at the measured size.
		g = f.createExporter(s, d);
		if (p != null) {
			g.setProperties(p);
		}

		g.startExport();
		view.print(g);
		g.endExport();

		// Clearing the document detaches every renderer from the template.
		view.setDocument(null);
		return d;

	}

	/**
	 * On view changed.
	 * 
	 * @param modifyOnlyProperties
	 *            the modify only properties
	 */
	@Override
	protected final void onViewChanged(boolean modifyOnlyProperties) {
		if (!modifyOnlyProperties) {
			// The index is rebuilt only on structural changes, not when only properties change.
			elementIndex = new ElementTypeIndex();
		}

		if (lscTemplate != null) {
			layoutView(modifyOnlyProperties);
			if (getParent() instanceof JViewport) {
				Dimension viewport = ((JViewport) getParent()).getExtentSize();

				double visibleScaledWidth = viewport.width / this.scale;
				this.topOffset = -20;
				// When the viewport is wider than the content, the offset moves by half the spare
				// width to centre the content.
				if (visibleScaledWidth > (this.contentWidth - this.offset)) {
					this.offset -= (visibleScaledWidth - this.contentWidth + this.offset) / 2;
				}
			}
		} else {
			// With no template, offsets, zoom and width go back to neutral values.
			this.topOffset = this.offset = 0;
			this.zoom = 1;
			this.contentWidth = 1;
		}
		revalidate();
		updateLayout();
		repaint();
	}

	/**
	 * @brief Render to an image.
	 * @param t The LscTemplate.
	 * @param scale The scale.
	 * @return The image.
	 */
	public static Image renderToImage(LscTemplate t, double scale) {

		Map<LscElementType, ElementRenderer> rs = new HashMap<LscElementType, ElementRenderer>();

		rs.put(LscElementType.INSTANCE, new InstanceLineRenderer(12));
		rs.put(LscElementType.MESSAGE, new MessageRenderer(8,LscElementType.MESSAGELABEL));
		rs.put(LscElementType.MESSAGELABEL, new MessageLabelRenderer(8));
		rs.put(LscElementType.UPDATE, new UpdateRenderer(10));
		rs.put(LscElementType.CONDITION, new ConditionRenderer(11));
		rs.put(LscElementType.PRECHART, new PrechartRenderer(14));
		Graphics imageG;
		// This small image only gives renderers a Graphics to measure text with during layout.
		BufferedImage b = new BufferedImage(10, 10, BufferedImage.TYPE_BYTE_INDEXED);
		
		imageG = b.getGraphics();
		LscDiagramView view = new ImageLscDiagramView(rs, imageG);

		
		view.setVisible(true);
		view.setScale(scale);
		view.setDocument(t.getDocument());
		view.loadTemplate(t);
		Dimension d = view.getPreferredSize();
		view.setSize(d);

		// The real image is made at the measured preferred size.
		Image i = new BufferedImage((int) d.getWidth(), (int) d.getHeight(),
				BufferedImage.TYPE_INT_ARGB_PRE);
		view.print(i.getGraphics());
		view.setDocument(null);
		return i;
	}

	@Override
	protected final void drawElement(int elem, Graphics2D gfx) {
		LscElementType kind = getElementType(elem);
		// Elements of hidden types are skipped when drawing.
		if (visibleTypes[kind.ordinal()]) {
			ElementRenderer r = renderers.get(kind);
			r.paint(elementIndex, elem, gfx);
		}
	}

	@Override
	public final LscElementType getElementType(int elem) {
		return LscElementType.class.cast(elementIndex.getKind(elem));
	}

	/**
	 * Checks if the element specified by the index belongs to the main chart or
	 * if it belongs to the prechart
	 * 
	 * @param index
	 *            The index to element to determine in what chart it belongs to
	 * @return True if main chart element, false otherwise
	 */
	@Override
	public final boolean isMainChartElement(int index) {
		return (getElementType(index) != LscElementType.PRECHART);
	}

	/**
	 * @brief Gets the length of the instance line - if it ends above another
	 * element it will be extended below it.
	 * 
	 * @param currentLength The current length.
	 * @return The new length.
	 */
	public int getInstanceLength(int currentLength) {
		int y;
		int newLength = currentLength;
		// Only non-instance elements count; when there are any, the line ends at least 20 below
		// the lowest, so a lowest y of 100 gives at least 120.
		int max = 0;
		int others = 0;
		int n = elementCount();
		for (int i = 0; i < n; i++) {
			Element e = (Element) elementAt(i);

			if (!(e instanceof InstanceLine)) {
				others++;
				if ((y = e.getY()) > max)
					max = y;
			}
		}
		if (others != 0 && currentLength < max + 20)
			newLength = max + 20;
		return newLength;
	}

	/**
	 * @brief Populates with instance line.
	 * @param t The AbstractTemplate.
	 */
	public void populateInstance(AbstractTemplate t) {
		// The update visitor refreshes instance lines in place.
		rendererOf(LscElementType.INSTANCE).detachTemplate(t);

	}

	/**
	 * @brief Populates with conditions.
	 * @param t The AbstractTemplate.
	 */
	public void populateCondition(AbstractTemplate t) {
		rendererOf(LscElementType.CONDITION).detachTemplate(t);
	}

	public void populatePrechart(AbstractTemplate t) {
		rendererOf(LscElementType.PRECHART).detachTemplate(t);
	}

	/**
	 * @brief Retrieves the prechart index.
	 * @return The prechart index.
	 */
	public int getPrechartIndex() {
		// Returns the first prechart found, or -1 when there is none.
		int n = elementCount();
		for (int i = 0; i < n; i++) {
			if (getElementType(i) == LscElementType.PRECHART)
				return (i);
		}
		return (-1);
	}
	
	public Prechart getPrechart() {
		int n = elementCount();
		for (int i = 0; i < n; i++) {
			if (getElementType(i) == LscElementType.PRECHART)
				return (Prechart)elementAt(i);
		}
		return (null);
	}

	/**
	 * @brief Adds an instance line to the view.
	 * @param index The position of the newly added instance line.
	 * @param instance The newly added instance line.
	 */
	public void addInstanceLine(int index, InstanceLine instance) {
		// A negative index means there is no prechart, and nothing is done.
		if (index >= 0) {
			Prechart p = (Prechart) this.elementAt(index);
			p.add(instance);
			this.rendererOf(LscElementType.PRECHART).detachTemplate(instance.getTemplate());
		}
	}

	/**
	 * @brief Removes an instance line from the view.
	 * @param index The position of the instance line to remove. 
	 * @param instance The instance line to remove.
	 */
	public void removeInstanceLine(int index, InstanceLine instance) {
		if (index >= 0) {
			Prechart p = (Prechart) this.elementAt(index);
			p.remove(instance);
			this.rendererOf(LscElementType.PRECHART).detachTemplate(
					instance.getTemplate());
		}
	}
	
	/**
	 * @brief Gets the conditions anchored to node.
	 * @param node The node used to check if it's anchor.
	 * @return The ArrayList of conditions.
	 */
	public ArrayList getConditionsOf(Node node) {
		ArrayList list = new ArrayList();
		int n = elementCount();
		for (int i = 0; i < n; i++)
			if (getElementType(i) == LscElementType.CONDITION) {
				if (((Condition)this.elementAt(i)).getAnchors().contains(node))
					list.add(elementAt(i));
			}
		return list;
	}

	public Update getUpdateOf(Node node) {
		Update u;
		int n = elementCount();
		for (int i = 0; i < n; i++) {
			if (getElementType(i) == LscElementType.UPDATE) {
				u = (Update) this.elementAt(i);
				if (u.anchoredToCondition == node)
					return u;
			}
		}
		return null;
	}

	/**
	 * @brief remove updates anchored/rely on given condition and that belong to
	 *        given instance.
	 * @param c The condition to search for.
	 * @param instance The instance line to search for.
	 * @return The update.
	 */
	public Update getAnchoredToConditionUpdate(Condition c, InstanceLine instance) {
		Update u;
		int n = elementCount();
		for (int i = 0; i < n; i++) {
			if (getElementType(i).equals(LscElementType.UPDATE)){
				u = (Update) this.elementAt(i);
				if (u.getAnchoredToCondition() == c && u.getAnchor() == instance) {
					// Removes the matching update from the model before returning it.
					u.remove();
					return u;
				}
			}
		}
		return null;
	}
	
	/**
	 * @brief Sets the anchor to update. Anchor u update u to instance line i
	 * @param i The instance line to search for.
	 * @param c The condition to search for.
	 */
	public void setAnchorToUpdate(InstanceLine i, Condition c) {
		int n = elementCount();
		Update u;
		for (int j = 0; j < n; j++) {
			if (this.getElementType(j).equals(LscElementType.UPDATE)) {
				u = (Update) this.elementAt(j);
				if (u.getAnchoredToCondition() == c) {
					u.setAnchor(i);
					return;
				}
			}
		}
	}

	public ArrayList getMaxSimregions(ArrayList simregions) {
		ArrayList column = new ArrayList();
		int y, max;
		int n = elementCount();
		for (int i = 0; i < n; i++) {
			Element e = (Element) elementAt(i);

			if (e instanceof InstanceLine) {
				max = 0;
				for (Simregion r : (ArrayList<Simregion>)simregions) {
					if (r.getY() > max)
						max = r.getY();
				}
				// Every instance gets the same y, 40 below the lowest simregion, or 40 when the
				// list is empty.
				column.add(new Point(e.getX(), max + 40));
			}
		}
		return column;
	}

}
