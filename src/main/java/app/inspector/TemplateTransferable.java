/*
 * Offers a whole template, or selected nodes and edges of one, for clipboard transfer as the
 * template object, XML text, RTF with an embedded EMF picture, a raster image or a FreeHEP vector
 * format. Either use the template constructor, or use the zoom constructor with addElement calls.
 * Then prepareCopy builds a detached copy in a fresh Document, walking the source as a visitor
 * when only a selection is copied. getTransferData serves each flavor from that copy, or from a
 * fresh clone of the template when there is no copy. exportTo records the drawn size in imageSize,
 * which the RTF branch needs.
 */
package app.inspector;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.io2.XMLWriter;
import com.talvitec.model.system.EmptyTranslator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.stream.XMLStreamException;

import org.freehep.graphicsio.emf.EMFExportFileType;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;
import org.freehep.graphicsio.svg.SVGExportFileType;
import org.freehep.graphicsbase.util.UserProperties;

@SuppressWarnings({"deprecation","serial"})
public class TemplateTransferable extends AbstractVisitor
    implements Transferable
{
    // Its export-type map resolves MIME types in the generic branch of getTransferData.
    public static final ExportFlavors exportFlavors;

    private static DataFlavor[] templateFlavors;
    private static DataFlavor[] lscFlavors;

    static {
        exportFlavors = ExportFlavors.getInstance();
        // The order is richest first, as Transferable expects: the native template, then vector
        // formats, XML, and a raster image last. The two arrays differ only in their first flavor.
        templateFlavors =
            new DataFlavor[] {
                exportFlavors.templateFlavor,
                exportFlavors.emfFlavor,
                exportFlavors.pdfFlavor,
                exportFlavors.svgFlavor,
                exportFlavors.talvitecXmlFlavor,
                exportFlavors.imageFlavor
        };
        lscFlavors =
            new DataFlavor[] {
                exportFlavors.lscTemplateFlavor,
                exportFlavors.emfFlavor,
                exportFlavors.pdfFlavor,
                exportFlavors.svgFlavor,
                exportFlavors.talvitecXmlFlavor,
                exportFlavors.imageFlavor
        };
        // Formats with no writer on the class path (PDF) have no flavor; none is offered for them.
        templateFlavors = Arrays.stream(templateFlavors).filter(Objects::nonNull).toArray(DataFlavor[]::new);
        lscFlavors = Arrays.stream(lscFlavors).filter(Objects::nonNull).toArray(DataFlavor[]::new);
    }

    private AbstractTemplate template;
    private AbstractTemplate copy;
    private Document document = null;
    private double zoom;
    // Elements queued by addElement; read only when template is null.
    private Set selectedElements = new HashSet();
    // Maps each source item to its clone during a selective copy, so an item reached twice, such
    // as a location shared by several edges, is copied once.
    private Map copiedItems = new HashMap();
    private Dimension imageSize = null;

    public TemplateTransferable(double zoom) {
        // The cast picks the AbstractTemplate constructor, which sets zoom to 1.0 before it is
        // overwritten here.
        this((Template) null);
        this.zoom = zoom;
    }
    public TemplateTransferable(AbstractTemplate template) {
        this.template = template;
        zoom = 1.0;
        Property prop = template==null ? null : template.getProperty("#zoom");
        // The "#zoom" property, when present, must hold a Double; otherwise zoom stays 1.0.
        if (prop!=null) zoom = ((Double) prop.getValue()).doubleValue();
    }
    public final void addElement(Element n) {
        // Whole-template mode and selection mode exclude each other; addElement belongs to the
        // zoom constructor.
        assert (template == null);
        selectedElements.add(n);
    }
    public final void prepareCopy() {
        if (template != null) {
            document = new Document(new PrototypeDocument());
            // The clone goes into a new document so the transferred data is detached from the
            // edited one.
            try { copy = (AbstractTemplate) template.clone(); } catch (CloneNotSupportedException e) { throw new RuntimeException(e); }
            copy.importInto(document);
            document.insert(copy,null);
            return;
        }
        // With nothing selected, copy and document stay null and no flavors are offered.
        if (selectedElements.isEmpty()) return;
        // Only the first selected element's template is walked, and its kind decides whether an
        // automaton or an LSC template is created.
        AbstractTemplate templ = ((Element)selectedElements.iterator().next()).getTemplate();
        document = new Document(new PrototypeDocument());
        if (templ instanceof Template)
            copy = document.createTemplate();
        else if (templ instanceof LscTemplate)
            copy = document.createLscTemplate();
        document.insert(copy,null);
        copy.importInto(document);
        copiedItems.clear();
        templ.acceptSafe(this);
    }
    @Override
    public void visitElement(Element element) {
        // Only nodes and edges support selective copy; any other element kind aborts the copy.
        throw new UnsupportedOperationException("Unsupported selective copy of "+element);
    }
    @Override
    public void visitNode(Node node) {
        if (!selectedElements.contains(node)) return;
        Node copy;
        // A node that copyLocation already cloned as an edge endpoint is found here and not copied
        // again.
        if ((copy = (Node)copiedItems.get(node))!=null) return;
        try { copy = (Node) node.clone(); } catch (CloneNotSupportedException e) { throw new RuntimeException(e); }
        copiedItems.put(node, copy);
        copy.importInto(this.copy);
        // Appending after getLast keeps the copy's items in the order of the source walk.
        this.copy.insert(copy,this.copy.getLast());
    }
    public void visitTemplate(AbstractTemplate templ) {
        for (Node cur = templ.getFirst(); cur!=null; cur=cur.getNext())
            cur.accept(this);
    }
    private AbstractLocation copyLocation(AbstractLocation source) {
        // Edge endpoints are copied even when not selected, so no copied edge points into the
        // source; selecting only the edge between A and B copies A, B and the edge.
        AbstractLocation copy = (AbstractLocation) copiedItems.get(source);
        if (copy != null) return copy;
        try { copy = (AbstractLocation)source.clone(); } catch (CloneNotSupportedException e) { throw new RuntimeException(e); }
        copiedItems.put(source,copy);
        copy.importInto(this.copy);
        this.copy.insert(copy,this.copy.getLast());
        return copy;
    }
    @Override
    public void visitEdge(Edge edge) {
        if (!selectedElements.contains(edge)) return;
        Edge copy = (Edge) copiedItems.get(edge);
        if (copy != null) return;
        try { copy = (Edge) edge.clone(); } catch (CloneNotSupportedException e) { throw new RuntimeException(e); }
        // Endpoints are reattached to their copies before the edge is imported and inserted.
        copy.setSource(copyLocation(edge.getSource()));
        copy.setTarget(copyLocation(edge.getTarget()));
        copiedItems.put(copy,edge);
        copy.importInto(this.copy);
        this.copy.insert(copy,this.copy.getLast());
    }
    /** Returns an array of DataFlavor objects indicating the flavors the data can be provided in.
        The array should be ordered according to preference for providing the data (from most richly descriptive to least descriptive). */
    public DataFlavor[] getTransferDataFlavors() {
        // A prepared copy takes precedence; in selection mode before prepareCopy, both are null
        // and nothing is offered.
        AbstractTemplate templ = copy!=null ? copy : template;
        if (templ==null) return null;
        if (templ instanceof Template) return templateFlavors;
        if (templ instanceof LscTemplate) return lscFlavors;
        return null;
    }
    /** Returns whether or not the specified data flavor is supported for this object. */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        DataFlavor[] flavors = getTransferDataFlavors();
        if (flavors == null) return false;
        for (DataFlavor df : flavors) {
            if (df.match(flavor)) return true;
        }
        return false;
    }
    /** Returns an object which represents the data to be transferred.
        The class of the object returned is defined by the representation class of the flavor. */
    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException
    {
        byte[] ret;
        if (exportFlavors.templateFlavor.match(flavor) ||
            exportFlavors.lscTemplateFlavor.match(flavor))
        {
            // The native flavors return the object itself, leaving before the byte wrapping at the
            // end.
            return (copy!=null)? copy : template;
        } else if (exportFlavors.talvitecXmlFlavor.match(flavor) ||
                   exportFlavors.xmlFlavor.match(flavor) ||
                   DataFlavor.stringFlavor.match(flavor))
        {
            try {
                // Serializes the copy's own document; without a copy, a fresh clone is placed in a
                // new document as in prepareCopy.
                if (copy != null) document = copy.getDocument();
                else {
                    AbstractTemplate clone = (AbstractTemplate) template.clone();
                    document = new Document(new PrototypeDocument());
                    clone.importInto(document);
                    document.insert(clone,null);
                }
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                XMLWriter wr = new XMLWriter(buf);
                document.acceptSafe(wr);
                return buf.toString("UTF-8");
            } catch (XMLStreamException e) {
                throw new IOException(e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                throw new IOException(e.getMessage());
            }
        } else if (exportFlavors.rtfFlavor.match(flavor)) {
            ByteArrayOutputStream rtfBuf = new ByteArrayOutputStream();
            AbstractExportFileType type = new EMFExportFileType();
            exportTo(type, rtfBuf);
            byte[] emf = rtfBuf.toByteArray();
            // EMF is rendered first; an empty result or a missing size yields null instead of RTF.
            if (emf.length == 0 || imageSize == null) return null;
            rtfBuf = new ByteArrayOutputStream();
            rtfBuf.write("{\\rtf1\\ansi\\deff".getBytes());
            rtfBuf.write("{{\\pict".getBytes());
            rtfBuf.write("\\emfblip".getBytes());
            // Picture dimensions are the image size times 25; a 400 by 300 image gives \picw10000
            // and \pich7500.
            rtfBuf.write(("\\picw"+imageSize.width * 25).getBytes());
            rtfBuf.write(("\\pich"+imageSize.height * 25).getBytes());
            rtfBuf.write("\\picscalex100".getBytes());
            rtfBuf.write("\\picscaley100".getBytes());
            // \bin with the byte count tells the RTF reader that exactly that many raw EMF bytes
            // follow.
            rtfBuf.write(("\\bin"+emf.length).getBytes());
            rtfBuf.write(emf);
            rtfBuf.write("}}".getBytes());
            rtfBuf.write("}".getBytes());
            rtfBuf.close();
            ret = rtfBuf.toByteArray();
        } else if (DataFlavor.imageFlavor.match(flavor)) {
            // Raster output needs prepareCopy to have run; the template field is not used here.
            assert (copy != null);
            if (copy instanceof Template) {
                return SimulationTracePanel.renderImage((Template) copy, new EmptyTranslator(), zoom);
            } else if (copy instanceof LscTemplate) {
                return LscDiagramView.renderToImage((LscTemplate) copy, zoom);
            }
            return null;
        } else {
            // Try generic graphics export
            String type = flavor.getMimeType();
            int semicolon = type.indexOf(";");
            // Parameters after ';' are dropped, so "type/sub; class=java.io.InputStream" is looked
            // up as "type/sub".
            if (semicolon >= 0) type = type.substring(0, semicolon);
            AbstractExportFileType exportType = (AbstractExportFileType) exportFlavors.exportTypes.get(type);
            if (exportType == null) {
                System.out.println("Unsupported: "+flavor.getMimeType());
                throw new UnsupportedFlavorException(flavor);
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            exportTo(exportType, buf);
            buf.close();
            ret = buf.toByteArray();
        }

        // Byte results are returned as a stream or as a raw array, depending on the flavor's
        // representation class.
        if (flavor.isRepresentationClassInputStream()) {
            return new ByteArrayInputStream(ret);
        }
        return ret;
    }
    private void exportTo(AbstractExportFileType type, ByteArrayOutputStream buf) throws IOException {
        ExportGraphicsAdapter adapter = new ExportGraphicsAdapter(this, type);
        UserProperties props = null;
        // SVG and EMF get library defaults plus the shared export defaults. SVG is left
        // uncompressed and EMF gets a white, transparent background; other types use
        // ExportProperties.createProperties.
        if (type instanceof SVGExportFileType) {
            props = (UserProperties) org.freehep.graphicsio.svg.SVGGraphics2D.getDefaultProperties();
            ExportProperties.applyDefaults(props);
            props.setProperty(org.freehep.graphicsio.svg.SVGGraphics2D.COMPRESS, false);
        }
        if (type instanceof EMFExportFileType) {
            props = (UserProperties) org.freehep.graphicsio.emf.EMFGraphics2D.getDefaultProperties();
            ExportProperties.applyDefaults(props);
            props.setProperty(org.freehep.graphicsio.emf.EMFGraphics2D.BACKGROUND, true);
            props.setProperty(org.freehep.graphicsio.emf.EMFGraphics2D.BACKGROUND_COLOR, Color.white);
            props.setProperty(org.freehep.graphicsio.emf.EMFGraphics2D.TRANSPARENT, true);
        }
        if (props==null) props = ExportProperties.createProperties();
        AbstractTemplate clone = null;
        // Reuses the prepared copy; otherwise it clones the template into a new document and
        // replaces the document field.
        if (copy != null) {
            clone = copy;
        } else {
            try {
                clone = (AbstractTemplate) template.clone();
                document = new Document(new PrototypeDocument());
                clone.importInto(document);
                document.insert(clone,null);
            } catch (CloneNotSupportedException e) {
                throw new IOException(e.getMessage());
            }
        }
        if (clone instanceof Template) {
            // Both renderers return the drawn size, which is kept for the RTF wrapper.
            imageSize = SimulationTracePanel.exportVector((Template) clone, buf, adapter, props, new EmptyTranslator(), zoom);
        } else if (clone instanceof LscTemplate) {
            imageSize = LscDiagramView.exportToStream((LscTemplate) clone, buf, adapter, props, zoom);
        } else
            throw new IOException("Only TA and LSC templates supported");
    }
}
