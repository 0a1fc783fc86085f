package com.talvitec.model.core2;

/** Drags the target end of an edge. */
public class SetTargetCommand extends SetEndPointCommand {
    public SetTargetCommand(Document document, Edge edge) {
        // false selects the target end; SetSourceCommand passes true.
        super(document, edge, false);
    }
}
