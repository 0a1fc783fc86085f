package com.talvitec.model.core2;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Prototype rules, event delivery and visitor order. */
class ModelTest {
    private final Document doc = new Document(new PrototypeDocument());
    private final Template template = doc.createTemplate();

    ModelTest() {
        doc.insert(template, null);
    }

    @Test
    void valuesFallBackToThePrototypeUntilSetLocally() {
        Location loc = template.createLocation();
        assertEquals(Boolean.FALSE, loc.getPropertyValue("urgent"));
        assertSame(template.getPropertyValue("#location"), loc.getPrototype());
        assertNotNull(loc.getProperty("name").getPropertyValue("font"), "label default from the prototype");

        Property p = loc.setProperty("urgent", true);
        assertTrue(loc.hasFlag("urgent"));
        assertTrue(loc.isPropertyLocal("urgent"));
        assertSame(p, loc.getLocalProperty("urgent"));
        assertSame(loc.getPrototype().getProperty("urgent"), p.getPrototype());

        loc.setProperty("urgent", null);
        assertFalse(loc.isPropertyLocal("urgent"));
        assertEquals(Boolean.FALSE, loc.getPropertyValue("urgent"));
    }

    @Test
    void setPropertiesFollowsElementAndPropertyPaths() {
        PrototypeDocument proto = new PrototypeDocument();
        proto.setProperties(new Object[] { "#name", "<Untitled>", "#template/declaration:#tree.label", "#tree.caption" });
        Document d = new Document(proto);
        Template t = d.createTemplate();
        t.setProperty("declaration", "int x;");
        assertEquals("<Untitled>", d.getPropertyValue("#name"));
        assertEquals("#tree.caption", t.getProperty("declaration").getPropertyValue("#tree.label"));
    }

    @Test
    void eventsReachListenersOnThePrototype() {
        List<String> events = new ArrayList<String>();
        Element proto = (Element) template.getPropertyValue("#location");
        proto.addListener(new AbstractEventListener() {
            public void afterInsertion(Node parent, Node child) {
                events.add("insert " + (parent == template));
            }

            public void beforeRemoval(Node parent, Node child) {
                events.add("before " + (child.getTemplate() == template));
            }
        });
        proto.getProperty("name").getProperty("x").addListener(new AbstractEventListener() {
            public void propertyChanged(Property p, String name, Object oldValue, Object newValue) {
                events.add(p.getParent().getParent().getClass().getSimpleName() + " " + oldValue + "->" + newValue);
            }
        });
        Location loc = template.createLocation();
        template.insert(loc, null);
        Property label = loc.setProperty("name", "idle");
        label.setProperty("x", 5);
        label.setProperty("x", 7);
        loc.remove();
        assertEquals(List.of("insert true", "Location null->5", "Location 5->7", "before true"), events);
    }

    @Test
    void visitorWalksElementsThenChildrenInOrder() {
        Location a = template.createLocation();
        BranchPoint b = template.createBranchPoint();
        Edge e = template.createEdge();
        template.insert(a, null);
        template.insert(b, a);
        template.insert(e, b);
        e.insert(e.createNail(), null);
        a.setProperty("name", "A");
        List<String> seen = new ArrayList<String>();
        doc.acceptSafe(new AbstractVisitor() {
            public void visitNode(Node node) {
                seen.add(node.getClass().getSimpleName());
                super.visitNode(node);
            }

            public void visitProperty(Property p) {
                seen.add(p.getName());
            }
        });
        assertEquals(List.of("Document", "Template", "Location", "name", "BranchPoint", "Edge", "Nail"), seen);
    }

    @Test
    void acceptPropagatesAndAcceptSafeReports() {
        Visitor failing = new AbstractVisitor() {
            public void visitTemplate(AbstractTemplate t) {
                throw new IllegalStateException("boom");
            }
        };
        assertThrows(IllegalStateException.class, () -> template.accept(failing));
        assertDoesNotThrow(() -> template.acceptSafe(failing));
    }
}
