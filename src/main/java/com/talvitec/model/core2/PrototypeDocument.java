package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

import java.awt.Color;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.stream.XMLStreamException;

import com.talvitec.model.io2.XMLReader;

/**
 * The prototype of a document. It holds the default values and, under "#template", the template
 * prototype with the prototypes of its elements ("#location", "#branchpoint", "#edge" and its
 * "#nail"). Every property that views listen to exists here as an object.
 */
public class PrototypeDocument extends Document {
    private static final Font LABEL_FONT = new Font("SansSerif", Font.PLAIN, 12);

    public PrototypeDocument() {
        super(null);
        setProperty("declaration", "");
        setProperty("system", "");

        Template template = new Template(null);
        template.setProperty("name", "");
        template.setProperty("parameter", "");
        template.setProperty("declaration", "");
        setProperty("#template", template);

        Location location = new Location(null);
        position(location, 0);
        flags(location, "init", "committed", "urgent");
        location.setProperty("color", new Color(0x4060A0));
        label(location, "name", new Color(0x800080));
        label(location, "invariant", new Color(0x8000A0));
        label(location, "exponentialrate", new Color(0xA00000));
        label(location, "comments", Color.gray);
        template.setProperty("#location", location);

        BranchPoint branchPoint = new BranchPoint(null);
        position(branchPoint, 0);
        template.setProperty("#branchpoint", branchPoint);

        Edge edge = new Edge(null);
        // Edges are controllable (drawn solid) unless the file says otherwise.
        edge.setProperty("controllable", Boolean.TRUE);
        edge.setProperty("color", Color.black);
        label(edge, "select", new Color(0xA0A000));
        label(edge, "guard", new Color(0x00A000));
        label(edge, "synchronisation", new Color(0x00A0A0));
        label(edge, "assignment", new Color(0x0000C0));
        label(edge, "probability", new Color(0xA06000));
        label(edge, "comments", Color.gray);
        template.setProperty("#edge", edge);

        Nail nail = new Nail(null);
        position(nail, 0);
        edge.setProperty("#nail", nail);

        LscTemplate lscTemplate = new LscTemplate(null);
        lscTemplate.setProperty("name", "");
        lscTemplate.setProperty("length", 210);
        setProperty("#lscTemplate", lscTemplate);

        InstanceLine instance = new InstanceLine(null);
        position(instance, 0);
        instance.setProperty("color", Color.white);
        label(instance, "name", Color.black);
        lscTemplate.setProperty("#instance", instance);

        Message message = new Message(null);
        position(message, 0);
        label(message, "message", new Color(0x00A0A0));
        message.getProperty("message").setProperty("x", 0);
        message.getProperty("message").setProperty("y", -15);
        message.getProperty("message").setProperty("f", 0.5f);
        lscTemplate.setProperty("#message", message);

        Condition condition = new Condition(null);
        position(condition, 0);
        label(condition, "condition", new Color(0x00A000));
        lscTemplate.setProperty("#condition", condition);

        Update update = new Update(null);
        position(update, 0);
        label(update, "update", new Color(0x0000C0));
        lscTemplate.setProperty("#update", update);

        Prechart prechart = new Prechart(null);
        position(prechart, 0);
        prechart.setProperty("height", 40);
        lscTemplate.setProperty("#prechart", prechart);
        for (Element e : new Element[] {instance, message, condition, update, prechart})
            e.setProperty("comments", "");
    }

    /**
     * Reads a document made from this prototype. A file that cannot be opened or parsed gives an
     * IOException with the reader's message.
     */
    public Document load(URL url) throws IOException {
        try (InputStream in = url.openStream()) {
            return new XMLReader(in).parse(this);
        } catch (XMLStreamException e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    private static void position(Element e, Integer value) {
        e.setProperty("x", value);
        e.setProperty("y", value);
    }

    private static void flags(Element e, String... names) {
        for (String name : names)
            e.setProperty(name, Boolean.FALSE);
    }

    /**
     * A label: empty text, with font and colour, at (0, 0) until an instance places it (the select
     * tool drags labels by their x and y), and errors that instances set.
     */
    private static void label(Element e, String name, Color color) {
        Property p = e.setProperty(name, "");
        p.setProperty("font", LABEL_FONT);
        p.setProperty("color", color);
        position(p, 0);
        p.localProperty("errors");
    }
}
