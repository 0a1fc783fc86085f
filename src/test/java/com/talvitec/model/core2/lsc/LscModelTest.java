package com.talvitec.model.core2.lsc;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.InsertTemplateCommand;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.PrototypeDocument;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LscModelTest {

    /** The view as the commands see it: no prechart; the chart ends 20 below its lowest element. */
    static class View implements ViewWorkAround {
        LscTemplate t;

        public int getInstanceLength(int len) {
            for (Node n = t.getFirst(); n != null; n = n.getNext())
                if (!(n instanceof InstanceLine))
                    len = Math.max(len, n.getY() + 20);
            return len;
        }
        public void populateInstance(AbstractTemplate t) { }
        public void populateCondition(AbstractTemplate t) { }
        public int getPrechartIndex() { return -1; }
        public void addInstanceLine(int index, InstanceLine instance) { }
        public void removeInstanceLine(int index, InstanceLine instance) { }
        public Update getAnchoredToConditionUpdate(Condition c, InstanceLine instance) {
            for (Node n = t.getFirst(); n != null; n = n.getNext())
                if (n instanceof Update && ((Update) n).getAnchoredToCondition() == c && ((Update) n).getAnchor() == instance) {
                    n.remove();
                    return (Update) n;
                }
            return null;
        }
        public ArrayList getMaxSimregions(ArrayList simregions) { return null; }
    }

    Document doc = new Document(new PrototypeDocument());
    LscTemplate t = doc.createLscTemplate();
    View view = new View();

    LscModelTest() {
        t.setProperty("name", "Chart");
        doc.execute(new InsertTemplateCommand(doc, null, t));
        view.t = t;
    }

    InstanceLine line(String name, int x) {
        InstanceLine l = t.createInstanceLine();
        l.setProperty("name", name);
        InsertInstanceCommand c = new InsertInstanceCommand(t, t.getLast(), l, view);
        c.move(x, 7);
        c.commit();
        return l;
    }

    Message message(InstanceLine from, InstanceLine to, int y) {
        Message m = t.createMessage();
        m.setProperty("y", y);
        InsertMessageCommand c = new InsertMessageCommand(from, m);
        c.move(to.getX() - 5);
        c.setTarget(to);
        c.commit();
        return m;
    }

    static ArrayList<Node> children(Node n) {
        ArrayList<Node> list = new ArrayList<Node>();
        for (Node c = n.getFirst(); c != null; c = c.getNext())
            list.add(c);
        return list;
    }

    @Test
    void chartIsInsertedMovedUndoneRedoneSavedAndLoaded(@TempDir Path dir) throws Exception {
        InstanceLine a = line("A", 0), b = line("B", 100);
        Message m = message(a, b, 50);
        assertEquals(Arrays.asList(a, b, m), children(t));
        assertEquals(0, b.getY());

        TranslationXCommand move = new TranslationXCommand(doc, new ArrayList<Object>(Arrays.asList(b)));
        move.move(30);
        move.commit();
        assertEquals(130, m.getTarget().getX());
        doc.undo();
        assertEquals(100, b.getX());
        doc.undo();
        doc.undo();
        assertEquals(Arrays.asList(a), children(t));
        doc.redo();
        doc.redo();
        doc.redo();
        assertEquals(Arrays.asList(a, b, m), children(t));
        assertEquals(130, b.getX());

        File file = dir.resolve("chart.xml").toFile();
        doc.save(file);
        Document loaded = new PrototypeDocument().load(file.toURI().toURL());
        LscTemplate lt = (LscTemplate) loaded.getTemplate("Chart");
        ArrayList<Node> nodes = children(lt);
        assertEquals(3, nodes.size());
        Message lm = (Message) nodes.get(2);
        assertEquals(Arrays.asList("A", 0, "B", 130, 50), Arrays.asList(lm.getSource().getPropertyValue("name"),
                lm.getSource().getX(), lm.getTarget().getPropertyValue("name"), lm.getTarget().getX(), lm.getY()));
        assertSame(nodes.get(1), lm.getTarget());
    }

    @Test
    void mergeCopiesAChartWithItsReferences() {
        InstanceLine a = line("A", 0), b = line("B", 100);
        Condition c = t.createCondition();
        new InsertAnchoredElementCommand(a, c).move(100, 40);
        Update u = t.createUpdate();
        u.setAnchoredToCondition(c);
        new InsertAnchoredElementCommand(b, u).commit();
        message(b, a, 60);
        LscTemplate other = doc.createLscTemplate();
        doc.execute(new InsertTemplateCommand(doc, t, other));

        assertTrue(Document.merge(t, other));
        ArrayList<Node> copy = children(other);
        assertEquals(Arrays.asList(copy.get(0), copy.get(1)), ((Condition) copy.get(2)).getAnchors());
        assertSame(copy.get(1), ((Update) copy.get(3)).getAnchor());
        assertSame(copy.get(2), ((Update) copy.get(3)).getAnchoredToCondition());
        assertSame(copy.get(0), ((Message) copy.get(4)).getTarget());
        assertEquals(Arrays.asList(a, b), c.getAnchors());
    }

    @Test
    void labelFollowsItsMessageUntilDraggedThenKeepsItsPlace() {
        InstanceLine a = line("A", 0), b = line("B", 100);
        Property label = message(a, b, 50).setProperty("message", "go");
        assertEquals(50, label.getX());

        label.setProperty("x", label.getX());
        TranslationMessageLabelCommand drag = new TranslationMessageLabelCommand(doc, new ArrayList<Object>(Arrays.asList(label)));
        drag.move(25, 0);
        drag.updateF();
        drag.commit();
        assertEquals(0.75f, label.getPropertyValue("f"));
        TranslationXCommand move = new TranslationXCommand(doc, new ArrayList<Object>(Arrays.asList(b)));
        move.move(100);
        move.commit();
        assertEquals(150, label.getX());
        doc.undo();
        doc.undo();
        assertEquals(50, label.getX());
    }

    @Test
    void messageEndDraggedOffIsRestoredOnCancelAndKeptOnCommit() {
        InstanceLine a = line("A", 0), b = line("B", 100), c = line("C", 200);
        Message m = message(a, b, 50);
        m.setProperty("x", null);
        ChangeMessageEndCommand cancelled = new ChangeMessageEndCommand(doc, m, false);
        assertNull(m.getTarget());
        cancelled.changeEnd(150);
        cancelled.cancel();
        assertSame(b, m.getTarget());
        assertFalse(m.isPropertyLocal("x"));

        ChangeMessageEndCommand change = new ChangeMessageEndCommand(doc, m, true);
        change.setFinalEnd(c);
        change.commit();
        assertSame(c, m.getSource());
        doc.undo();
        assertSame(a, m.getSource());
    }

    @Test
    void conditionKeepsItsLastAnchorAndAnUpdateOnARemovedAnchorGoesWithIt() {
        InstanceLine a = line("A", 0), b = line("B", 100);
        Condition c = t.createCondition();
        InsertAnchoredElementCommand insert = new InsertAnchoredElementCommand(b, c);
        insert.move(0, 40);
        insert.commit();
        Update u = t.createUpdate();
        u.setAnchoredToCondition(c);
        new InsertAnchoredElementCommand(a, u).commit();

        RemoveAnchorCommand remove = new RemoveAnchorCommand(doc, c, a);
        remove.removeAnchor(view);
        remove.commit();
        assertEquals(Arrays.asList(b), c.getAnchors());
        assertNull(u.getParent());
        RemoveAnchorCommand last = new RemoveAnchorCommand(doc, c, b);
        last.removeAnchor(view);
        assertEquals(Arrays.asList(b), c.getAnchors());
        doc.undo();
        assertEquals(Arrays.asList(b, a), c.getAnchors());
        assertSame(t, u.getParent());
    }

    @Test
    void chartLengthensBelowMovedElementsAndUndoRestoresIt() {
        InstanceLine a = line("A", 0), b = line("B", 100);
        Message m = message(a, b, 150);
        TranslationYCommand drag = new TranslationYCommand(doc, new ArrayList<Object>(Arrays.asList(m)));
        drag.move(100);
        drag.resizeIfNecessary(view);
        drag.commit();
        assertEquals(Arrays.asList(250, 270), Arrays.asList(m.getY(), t.getLength()));

        SetLengthCommand resize = new SetLengthCommand(doc, a, view);
        resize.resize(100);
        resize.commit();
        assertEquals(270, t.getLength());
        doc.undo();
        doc.undo();
        assertEquals(Arrays.asList(150, 210), Arrays.asList(m.getY(), t.getLength()));
    }
}
