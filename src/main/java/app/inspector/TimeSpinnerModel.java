package app.inspector;

import com.talvitec.gui.simulator2.Simulator2;
import com.talvitec.model.system.concrete.ConcreteTransition;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.SpinnerNumberModel;

/**
 * Spinner whose value is the current time in mode 0 or the pending delay in mode 1; other modes
 * ignore writes and read as zero.
 */
public final class TimeSpinnerModel extends SpinnerNumberModel {
	private int mode;
	private Simulator2 simulator;

	public TimeSpinnerModel(Simulator2 simulator, int mode) {
		this.simulator = simulator;
		this.mode = mode;
		setMinimum(BigDecimal.ZERO);
	}

	/**
	 * Change the value of the spinner
	 * @param value the new value should be of type BigDecimal
	 */
	public final void setValue(Object value) {
		if (value instanceof BigDecimal) {
			// Rounded half up to six decimals before use, e.g. 1.2345675 becomes 1.234568.
			value = ((BigDecimal)value).setScale(6, RoundingMode.HALF_UP);
			switch (mode) {
			case 0:
				simulator.seekTime((BigDecimal)value);
			break;
			case 1:
				simulator.setDelay((BigDecimal)value);
			break;

			default:
			break;
			}
		} else 	throw new IllegalArgumentException();
	}

	/**
	 * @return the value of the current time or the current delay depending on the selected simulation mode
	 */
	public final Object getValue() {
		// With no selected trace entry both modes read as zero.
		if (simulator.getSelectedTraceIndex() >= 0)
			switch (mode) {
			case 0:
				return simulator.getCurrentTime();
			case 1:
				return simulator.getDelay();
			}
		return BigDecimal.ZERO;
	}

	/**
	 * Get the next possible value of the spinner. If the selected transition ends at a strict bound, null
	 * is returned. Otherwise the next time value is returned.
	 */
	public final Object getNextValue() {
		// nexttime follows the spinner's own value, while nextdelay is always measured on the
		// delay, whatever the mode.
		BigDecimal nexttime = ((BigDecimal)getValue()).add(simulator.spinnerStepSize);
		BigDecimal nextdelay = simulator.getDelay().add(simulator.spinnerStepSize);

		// when the selectend transition will be as close as possible to the step - don't step
		// check that we do not exceed the end of the current transition - in that case the delay should be within the selected transition
		int j;
		if ((j = simulator.choiceViewModel.selectedIndex) >= 0) {
			ConcreteTransition currentselectedtransition = simulator.choiceViewModel.transitions[j];
			// A step running into the end of the selected transition's window stops at that end,
			// or nowhere if the end is strict. E.g. delay 1.5, step 1 and a non-strict end at 2
			// move by 0.5.
			if (currentselectedtransition.isSelectable()
					&& currentselectedtransition.getEndSelect().isLowerBoundOf(nextdelay))
				if (currentselectedtransition.getEndSelect().isStrict())
					nexttime = null;
				else {
					BigDecimal dist = currentselectedtransition.getEndSelect().getValue().subtract(simulator.getDelay());
					nexttime = ((BigDecimal)getValue()).add(dist);
				}
		}
		return nexttime;
	}

	/**
	 * @return the new value or null if none exists
	 */
	public final Object getPreviousValue() {
		BigDecimal nexttime = ((BigDecimal)getValue()).subtract(simulator.spinnerStepSize);
		// if we go further then zero simply return null
		if (nexttime.compareTo(BigDecimal.ZERO) < 0) {
			return null;
		}
		BigDecimal nextdelay = simulator.getDelay().subtract(simulator.spinnerStepSize);
		// when the selectend transition will be as close as possible to the step - don't step
		int i;
		if ((i = simulator.choiceViewModel.selectedIndex) >= 0) {
			ConcreteTransition transition = simulator.choiceViewModel.transitions[i];
			// Mirror of getNextValue: a step running into the start of the window stops at the
			// start, or yields null if the start is strict.
			if (transition.isSelectable() && transition.getStartSelect().isUpperBoundOf(nextdelay)) {
				if (transition.getStartSelect().isStrict())
					return null;
				BigDecimal dist = simulator.getDelay().subtract(transition.getStartSelect().getValue());
				return ((BigDecimal)getValue()).subtract(dist);
			}
		}
		return nexttime;
	}

	/**
	 * Makes the inherited change notification callable from outside the model.
	 */
	public final void fireStateChanged() {
		super.fireStateChanged();
	}
}
