package app.inspector;

import com.talvitec.engine.Job;

import java.awt.EventQueue;

/**
 * Utility for panels so they can execute jobs.
 */
public abstract class ComponentBase implements Job
{
    /**
     * Asynchronously reports the error on the event dispatch thread.
     */
    public void error(Throwable e)
    {
        // Swing components may only be touched on the event dispatch thread, whichever thread
        // calls this.
        EventQueue.invokeLater(new ErrorDialogTask(this, e));
    }
}
