/*
 * Serialises a document by visiting it. visitDocument writes the XML prolog and DOCTYPE, then
 * calls write on the root; each visit method calls write with the element name for its node kind.
 * write splits local properties into string labels (child elements) and other values (attributes).
 * It gives ids to locations, instance lines and conditions as they are written, and orders
 * children so that locations and instance lines come before the siblings that may refer to them.
 * The id map and the indentation depth persist across the whole traversal, so a writer serves one
 * document.
 */
package com.talvitec.model.io2;

import java.awt.Color;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

/**
 * Writes a document as XML (layout in the DTD system-1_2.dtd): each node is an element named by
 * its kind, its local values are attributes, its local texts (labels) are child elements with
 * their position as attributes. Keys starting with '#' and "errors" are not written. Visiting the
 * document writes it whole and flushes.
 */
public class XMLWriter extends AbstractVisitor {
    /**
     * Supplies the public and system identifiers written in the DOCTYPE.
     */
    private static final ResourceBundle bundle = ResourceBundle.getBundle("com.talvitec.resource.talvitec");
    private final XMLStreamWriter out;
    /**
     * Ids are "id" plus the count so far, so the first identified node is "id0" and the third is
     * "id2"; XMLReader maps them back.
     */
    private final Map<Node, String> ids = new HashMap<Node, String>();
    /**
     * Current nesting level; indent writes two spaces per level.
     */
    private int depth;

    public XMLWriter(OutputStream stream) throws XMLStreamException {
        out = XMLOutputFactory.newInstance().createXMLStreamWriter(stream, "UTF-8");
    }

    @Override
    public void visitDocument(Document document) {
        try {
            out.writeStartDocument("UTF-8", "1.0");
            out.writeCharacters("\n");
            // writeDTD writes the given text as it stands, so the whole declaration is built here.
            out.writeDTD("<!DOCTYPE document PUBLIC \"" + bundle.getString("publicID34") + "\" \""
                    + bundle.getString("systemID34") + "\">");
            write(document, "document");
            out.writeCharacters("\n");
            out.writeEndDocument();
            out.flush();
        } catch (XMLStreamException e) {
            // Visitor methods declare no checked exceptions, so stream errors surface as a
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void visitTemplate(AbstractTemplate template) {
        write(template, template instanceof LscTemplate ? "lscTemplate" : "template");
    }

    @Override
    public void visitInstanceLine(InstanceLine instanceLine) {
        write(instanceLine, "instance");
    }

    @Override
    public void visitMessage(Message message) {
        write(message, "message");
    }

    @Override
    public void visitCondition(Condition condition) {
        write(condition, "condition");
    }

    @Override
    public void visitUpdate(Update update) {
        write(update, "update");
    }

    @Override
    public void visitPrechart(Prechart prechart) {
        write(prechart, "prechart");
    }

    @Override
    public void visitLocation(Location location) {
        write(location, "location");
    }

    @Override
    public void visitBranchPoint(BranchPoint branchPoint) {
        write(branchPoint, "branchpoint");
    }

    @Override
    public void visitEdge(Edge edge) {
        write(edge, "edge");
    }

    @Override
    public void visitNail(Nail nail) {
        write(nail, "nail");
    }

    /**
     * Writes a node: attributes, labels, then the children; in a template all locations first,
     * then the branch points, then the rest. The document's "system" comes after its templates.
     */
    private void write(Node node, String tag) {
        try {
            List<Property> labels = new ArrayList<Property>();
            List<Property> values = new ArrayList<Property>();
            for (Property p : localProperties(node))
                if (!p.getName().startsWith("#") && !p.getName().equals("errors") && p.getValue() != null)
                    (p.getValue() instanceof String ? labels : values).add(p);
            indent();
            // An element with no labels and no children is written empty; attributes written next
            // still belong to it.
            if (labels.isEmpty() && node.getFirst() == null)
                out.writeEmptyElement(tag);
            else
                out.writeStartElement(tag);
            if (node instanceof AbstractLocation || node instanceof InstanceLine || node instanceof Condition) {
                // Ids are given when the node is written, so reference below finds only nodes
                // written before this one.
                ids.put(node, "id" + ids.size());
                out.writeAttribute("id", ids.get(node));
            }
            if (node instanceof Edge) {
                reference("source", ((Edge) node).getSource());
                reference("target", ((Edge) node).getTarget());
            }
            if (node instanceof Message) {
                reference("source", ((Message) node).getSource());
                reference("target", ((Message) node).getTarget());
            }
            if (node instanceof AnchoredElement)
                references("anchors", ((AnchoredElement) node).getAnchors());
            if (node instanceof Update)
                reference("condition", ((Update) node).getAnchoredToCondition());
            if (node instanceof Prechart)
                references("instances", ((Prechart) node).getInstances());
            // Plain values must follow the references here, before any child is written, because
            // the stream writer accepts attributes only right after a start tag.
            attributes(values);
            // An empty element needs no end tag, and depth is left unchanged.
            if (labels.isEmpty() && node.getFirst() == null)
                return;
            depth++;
            // The document's "system" label is held back and written after all children, so it
            // comes after the templates.
            Property system = null;
            for (Property p : labels)
                if (node instanceof Document && p.getName().equals("system"))
                    system = p;
                else
                    label(p);
            // In a template all locations are written first, then branch points, so edges written
            // later find their ids.
            if (node instanceof Template) {
                for (Node n = node.getFirst(); n != null; n = n.getNext())
                    if (n instanceof Location)
                        n.accept(this);
                for (Node n = node.getFirst(); n != null; n = n.getNext())
                    if (n instanceof BranchPoint)
                        n.accept(this);
            }
            // In an LSC template the instance lines come first, like the locations.
            for (Node n = node.getFirst(); n != null; n = n.getNext())
                if (n instanceof InstanceLine)
                    n.accept(this);
            // Skips what was already written: locations in a template, and instance lines under
            // any node.
            for (Node n = node.getFirst(); n != null; n = n.getNext())
                if (!(node instanceof Template && n instanceof AbstractLocation) && !(n instanceof InstanceLine))
                    n.accept(this);
            if (system != null)
                label(system);
            depth--;
            indent();
            out.writeEndElement();
        } catch (XMLStreamException e) {
            throw new RuntimeException(e);
        }
    }

    private void reference(String name, Node node) throws XMLStreamException {
        // A missing or unwritten node has no id, and then the attribute is left out.
        if (ids.get(node) != null)
            out.writeAttribute(name, ids.get(node));
    }

    /** The ids of the nodes, separated by spaces. */
    private void references(String name, List<?> nodes) throws XMLStreamException {
        // An empty list writes no attribute at all, so the reader adds nothing for it.
        if (nodes.isEmpty())
            return;
        StringBuilder s = new StringBuilder();
        for (Object n : nodes)
            s.append(s.length() > 0 ? " " : "").append(ids.get(n));
        out.writeAttribute(name, s.toString());
    }

    private void label(Property label) throws XMLStreamException {
        indent();
        out.writeStartElement(label.getName());
        List<Property> values = new ArrayList<Property>();
        for (Property p : localProperties(label))
            if (!p.getName().startsWith("#") && !p.getName().equals("errors") && p.getValue() != null)
                values.add(p);
        attributes(values);
        // Text is written after the attributes, which must come right after the start tag.
        out.writeCharacters((String) label.getValue());
        out.writeEndElement();
    }

    private void attributes(List<Property> values) throws XMLStreamException {
        for (Property p : values) {
            Object v = p.getValue();
            out.writeAttribute(p.getName(),
                    v instanceof Color ? String.format("#%06x", ((Color) v).getRGB() & 0xffffff) : v.toString());
        }
    }

    private void indent() throws XMLStreamException {
        // e.g. depth 2 writes a newline and four spaces.
        out.writeCharacters("\n" + "  ".repeat(depth));
    }

    private static List<Property> localProperties(Element element) {
        // Collects the properties reached by AbstractVisitor.visitElement for this element, in the
        // order it visits them.
        List<Property> list = new ArrayList<Property>();
        new AbstractVisitor() {
            @Override
            public void visitProperty(Property p) {
                list.add(p);
            }
        }.visitElement(element);
        return list;
    }
}
