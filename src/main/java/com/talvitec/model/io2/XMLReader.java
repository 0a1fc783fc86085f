/*
 * Builds a document from an XML stream in a single pass. parse skips to the root "document"
 * element, then readContent recurses. Each child tag either becomes a new node made by its parent
 * through create, or is read as a label of the current node. Ids from "id" attributes go into one
 * map, so attributes such as source, target, anchors, condition and instances can refer back to
 * nodes read earlier in the stream. Attribute text is typed against the value the element's
 * property already has.
 */
package com.talvitec.model.io2;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLResolver;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.AnchoredElement;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

/**
 * Reads a document written by XMLWriter. The DOCTYPE is resolved through the resolver set with
 * setXMLResolver; a DTD it does not know is read as empty, never fetched.
 */
public class XMLReader {
    /**
     * The lambda reads this field when a DTD is resolved, not when the reader is built, so setting
     * it also affects readers already created.
     */
    private static XMLResolver resolver;
    private final XMLStreamReader in;
    /**
     * Filled in document order as "id" attributes are read; lookups of an id not yet seen return
     * null.
     */
    private final Map<String, Node> ids = new HashMap<String, Node>();

    public static void setXMLResolver(XMLResolver xmlResolver) {
        resolver = xmlResolver;
    }

    public XMLReader(InputStream stream) throws XMLStreamException {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setXMLResolver((publicID, systemID, baseURI, namespace) -> {
            // When no resolver is set or it returns null, the DTD is supplied as an empty byte
            // stream.
            Object dtd = resolver == null ? null : resolver.resolveEntity(publicID, systemID, baseURI, namespace);
            return dtd != null ? dtd : new ByteArrayInputStream(new byte[0]);
        });
        in = factory.createXMLStreamReader(stream);
    }

    /** A new document whose prototype is the given one. */
    public Document parse(PrototypeDocument prototype) throws XMLStreamException {
        Document document = new Document(prototype);
        // Skips prolog events such as the DOCTYPE, comments and whitespace up to the first start
        // tag.
        while (in.next() != XMLStreamConstants.START_ELEMENT)
            ;
        // Throws XMLStreamException if the root element is not named "document".
        in.require(XMLStreamConstants.START_ELEMENT, null, "document");
        readContent(document);
        return document;
    }

    /** Reads the child elements of a node: child nodes, or labels of the node. */
    private void readContent(Node node) throws XMLStreamException {
        // nextTag skips whitespace and comments and stops at the parent's end tag, which ends this
        // level; non-whitespace text here makes it throw.
        while (in.nextTag() == XMLStreamConstants.START_ELEMENT) {
            String tag = in.getLocalName();
            Node child = create(node, tag);
            // null means the tag is no node kind under this parent, so it is read as a label;
            // getElementText inside readLabel consumes up to the label's end tag, so the loop
            // resumes after it.
            if (child == null) {
                readLabel(node, tag);
                continue;
            }
            // Attributes are read before the children, so this node's id is in the map before any
            // descendant or later sibling refers to it.
            readAttributes(child);
            // Inserting after the last child appends, keeping the file's order.
            node.insert(child, node.getLast());
            readContent(child);
        }
    }

    /**
     * The node kind depends on both the parent's type and the tag, e.g. "location" directly under
     * the document returns null and is read as a label.
     */
    private static Node create(Node parent, String tag) {
        if (parent instanceof Document && tag.equals("template"))
            return ((Document) parent).createTemplate();
        if (parent instanceof Template && tag.equals("location"))
            return ((Template) parent).createLocation();
        if (parent instanceof Template && tag.equals("branchpoint"))
            return ((Template) parent).createBranchPoint();
        if (parent instanceof Template && tag.equals("edge"))
            return ((Template) parent).createEdge();
        if (parent instanceof Edge && tag.equals("nail"))
            return ((Edge) parent).createNail();
        if (parent instanceof Document && tag.equals("lscTemplate"))
            return ((Document) parent).createLscTemplate();
        if (parent instanceof LscTemplate && tag.equals("instance"))
            return ((LscTemplate) parent).createInstanceLine();
        if (parent instanceof LscTemplate && tag.equals("message"))
            return ((LscTemplate) parent).createMessage();
        if (parent instanceof LscTemplate && tag.equals("condition"))
            return ((LscTemplate) parent).createCondition();
        if (parent instanceof LscTemplate && tag.equals("update"))
            return ((LscTemplate) parent).createUpdate();
        if (parent instanceof LscTemplate && tag.equals("prechart"))
            return ((LscTemplate) parent).createPrechart();
        return null;
    }

    private void readAttributes(Node node) throws XMLStreamException {
        for (int i = 0; i < in.getAttributeCount(); i++) {
            String name = in.getAttributeLocalName(i), value = in.getAttributeValue(i);
            // The id maps to the node itself, so later references resolve to this same object.
            if (name.equals("id"))
                ids.put(value, node);
            else if (node instanceof Message && name.equals("source"))
                ((Message) node).setSource((InstanceLine) ids.get(value));
            else if (node instanceof Message && name.equals("target"))
                ((Message) node).setTarget((InstanceLine) ids.get(value));
            else if (node instanceof AnchoredElement && name.equals("anchors"))
                for (String id : value.split(" "))
                    ((AnchoredElement) node).getAnchors().add(ids.get(id));
            else if (node instanceof Update && name.equals("condition"))
                ((Update) node).setAnchoredToCondition((Condition) ids.get(value));
            else if (node instanceof Prechart && name.equals("instances"))
                for (String id : value.split(" "))
                    ((Prechart) node).add((InstanceLine) ids.get(id));
            else if (node instanceof Edge && (name.equals("source") || name.equals("target"))) {
                // An edge end must be a location already read; an unknown or later id throws, with
                // the parser's current position.
                AbstractLocation location = (AbstractLocation) ids.get(value);
                if (location == null)
                    throw new XMLStreamException("Unknown location " + value, in.getLocation());
                if (name.equals("source"))
                    ((Edge) node).setSource(location);
                else
                    ((Edge) node).setTarget(location);
            } else
                node.setProperty(name, value(node, name, value));
        }
    }

    /** A label: its text becomes the property value, its attributes sub-properties. */
    private void readLabel(Node owner, String tag) throws XMLStreamException {
        // Attributes are copied first because getElementText moves the reader past the start tag,
        // after which they can no longer be read.
        String[] attributes = new String[2 * in.getAttributeCount()];
        for (int i = 0; i < in.getAttributeCount(); i++) {
            attributes[2 * i] = in.getAttributeLocalName(i);
            attributes[2 * i + 1] = in.getAttributeValue(i);
        }
        // The label is created on the owner before its attributes, so they are typed against the
        // label's own property values.
        Element label = owner.setProperty(tag, in.getElementText());
        for (int i = 0; i < attributes.length; i += 2)
            label.setProperty(attributes[i], value(label, attributes[i], attributes[i + 1]));
    }

    /** The value of an attribute, of the type of the prototype's value (integers if unknown). */
    private static Object value(Element element, String name, String text) {
        // e.g. with a Float value "0.5" gives 0.5f; with no typed value "12" gives Integer 12,
        // "-3" gives -3 and "1.5" stays the String "1.5".
        Object prototype = element.getPropertyValue(name);
        if (prototype instanceof Boolean)
            return Boolean.valueOf(text);
        // Color.decode reads the "#rrggbb" form that XMLWriter produces.
        if (prototype instanceof Color)
            return Color.decode(text);
        if (prototype instanceof Float)
            return Float.valueOf(text);
        // If the existing value is an Integer but the text is not a whole number, Integer.valueOf
        // throws NumberFormatException.
        if (prototype instanceof Integer || text.matches("-?\\d+"))
            return Integer.valueOf(text);
        return text;
    }
}
