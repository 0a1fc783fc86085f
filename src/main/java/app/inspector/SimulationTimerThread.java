/*
 * Daemon thread that keeps posting the current task to the event queue, sleeping the
 * slider-controlled delay before each post. It waits while no task is set, and setTask wakes it.
 */
package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;

import java.awt.EventQueue;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class SimulationTimerThread extends Thread implements ChangeListener {
	private Runnable task = null;
	/**
	 * Milliseconds between posts; it stays 1000 until the slider changes it.
	 */
	private long delay = 1000;

	public SimulationTimerThread(Simulator2 simulator) {
		super("SimulationThread");
		setDaemon(true);
		// Started at once; the task is still null, so the loop waits until setTask.
		start();
	}

	public final void run() {
		try {
			while (true) {
				// A task cleared during the sleep is re-read below, so it is not posted.
				if (getTask() != null)
					sleep(getDelay());
				Runnable runnable;
				if ((runnable = getTask()) != null)
					EventQueue.invokeLater(runnable);
				else
					synchronized (this) {
						// A task set since getTask read null has already notified, so it is not
						// waited for.
						if (task == null)
							wait();
					}

			}
		} catch (InterruptedException ex) {
		}
	}

	/**
	 * The notify wakes the loop if it is waiting on a null task.
	 */
	public final synchronized void setTask(Runnable runnable) {
		task = runnable;
		notify();
	}

	public final synchronized Runnable getTask() {
		return task;
	}

	private synchronized void setDelay(long millis) {
		delay = millis;
	}

	private synchronized long getDelay() {
		return delay;
	}

	public final void stateChanged(ChangeEvent event) {
		// A slider value v gives v*1000/60 milliseconds, truncated: 60 gives 1000 ms and 30 gives
		// 500 ms.
		if ((event.getSource()) instanceof JSlider)
			setDelay((((JSlider) event.getSource()).getValue() * 1000) / 60);
	}
}
