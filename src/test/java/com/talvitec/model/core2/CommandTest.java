package com.talvitec.model.core2;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** Commands, undo/redo and versions. */
class CommandTest {
    private final Document doc = new Document(new PrototypeDocument());
    private final Template template = doc.createTemplate();

    CommandTest() {
        doc.execute(new InsertTemplateCommand(doc, null, template));
    }

    @Test
    void undoAndRedoRestoreTheDocumentAndTheVersionGrows() {
        Location loc = template.createLocation();
        InsertElementCommand insert = new InsertElementCommand(template, null, loc);
        insert.move(40, 50);
        insert.commit();
        InsertEdgeCommand edge = new InsertEdgeCommand(loc, 60, 60);
        edge.addNail(80, 80);
        edge.commitLocation(100, 100);
        Edge e = (Edge) template.getLast();
        doc.execute(new SetPropertyCommand(loc, "name", "idle"));
        int v = doc.getVersion();

        assertEquals(40, loc.getX());
        assertSame(loc, e.getSource());
        assertEquals(100, e.getTarget().getX());
        assertEquals(80, e.getFirst().getX());
        assertSame(e.getFirst(), e.getLast(), "the loose end is gone");

        doc.undo();
        assertNull(loc.getLocalProperty("name"));
        doc.undo();
        assertNull(e.getParent());
        assertNull(e.getTarget().getParent(), "the new target location is removed too");
        doc.undo();
        assertNull(template.getFirst());
        assertTrue(doc.getVersion() > v);

        doc.redo();
        doc.redo();
        doc.redo();
        assertFalse(doc.canRedo());
        assertSame(template, loc.getParent());
        assertSame(template, e.getParent());
        assertEquals("idle", loc.getPropertyValue("name"));
        assertEquals(v + 6, doc.getVersion());
    }

    @Test
    void cancelledTransactionLeavesNoTrace() {
        Location loc = template.createLocation();
        template.insert(loc, null);
        int v = doc.getVersion();
        InsertEdgeCommand edge = new InsertEdgeCommand(loc, 10, 10);
        assertTrue(template.getLast() instanceof Edge, "the edge is drawn live");
        edge.cancel();
        assertSame(loc, template.getLast());
        assertEquals(v, doc.getVersion());
        assertTrue(doc.canUndo());
        doc.undo();
        assertFalse(doc.canUndo(), "only the template insert was recorded");
    }

    @Test
    void emptyHistoryThrows() {
        Document d = new Document(new PrototypeDocument());
        assertThrows(CannotUndoException.class, d::undo);
        assertThrows(CannotRedoException.class, d::redo);
    }

    @Test
    void arrayIsOneStepAndUndoRestoresInheritedValues() {
        Location loc = template.createLocation();
        template.insert(loc, null);
        loc.setProperty("committed", true);
        doc.execute(new Command[] { new SetPropertyCommand(loc, "urgent", true), new SetPropertyCommand(loc, "committed", null) });
        assertFalse(loc.hasFlag("committed"));
        doc.undo();
        assertFalse(loc.isPropertyLocal("urgent"));
        assertTrue(loc.hasFlag("committed"));
    }

    @Test
    void cloneKeepsVersionAndPointsEdgesAtCopiedLocations() throws Exception {
        Location loc = template.createLocation();
        template.insert(loc, null);
        new InsertEdgeCommand(loc, 5, 5).commit(loc);
        Document copy = (Document) doc.clone();
        assertEquals(doc.getVersion(), copy.getVersion());
        assertFalse(copy.canUndo());
        Template t = (Template) copy.getTemplates();
        Edge e = (Edge) t.getLast();
        assertSame(t.getFirst(), e.getSource());
        assertSame(t.getFirst(), e.getTarget());
        assertNotSame(loc, e.getSource());
    }

    @Test
    void snapRoundsPositionsAndUndoes() {
        Location loc = template.createLocation();
        loc.setProperty("x", 13);
        loc.setProperty("y", 18);
        template.insert(loc, null);
        doc.execute(new SnapCommand(template, 8));
        assertEquals(16, loc.getX());
        assertEquals(16, loc.getY());
        doc.undo();
        assertEquals(13, loc.getX());
    }

    @Test
    void endPointDragOverEmptyGroundAddsANailNextToThatEnd() {
        Location a = template.createLocation(), b = template.createLocation();
        template.insert(a, null);
        template.insert(b, a);
        InsertEdgeCommand draw = new InsertEdgeCommand(a, 0, 0);
        draw.addNail(10, 10);
        draw.commit(b);
        Edge e = (Edge) template.getLast();
        Node fixed = e.getFirst();
        SetEndPointCommand drag = new SetSourceCommand(doc, e);
        Nail n = drag.convertToNail(3, 4);
        assertSame(n, e.getFirst());
        drag.setEndPoint(b);
        assertSame(fixed, e.getFirst());
        drag.commit();
        doc.undo();
        assertSame(a, e.getSource());
    }

    @Test
    void translationMovesLiveAndUndoesAsOneStep() {
        Location loc = template.createLocation();
        template.insert(loc, null);
        TranslationCommand move = new TranslationCommand(doc, java.util.List.of(loc));
        move.move(5, 0);
        move.move(5, 2);
        move.commit();
        assertEquals(10, loc.getX());
        doc.undo();
        assertEquals(0, loc.getX());
        assertEquals(0, loc.getY());
    }
}
