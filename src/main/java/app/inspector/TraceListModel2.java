package app.inspector;

import com.talvitec.model.system.SystemState;
import com.talvitec.model.system.concrete.ConcreteState;
import com.talvitec.model.system.concrete.ConcreteTransitionRecord;

import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * Interleaves states and transitions: row 2k is the target of record k, row 2k+1 is record k+1.
 * Record 0 holds the initial state without a transition.
 */
public class TraceListModel2 extends AbstractListModel {
	
	private ArrayList records = new ArrayList();
	private int maxIndex = 0;
	
	public final void reset(ConcreteState newstate){
		int size = getSize();
		records = new ArrayList();
		maxIndex = 0;
		
		if(size > 0){
			fireIntervalRemoved(this, 0, size-1);
		}
		
		if(newstate != null){
			// The initial state anchors trace time at zero; insertRecord accumulates later times
			// from it.
			newstate.setTime(BigDecimal.ZERO);
			records.add(new ConcreteTransitionRecord(null, null, newstate));
			fireIntervalAdded(this, 0, 0);
		}
	}
	
	public final void insertRecord(int pos, ConcreteTransitionRecord record){
		
		assert(pos >= 0): "pos cant be negative";
		assert(pos < getSize()): "pos must be within range";
		assert(isStateIndex(pos)): "pos must be a state";

		// first check if we render the history again.. 
		// Could someone pass a state index? otherwise this check is needed where exactly (pos/2) will == records.size() 
		int size = getSize();
		// Inserting at an earlier state drops every record after it, e.g. pos 2 with 4 records
		// keeps records 0 and 1.
		if(pos/2 < records.size() - 1) {
			// truncate list of records
			for (int i = records.size()-1; i > pos/2; i--) {
				records.remove(i);
			}

			fireIntervalRemoved(this, pos+1, size-1);
		}
		
		// we got a new record to add now
		// distribute the delay or time
		SystemState target = record.getTarget();
		// Target time is source time plus the record's delay, e.g. 1.5 + 0.5 gives 2.0.
		if((target instanceof ConcreteState) && (record instanceof ConcreteTransitionRecord)){
			ConcreteState source;
			if (isStateIndex(pos)) {
				source = (ConcreteState)getElementAt(pos);
			} else {
				assert(pos - 1 >= 0);
				source = (ConcreteState)getElementAt(pos - 1);
			}
					
			((ConcreteState)target).setTime(source.getTime().add(record.getDelay()));
		}
		
		// Store the record
		records.add(record);
		// Equals getSize() after the add, e.g. 3 records give 5.
		maxIndex = 2*records.size() - 1;
		
		assert(isTransitionIndex(pos+1)) : ((pos+1) +" is not a transition");
		assert(isStateIndex(pos+2)) : ((pos+2) +"is not a state");
		
		// Report what happened
		fireIntervalAdded(this, pos + 1, pos + 2);
	}
	
	
	public final int getMaxIndex() {
		return maxIndex;
	}

	/**
	 * Convenience function - checks if x is a state, according to binary representation of index
	 */
	public static boolean isStateIndex(int x) {
		return (x & 1) == 0;
	}
	
	/**
	 * Convenience function - checks if x is a transition, according to binary representation of index
	 */
	public static boolean isTransitionIndex(int x) {
		return (x & 1) == 1;
	}
	
	public final boolean isOutOfHistory(int index) {
		// True at or past maxIndex and for the last row.
		return !(index < maxIndex && index != getSize() - 1);
	}
	
	/**
	 * Implementation on AbstractListModel
	 * @return size of list model - states and transitions interleaved
	 */
	public int getSize() {
		return records.size() == 0 ? 0 : 2 * records.size() - 1;
	}
	
	/**
	 * Implementation on AbstractListModel
	 * @return element at a given index. For even index, state is returned, for uneven index, transition is returned
	 */
	public Object getElementAt(int index) {
		if (isStateIndex(index))
			return ((ConcreteTransitionRecord)records.get(index / 2)).getTarget();
		return records.get(index / 2 + 1);
	}
	
	/**
	 * 
	 * @param index
	 * @return simulation transition record
	 * @see com.talvitec.model.system.concrete.ConcreteTransitionRecord
	 */
	public final ConcreteTransitionRecord getRecord(int index) {
		if (isStateIndex(index))
			return (ConcreteTransitionRecord)records.get(index / 2);
		return (ConcreteTransitionRecord)records.get(index / 2 + 1);
	}
	
	/**
	 * 
	 * @param index
	 * @return SystemState
	 */
	public final SystemState getStateAt(int index) {
		return ((ConcreteTransitionRecord)records.get(index / 2)).getTarget();
	}
	
	/**
	 * Binary search over state rows only, returning the last state whose time is at most t (the
	 * first one for a t before it); expects states at both ends of the list.
	 */
	public final int findStateIndex(BigDecimal t){
		int l = 0;
		int r = getSize() - 1;

		assert(r % 2 == 0);
		
		while(l < r - 2){
			
			// find the middle element of interval, rounded up to a state index
			int m = (r + l) / 2;
			// Odd midpoints round up to a state, e.g. l=0, r=6 gives m=3, then 4.
			m = m % 2 == 0 ? m : m + 1;
			
			System.out.println("r=" + r + ", l=" + l + ", m=" + m);
			assert(m % 2 == 0) : "r=" + r + ", l=" + l + ", m=" + m;
			
			if(t.compareTo(((ConcreteState)getElementAt(m)).getTime()) < 0){
				r = m;
			}else if(t.compareTo(((ConcreteState)getElementAt(m)).getTime()) <= 0){
				l = m;
				break;
			}else{
				l = m;
			}
		}
		
		// The right bound covers t from its own time on, e.g. the last state for a t past it.
		return t.compareTo(((ConcreteState)getElementAt(r)).getTime()) >= 0 ? r : l;
	}
}
