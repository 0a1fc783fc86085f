/*
 * Mutable pair of an integer index and a text string, held in public fields.
 */
package app.inspector;

public final class NumberedText
{
    public int index;
    public String text;
    
    public NumberedText(final int index, final String text) {
        this.index = index;
        this.text = text;
    }
}
