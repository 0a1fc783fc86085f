/*
 * Numeric form field backed by a JFormattedTextField that is created on first use. A
 * NumberFormatter converts text to Double and enforces optional bounds, switching between a plain
 * and a scientific DecimalFormat so tiny nonzero values stay readable. Until the text field
 * exists, getValue returns the default, and setValueFrom creates the field when needed.
 * FieldFocusAdapter handles focus and NumberVerifier handles validation; the verifier reads this
 * object's formatter and formats.
 */
package app.inspector;

import java.awt.event.FocusAdapter;
import java.text.DecimalFormat;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.NumberFormatter;

final class NumberField extends FormField
{
    private Object defaultValue;
    protected JFormattedTextField textField;
    
    protected DecimalFormat plainFormat = new DecimalFormat();
    protected DecimalFormat sciFormat = new DecimalFormat();
    protected NumberFormatter formatter;    
    
    private FocusAdapter focusHandler = new FieldFocusAdapter(this);
    private InputVerifier verifier = new NumberVerifier(this);

    public NumberField (OptionsMenu owner, String key, String title, Object defaultValue)
    {
    	super(owner, key, title);
        this.defaultValue = defaultValue;
        
        // The plain pattern shows one or two fraction digits, e.g. 1234.5 as 1,234.5 with the
        // default locale's separators; the scientific pattern shows 0.0005 as 5.0E-4.
        plainFormat.applyPattern("###,##0.0#");
        sciFormat.applyPattern("0.0E0");
        
        formatter = new NumberFormatter(plainFormat);
        formatter.setValueClass(Double.class);
        // Invalid text is allowed while typing, and each valid edit commits at once, so the value
        // tracks the text; NumberVerifier keeps focus in the field while the text is invalid.
        formatter.setAllowsInvalid(true);
        formatter.setCommitsOnValidEdit(true);
    }
    
    public final void setMinimum (double min)
    {
        formatter.setMinimum(min);
    }
    
    public final void setMaximum (double max)
    {
        formatter.setMaximum(max);
    }
    
    /**
     * Applied to both formats, so switching between them keeps the same precision.
     */
    public final void setMinFractionDigits (int n)
    {
        plainFormat.setMinimumFractionDigits(n);
        sciFormat.setMinimumFractionDigits(n);
    }
    
    public final void setMaxFractionDigits (int n)
    {
        plainFormat.setMaximumFractionDigits(n);
        sciFormat.setMaximumFractionDigits(n);
    }
    
    public final Object getValue()
    {
        if (textField == null) return defaultValue;
        return textField.getValue();
    }

    public final void setValueFrom (FormField source)
    {
        if (source instanceof NumberField)
        {
            Object srcValue = ((NumberField)source).getValue();
            if (srcValue instanceof Double)
            {
                Double v = (Double)srcValue;
                // Nonzero values below 0.001 in magnitude switch to scientific notation so they
                // don't display as 0.0.
                if (Math.abs(v) < 0.001 && v != 0)
                {
                    formatter.setFormat(sciFormat);
                }
                else
                {
                    formatter.setFormat(plainFormat);
                }
            }
            // Builds the text field first so the value has somewhere to go.
            if (textField == null) getComponent();
            textField.setValue(srcValue);
        }
    }
    
    public final JComponent getComponent()
    {
        if (textField == null)
        {
            textField = new JFormattedTextField(formatter);
            textField.setValue(defaultValue);
            textField.setHorizontalAlignment(JFormattedTextField.RIGHT);
            textField.setColumns(12);
            textField.addFocusListener(focusHandler);
            textField.setInputVerifier(verifier);
            label.setLabelFor(textField);
        }
        return textField;
    }
    
}
