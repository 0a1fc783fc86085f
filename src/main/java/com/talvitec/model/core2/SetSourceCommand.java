package com.talvitec.model.core2;

/** Drags the source end of an edge. */
public class SetSourceCommand extends SetEndPointCommand {
    public SetSourceCommand(Document document, Edge edge) {
        // true selects the source end; SetTargetCommand passes false for the other.
        super(document, edge, true);
    }
}
