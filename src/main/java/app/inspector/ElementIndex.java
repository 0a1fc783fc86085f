package app.inspector;

import java.awt.geom.Rectangle2D;

/**
 * Storage of template element bounds and properties used by the overlay
 * layers.
 * <p>
 * Elements can be found in two ways: by the 'owner' in the model together
 * with its kind, or by the drawing order, which is kept sorted by key.
 */
public abstract class ElementIndex {
    /**
     * The content of the index; it basically maps to the underlying model with
     * drawing bounds and properties added.
     */
    public Object[] elements;

    /**
     * Bounds of 'elements' specified as x1,y1,x2,y2 and stored in a packed
     * form, e.g. bounds[4*i],...,bounds[4*i+3] are the bounds of
     * the i'th entry in 'elements'.
     */
    double[] bounds;

    /**
     * Composite flags of the elements. The low 16 bits hold the state of the
     * element (marked, highlighted, selected, focused); the high bits hold the
     * ordinal of the element's kind.
     */
    protected int[] flags;

    /**
     * Hash table of indices into <code>elements</code> allowing fast direct
     * access to elements; for element X of kind Y, the entry at
     * <code>hash(X.hashCode(), Y.ordinal()) % hashTable.length</code>
     * caches the position of X in elements.
     * <p>
     * A negative value is used to indicate that no element is cached
     * at the given entry.
     */
    private int[] hashTable;

    /**
     * Drawing order key of each element.
     */
    private int[] keys;

    /**
     * Iteration order of drawing elements. When sorted, this order indicates
     * which elements are drawn on top of others.
     */
    int[] sorted;

    /**
     * Some packed extra layer dependent information, split into a low and a
     * high 16 bit part.
     */
    int[] packed;

    /**
     * Number of elements in the index.
     */
    int count;

    /**
     * Empty indicator; true initially and set again whenever count becomes zero.
     */
    private boolean empty;

    /**
     * Set when an insertion broke the drawing order; cleared after sorting.
     */
    private boolean needsSort;

    /**
     * Kind table; not used by this class itself.
     */
    protected Enum[] kinds;

    /**
     * Create a new, empty ElementIndex.
     */
    public ElementIndex() {
        empty = true;
        needsSort = false;
        count = 0;

        // Capacity starts at 8 entries and doubles in insert; bounds always holds four doubles per
        // element slot.
        elements = new Object[8];
        bounds = new double[4 * elements.length];
        flags = new int[elements.length];

        // The hash table has a fixed size of 1024 and never grows; it is a cache with no probing,
        // so colliding elements overwrite each other's entry and lookups fall back to a linear
        // scan.
        hashTable = new int[1024];
        keys = new int[elements.length];
        sorted = new int[elements.length];
        packed = new int[elements.length];

        // Every entry starts at -1 so that findSlot treats it as "nothing cached" rather than as a
        // pointer to element 0.
        for (int i = 0; i < hashTable.length; i++) {
            hashTable[i] = -1;
        }
    }

    /**
     * Returns a hash for the combined object hash and kind ordinal, using
     * the pairing
     * <pre>
     *  h = |((a+b)*(a+b+1) >> 1) + a|
     * </pre>
     */
    private static int hash(int hash, int ordinal) {
        // Multiplication may overflow int, and Math.abs(Integer.MIN_VALUE) stays negative, so
        // callers taking the result modulo the table size can get a negative slot. Example:
        // hash(3, 1) = ((4*5) >> 1) + 3 = 13.
        return Math.abs(((hash + ordinal) * (hash + ordinal + 1) >> 1) + hash);
    }

    /**
     * Insert an element into the index including type and ordering information.
     * If insertion operation triggered a growth of the internal storage, the
     * array will be replaced. This means that arrays obtained prior to a call to
     * insert should not be kept because they might have been discarded by the
     * insertion.
     *
     * @param object the object to insert
     * @param kind   the kind of the object; its ordinal is stored in the high
     *               bits of the flags.
     * @param key    the order in which elements must be drawn on the canvas.
     * @return the position of the element in arrays of index, that is, index into
     *         bounds and packed.
     */
    public final int insert(Object object, Enum kind, int key) {
        int insertHash = hash(object.hashCode(), kind.ordinal());
        // The modulo keeps the slot within the 1024-entry table only for a non-negative hash.
        insertHash = insertHash % hashTable.length;

        // A repeated insert of the same object and kind does not add a second entry; the existing
        // position is returned with only its key replaced, and a changed key marks the order for
        // sorting.
        int index = findSlot(object, kind, insertHash);
        if (index >= 0) {
            // already present: only update the key
            needsSort |= keys[index] != key;
            keys[index] = key;
            return index;
        } else if (count == elements.length) {
            // grow all arrays to twice their size
            int sz = count;
            Object[] oldElements = elements;
            double[] oldBounds = bounds;
            int[] oldFlags = flags;
            int[] oldKeys = keys;
            int[] oldSorted = sorted;
            int[] oldPacked = packed;

            // bounds grows to eight times the old element count, which is four doubles for each of
            // the doubled slots. Example: 8 elements become 16 slots and 64 doubles.
            elements = new Object[oldElements.length << 1];
            bounds = new double[oldElements.length << 3];
            flags = new int[oldElements.length << 1];
            keys = new int[oldElements.length << 1];
            sorted = new int[oldElements.length << 1];
            packed = new int[oldElements.length << 1];

            System.arraycopy(oldElements, 0, elements, 0, sz);
            System.arraycopy(oldBounds, 0, bounds, 0, sz << 2);
            System.arraycopy(oldFlags, 0, flags, 0, sz);
            System.arraycopy(oldKeys, 0, keys, 0, sz);
            System.arraycopy(oldSorted, 0, sorted, 0, sz);
            System.arraycopy(oldPacked, 0, packed, 0, sz);
        }
        // The new element always goes at the end, so existing positions stay valid during
        // insertion.
        index = count++;

        elements[index] = object;
        bounds[4 * index] = bounds[4 * index + 1] = bounds[4 * index + 2]
                = bounds[4 * index + 3] = 0.0;
        flags[index] = 0;
        keys[index] = key;
        // The new position overwrites whatever the slot cached before; a collided element remains
        // findable through the linear scan.
        hashTable[insertHash] = index;
        sorted[index] = index;
        packed[index] = 0;
        // The kind ordinal lives above bit 16, so state flags must stay within the low 16 bits.
        flags[index] = ((flags[index] & 0x0000ffff) | (kind.ordinal() << 16));

        // The order is descending by key, so a new key greater than the last drawn one breaks the
        // order; the sort is deferred to sortIfNeeded.
        needsSort |= index > 0 && keys[sorted[index - 1]] < key;
        return index;
    }

    /**
     * Get the index of the object in question; -1 if no object is found
     * of the given kind.
     *
     * @param object the object to locate the position of
     * @param kind   the kind of the element being searched
     * @return the index of the element. If the object is not present, -1 is
     *         returned.
     */
    public final int indexOf(Object object, Enum kind) {
        return findSlot(object, kind,
                hash(object.hashCode(), kind.ordinal()) % hashTable.length);
    }

    /**
     * Object is located if found or -1 if not.  As a side effect, the hash table
     * entry is updated to the found position.
     */
    private int findSlot(Object object, Enum kind, int insertHash) {
        // The fast path checks identity and kind, so a stale or colliding cache entry cannot
        // return the wrong element.
        if (hashTable[insertHash] >= 0)
            if (elements[hashTable[insertHash]] == object
                    && getKind(hashTable[insertHash]) == kind)
                return hashTable[insertHash];
        // This is a linear fallback by identity (==), not equals, so equal but distinct objects
        // are separate entries.
        for (int i = 0; i < count; i++)
            if (elements[i] == object && getKind(i) == kind) {
                // The cache is refreshed so the next lookup of this element takes the fast path.
                hashTable[insertHash] = i;
                return i;
            }
        return -1;
    }

    /**
     * Remove an entry from the index and update positional information.
     *
     * @param index index of entry in elements/bounds/packed arrays
     */
    public final void remove(int index) {
        int newIndex = index;
        int oldIndex = index + 1;

        // Later entries shift down by one, so every index above the removed one decreases; callers
        // must not reuse indices held across remove.
        System.arraycopy(elements, oldIndex, elements, newIndex, count - oldIndex);

        System.arraycopy(bounds, oldIndex * 4, bounds, newIndex * 4,
                (count - oldIndex) * 4);

        System.arraycopy(flags, oldIndex, flags, newIndex, count - oldIndex);
        System.arraycopy(keys, oldIndex, keys, newIndex, count - oldIndex);
        System.arraycopy(packed, oldIndex, packed, newIndex, count - oldIndex);

        // This compacts the drawing order: the removed position is dropped and later positions
        // shift down by one, keeping the relative order intact.
        int cnt = 0;
        for (int i = 0; i < count; i++) {
            if (sorted[i] >= oldIndex)
                sorted[cnt++] = sorted[i] + newIndex - oldIndex;
            else if (sorted[i] < newIndex)
                sorted[cnt++] = sorted[i];
        }
        // Cache entries for the removed element become -1 and later ones shift down, so the cache
        // stays consistent with the shifted arrays.
        for (int i = 0; i < hashTable.length; i++) {
            if (hashTable[i] >= Math.min(oldIndex, newIndex))
                hashTable[i] = hashTable[i] >= oldIndex ?
                        hashTable[i] + newIndex - oldIndex : -1;
        }
        // newIndex - oldIndex is always -1 here.
        count += newIndex - oldIndex;
        empty |= (count == 0);
    }

    /**
     * Get masked collection of flags for the given element.
     *
     * @param index element index
     * @return state flags of the element, without the kind
     */
    public final int getFlags(int index) {
        // This masks out the kind ordinal so callers only see the state bits.
        return flags[index] & 0x0000ffff; // the kind is kept in the high bits
    }

    /**
     * Utility method to set a flag.
     *
     * @param index  element index
     * @param on     to set or not
     * @param target target flag
     */
    void setFlag(int index, boolean on, int target) {
        if (on)
            flags[index] = (flags[index] | target);
        else
            flags[index] = (flags[index] & (~target));
    }

    /**
     * Utility method to check if a flag is set or not.
     *
     * @param index  element index
     * @param target flag to check for
     */
    private boolean hasFlag(int index, int target) {
        // Every bit of target must be set, so a multi-bit mask only matches when all of its bits
        // are on.
        if ((getFlags(index) & target) == target)
            return true;
        else
            return false;
    }

    /**
     * Set or clear the focus flag (8) of an element.
     *
     * @param index the index of the element
     * @param focus true to give focus to the specified index, otherwise remove
     *              the focus from the element.
     */
    public final void setFocused(int index, boolean focus) {
        setFlag(index, focus, 8);
    }

    /**
     * Set or clear the marked flag (1) of an element.
     *
     * @param index element index
     * @param sel   true to mark, false to remove the mark
     */
    public final void setMarked(int index, boolean sel) {
        setFlag(index, sel, 1);
    }

    /**
     * Set or clear the highlighted flag (2) of an element.
     *
     * @param index      element index
     * @param highlight  true if flag is to be set, false if it is to be removed
     */
    public final void setHighlighted(int index, boolean highlight) {
        setFlag(index, highlight, 2);
    }

    /**
     * Return true if element is marked.
     *
     * @param i element index
     * @return true if element is marked (false if not)
     * @see #setMarked(int,boolean)
     */
    public final boolean isMarked(int i) {
        return hasFlag(i, 1);
    }

    /**
     * Return true if element is highlighted.
     *
     * @param i element index
     * @return true if element is highlight (false if not)
     * @see #setHighlighted
     */
    public final boolean isHighlighted(int i) {
        return hasFlag(i, 2);
    }

    /**
     * Return true if element is selected.
     *
     * @param i element index
     * @return true if element is selected (false if not)
     */
    public final boolean isSelected(int i) {
        return hasFlag(i, 4);
    }

    /**
     * Return the low part of the packed field in the index of drawing elements.
     *
     * @param i element index
     * @return the low part (16 bits) of the packed elements
     */
    public final int getPackedLow(int i) {
        return packed[i] & 0xffff;
    }

    /**
     * Return the high part of the packed field in the index of drawing elements.
     *
     * @param i element index
     * @return the high part (16 bits) of the packed elements
     */
    public final int getPackedHigh(int i) {
        // This is an arithmetic shift, so a value with bit 31 set yields a negative high part.
        return packed[i] >> 16;
    }

    /**
     * Return the kind of object stored at the given index.
     *
     * @param index element index
     * @return the kind of element at the given index.
     */
    public abstract Enum getKind(int index);

    /**
     * Return the bounds of the index of element bounds.
     *
     * @return smallest rectangle covering the index of bounds
     */
    public final Rectangle2D getBounds() {
        // An empty index reports a unit rectangle at the origin rather than an empty one.
        if (count == 0)
            return new Rectangle2D.Double(0, 0, 1, 1);
        // Each element is read as x1 <= x2 and y1 <= y2; bounds stored reversed would widen the
        // result incorrectly.
        double minX = bounds[0],
                minY = bounds[1],
                maxX = bounds[2],
                maxY = bounds[3];
        for (int i = 1; i < count; i++) {
            minX = Math.min(minX, bounds[4 * i]);
            minY = Math.min(minY, bounds[4 * i + 1]);
            maxX = Math.max(maxX, bounds[4 * i + 2]);
            maxY = Math.max(maxY, bounds[4 * i + 3]);
        }
        return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Modify the bounds of an element.
     *
     * @param index element index
     */
    public final void setBounds(int index, double x1, double y1, double x2, double y2) {
        // This converts the element index into its offset in the packed bounds array (four doubles
        // per element).
        index = index << 2;
        bounds[index] = x1;
        bounds[index + 1] = y1;
        bounds[index + 2] = x2;
        bounds[index + 3] = y2;
    }

    /**
     * Quicksort by key in descending order; modifies only the 'sorted' array,
     * not the elements arrays.
     */
    private void quickSort(int leftmost, int rightmost) {

        while (rightmost > leftmost) {
            int separator = leftmost - 1, pivotIndex = rightmost;
            int pivot = keys[sorted[pivotIndex]];
            while (true) {
                // The separator != rightmost check stops the scan at the pivot position, so it
                // never runs past the range.
                while (pivot < keys[sorted[++separator]] && separator != rightmost)
                    ;
                // The pivotIndex != leftmost check keeps the downward scan within the range.
                while (pivot > keys[sorted[--pivotIndex]] && pivotIndex != leftmost)
                    ;

                if (separator >= pivotIndex)
                    break;
                swap(separator, pivotIndex);
            }
            // This places the pivot at its final position between the larger and smaller keys.
            swap(separator, rightmost);

            // Recursion covers only the left part, while the loop continues on the right part,
            // which limits stack depth.
            quickSort(leftmost, separator - 1);
            leftmost = separator + 1;
        }
    }

    /**
     * Swap two entries of the drawing order.
     *
     * @param i Position in the sorted array.
     * @param j Position in the sorted array.
     */
    private void swap(int i, int j) {
        int d = sorted[i];
        sorted[i] = sorted[j];
        sorted[j] = d;
    }

    /**
     * Sort the drawing order by key if an insertion broke it.
     */
    final void sortIfNeeded() {
        if (needsSort) {
            // count - 1 is -1 for an empty index, in which case the loop body never runs.
            quickSort(0, count - 1);
            needsSort = false;
        }
    }
}
