/*
 * Input verifier for a NumberField. Text that the field's formatter can parse, within any set
 * minimum and maximum, is accepted and picks the plain or scientific format. Anything else turns
 * the background to the error color and, through shouldYieldFocus, keeps focus in the field.
 */
package app.inspector;

import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

final class NumberVerifier extends InputVerifier
{
    private NumberField owner;
    NumberVerifier(NumberField owner)
    {
        super();
        this.owner = owner;
    }
    
    public final boolean verify (JComponent component)
    {    
        if (component instanceof JFormattedTextField)
        {
            // Reads the owner's text field rather than the component argument, and parses it
            // through the owner's formatter.
            String text = owner.textField.getText();
            try
            {
                Double value = (Double)owner.formatter.stringToValue(text);
                if (Math.abs(value) < 0.001 && value != 0)
                {
                    owner.formatter.setFormat(owner.sciFormat);
                }
                else
                {
                    owner.formatter.setFormat(owner.plainFormat);
                }
                owner.textField.setBackground(OptionsMenu.background);
                return true;
            }
            catch (ParseException e) 
            {
            }
            catch (NumberFormatException e)
            {
            }
            catch (ClassCastException e)
            {
            }
            owner.textField.setBackground(OptionsMenu.errorBackground);
            
            return false;
        }    
        
        // Components other than formatted text fields always pass.
        return true;        
    }    

    public final boolean shouldYieldFocus (JComponent component)
    {
        return verify(component);
    }
        

}
