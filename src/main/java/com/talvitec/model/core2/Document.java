package com.talvitec.model.core2;

import com.talvitec.model.core2.lsc.LscTemplate;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.xml.stream.XMLStreamException;

import com.talvitec.model.io2.CachedOutputStream;
import com.talvitec.model.io2.XMLWriter;

/**
 * A system: global declarations, the templates (its children) and the system declaration. Edits
 * go through execute, which keeps the undo history; the version grows with every change and is
 * kept by clone, so equal versions mean the same state.
 */
public class Document extends Node {
    private LinkedList<Command> undoStack = new LinkedList<Command>();
    private LinkedList<Command> redoStack = new LinkedList<Command>();
    private ArrayList<CommandListener> commandListeners = new ArrayList<CommandListener>();
    /**
     * Incremented on every execute, undo and redo, and never reset, so undoing back to an earlier
     * state still gives a new version.
     */
    private int version;

    public Document(PrototypeDocument prototype) {
        super(prototype);
    }

    /** A new template, not yet inserted. */
    public Template createTemplate() {
        // The template prototype is kept as a property of the document under "#template".
        return new Template((Element) getPropertyValue("#template"));
    }

    /** A new LSC template, not yet inserted. */
    public LscTemplate createLscTemplate() {
        return new LscTemplate((Element) getPropertyValue("#lscTemplate"));
    }

    /** The first template, or null. */
    public AbstractTemplate getTemplates() {
        return (AbstractTemplate) getFirst();
    }

    public AbstractTemplate getTemplate(String name) {
        // A template without a name never matches; a null name throws NullPointerException.
        for (Node n = getFirst(); n != null; n = n.getNext())
            if (name.equals(n.getPropertyValue("name")))
                return (AbstractTemplate) n;
        return null;
    }

    /** The last timed automaton template (not LSC), or null. */
    public AbstractTemplate getLastTATemplate() {
        // Walks backwards so the last Template is found first; LSC templates are skipped.
        for (Node n = getLast(); n != null; n = n.previous)
            if (n instanceof Template)
                return (AbstractTemplate) n;
        return null;
    }

    /**
     * Adds a copy of the content of source to target as one undoable step on target's document.
     * False if target is null or of another kind.
     */
    public static boolean merge(AbstractTemplate source, AbstractTemplate target) {
        // A copy is inserted, so the source stays unchanged and undo on the target does not affect
        // it.
        if (target == null || source.getClass() != target.getClass())
            return false;
        AbstractTemplate copy;
        try {
            copy = (AbstractTemplate) source.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
        ArrayList<Command> commands = new ArrayList<Command>();
        // Takes the copy's first child each time; unlinking it moves the loop on, and the loop
        // ends when the copy is empty.
        for (Node n; (n = copy.getFirst()) != null;) {
            n.unlink();
            // Gives the node the prototypes of the target's document, as setPrototype does for
            // templates.
            n.importInto(target);
            commands.add(new InsertElementCommand(target, target.getLast(), n));
        }
        // All inserts are one undo step on the target's document; an empty source records nothing.
        target.getDocument().execute(commands.toArray(new Command[0]));
        return true;
    }

    /** Executes the commands as one undo step. */
    public void execute(Command... commands) {
        if (commands.length == 0)
            return;
        // A single command is recorded as it is; only two or more are wrapped.
        Command command = commands.length == 1 ? commands[0] : new CompoundCommand(commands);
        command.execute();
        // Recorded only after execute returns, so a command that throws leaves the history
        // unchanged.
        record(command);
    }

    /** Records a command that is already applied. */
    void record(Command command) {
        undoStack.push(command);
        // Any new change drops the redo history.
        redoStack.clear();
        version++;
        // Listeners are called on a copy of the list, so a listener may add or remove listeners in
        // its callback.
        for (CommandListener l : new ArrayList<CommandListener>(commandListeners))
            l.executed(this, command);
    }

    public void undo() {
        if (undoStack.isEmpty())
            throw new CannotUndoException();
        Command command = undoStack.pop();
        command.undo();
        redoStack.push(command);
        version++;
        for (CommandListener l : new ArrayList<CommandListener>(commandListeners))
            l.undone(this, command);
    }

    public void redo() {
        if (redoStack.isEmpty())
            throw new CannotRedoException();
        Command command = redoStack.pop();
        command.execute();
        undoStack.push(command);
        version++;
        for (CommandListener l : new ArrayList<CommandListener>(commandListeners))
            l.redone(this, command);
    }

    public boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public int getVersion() {
        return version;
    }

    public void addCommandListener(CommandListener listener) {
        commandListeners.add(listener);
    }

    public void removeCommandListener(CommandListener listener) {
        commandListeners.remove(listener);
    }

    /** Writes the document as XML; the file is only replaced once the whole document is written. */
    public void save(File file) {
        try {
            CachedOutputStream out = new CachedOutputStream(file);
            accept(new XMLWriter(out));
            out.close();
        } catch (IOException | XMLStreamException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The element named by a path into the written XML, such as
     * "/document/template[2]/location[3]/invariant" (index among the siblings of that name,
     * counted from 1), or null if it names nothing.
     */
    public Element resolveXPath(String path) {
        // An absolute path splits with an empty first step: "/document/template[2]" gives "",
        // "document", "template[2]".
        String[] steps = path.split("/");
        if (steps.length < 2 || !steps[1].equals("document"))
            return null;
        Element element = this;
        for (int i = 2; i < steps.length && element != null; i++) {
            String name = steps[i];
            int index = 1, bracket = name.indexOf('[');
            if (bracket >= 0) {
                // The number is read between "[" and the last character; text that is not a number
                // throws NumberFormatException.
                index = Integer.parseInt(name.substring(bracket + 1, name.length() - 1));
                name = name.substring(0, bracket);
            }
            Element next = null;
            if (element instanceof Node)
                for (Node n = ((Node) element).getFirst(); n != null && next == null; n = n.getNext())
                    if (("#" + name).equals(n.getPrototypeKey()) && --index == 0)
                        next = n;
            // If no child matches, the step is looked up as a local property, such as the final
            // "invariant"; a null result ends the loop and is returned.
            element = next != null ? next : element.getLocalProperty(name);
        }
        return element;
    }

    /** Sets the prototype document and gives the templates its prototypes. */
    @Override
    public void setPrototype(Element prototype) {
        super.setPrototype(prototype);
        // Each template is imported again so that it uses the prototypes of the new prototype
        // document.
        for (Node n = getFirst(); n != null; n = n.getNext())
            n.importInto(this);
    }

    @Override
    public void accept(Visitor visitor) {
        visitor.visitDocument(this);
    }

    /** Deep copy with the same version, without undo history and listeners. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Document copy = (Document) super.clone();
        // Fresh stacks and listener list, so undo and notifications on the copy stay apart from
        // this document.
        copy.undoStack = new LinkedList<Command>();
        copy.redoStack = new LinkedList<Command>();
        copy.commandListeners = new ArrayList<CommandListener>();
        return copy;
    }

    /** Several commands executed as one undo step. */
    private static final class CompoundCommand implements Command {
        private final Command[] commands;

        CompoundCommand(Command[] commands) {
            this.commands = commands;
        }

        public void execute() {
            for (Command c : commands)
                c.execute();
        }

        public void undo() {
            // Undone in reverse order, so each command finds the state it left behind.
            for (int i = commands.length - 1; i >= 0; i--)
                commands[i].undo();
        }

        public Object getModifiedElement() {
            // Reports the element of the first command; a compound always holds at least two
            // commands.
            return commands[0].getModifiedElement();
        }
    }
}
