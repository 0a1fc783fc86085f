package com.talvitec.model.io2;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.talvitec.model.core2.*;

/** System files: save/load, reader errors, paths. */
class XMLTest {
    @TempDir
    Path dir;

    private static Document twoTemplates() {
        Document doc = new Document(new PrototypeDocument());
        doc.setProperty("declaration", "int x;\nchan a;");
        doc.setProperty("system", "P1 = P(1);\nsystem P1, Q;");
        Template p = doc.createTemplate(), q = doc.createTemplate();
        doc.insert(p, null);
        doc.insert(q, p);
        p.setProperty("name", "P").setProperty("x", 5);
        p.setProperty("parameter", "const int id");
        p.setProperty("declaration", "clock c;");
        q.setProperty("name", "Q");
        Location idle = p.createLocation(), busy = p.createLocation();
        idle.setProperty("init", true);
        idle.setProperty("name", "idle").setProperty("y", -30);
        busy.setProperty("x", 100);
        busy.setProperty("invariant", "c <= 5 && x > 0");
        busy.setProperty("urgent", true);
        busy.setProperty("color", new Color(0xff0000));
        BranchPoint bp = p.createBranchPoint();
        Edge e = p.createEdge();
        p.insert(e, null);
        p.insert(busy, e);
        p.insert(bp, busy);
        p.insert(idle, bp);
        e.setSource(idle);
        e.setTarget(busy);
        e.setProperty("guard", "x > 0").setProperty("x", 40);
        e.setProperty("synchronisation", "a!");
        e.setProperty("controllable", false);
        Nail n = e.createNail();
        n.setProperty("x", 20);
        e.insert(n, null);
        return doc;
    }

    private Path save(Document doc, String name) {
        File f = dir.resolve(name).toFile();
        doc.save(f);
        return f.toPath();
    }

    @Test
    void savedSystemLoadsWithEverythingKept() throws Exception {
        Path first = save(twoTemplates(), "a.xml");
        Document loaded = new PrototypeDocument().load(first.toUri().toURL());
        assertEquals(Files.readString(first), Files.readString(save(loaded, "b.xml")));

        Template p = (Template) loaded.getTemplate("P");
        assertEquals("system P1, Q;", ((String) loaded.getPropertyValue("system")).split("\n")[1]);
        assertEquals(5, p.getProperty("name").getPropertyValue("x"));
        Location idle = (Location) p.getFirst().getNext();
        assertTrue(idle.hasFlag("init"));
        Edge e = (Edge) p.getLast();
        assertSame(idle, e.getSource());
        assertEquals("c <= 5 && x > 0", e.getTarget().getPropertyValue("invariant"));
        assertEquals(new Color(0xff0000), e.getTarget().getColor());
        assertEquals(Boolean.FALSE, e.getLocalProperty("controllable").getValue());
        assertEquals(20, e.getFirst().getX());
        assertNotNull(loaded.getTemplate("Q"));
        assertNull(e.getLocalProperty("select"), "only local values are written");
    }

    @Test
    void malformedFileGivesTheReadersError() throws Exception {
        Path f = dir.resolve("bad.xml");
        String text = Files.readString(save(twoTemplates(), "a.xml"));
        Files.writeString(f, text.substring(0, text.indexOf("</template>")));
        IOException e = assertThrows(IOException.class,
                () -> new PrototypeDocument().load(f.toUri().toURL()));
        assertTrue(e.getCause() instanceof XMLStreamException);
        String dangling = "<document><template><edge source=\"id7\" target=\"id7\"/></template></document>";
        assertThrows(XMLStreamException.class, () -> new XMLReader(
                new ByteArrayInputStream(dangling.getBytes(StandardCharsets.UTF_8))).parse(new PrototypeDocument()));
    }

    @Test
    void defaultSystemLoadsAndDtdsGoThroughTheResolverOnly() throws Exception {
        List<String> asked = new ArrayList<String>();
        XMLReader.setXMLResolver((publicID, systemID, base, namespace) -> {
            asked.add(systemID);
            return null;
        });
        Document doc;
        try {
            doc = new PrototypeDocument().load(getClass().getClassLoader().getResource("com/talvitec/resource/default.xml"));
            String unknown = "<!DOCTYPE document SYSTEM \"http://nowhere.invalid/x.dtd\"><document/>";
            assertNull(new XMLReader(new ByteArrayInputStream(unknown.getBytes(StandardCharsets.UTF_8)))
                    .parse(new PrototypeDocument()).getFirst());
        } finally {
            XMLReader.setXMLResolver(null);
        }
        assertEquals(List.of("http://www.talvitec.com/dtd/system-1_2.dtd", "http://nowhere.invalid/x.dtd"), asked);
        AbstractTemplate t = doc.getTemplates();
        assertEquals("Template", t.getPropertyValue("name"));
        assertNull(t.getNext());
        assertTrue(t.getFirst().hasFlag("init"));
        assertEquals(0, t.getFirst().getX());
        assertEquals("system Process;", ((String) doc.getPropertyValue("system")).split("\n")[1]);
    }

    @Test
    void pathsFindLabelsAndElementsAsWritten() {
        Document doc = twoTemplates();
        Template p = (Template) doc.getTemplate("P");
        Location busy = (Location) p.getFirst().getNext();
        assertSame(busy.getLocalProperty("invariant"), doc.resolveXPath("/document/template[1]/location[1]/invariant"));
        assertSame(p.getLast().getLocalProperty("name"), doc.resolveXPath("/document/template[1]/location[2]/name"));
        assertSame(p.getFirst(), doc.resolveXPath("/document/template[1]/edge[1]"));
        assertSame(doc.getLocalProperty("system"), doc.resolveXPath("/document/system"));
        assertNull(doc.resolveXPath("/document/template[2]/location[1]"));
        assertNull(doc.resolveXPath("/document/template[2]/declaration"));
    }

    @Test
    void cachedOutputReplacesTheFileOnlyOnClose() throws Exception {
        Path f = dir.resolve("old.xml");
        Files.writeString(f, "old");
        CachedOutputStream out = new CachedOutputStream(f.toFile());
        out.write("new".getBytes());
        assertEquals("old", Files.readString(f));
        out.close();
        assertEquals("new", Files.readString(f));
    }
}
