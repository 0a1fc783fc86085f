/*
 * Label painter that passes each property's text through a Translator before drawing and reports
 * no errors.
 */
package app.inspector;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.Property;

import java.util.ArrayList;

public final class TranslatedPropertyRenderer extends LabelPainter
{
  private Translator translator;

  public TranslatedPropertyRenderer(int z, String elementKey, String propertyName,
      Translator t)
  {
    super(10, elementKey, propertyName, null);
    translator = t;
  }

  @Override
  public final String textOf(Property property)
  {
    return translator.translate(super.textOf(property));
  }

  @Override
  public final ArrayList errorsOf(Property property)
  {
    // Returns null rather than an empty list, so callers must handle null.
    return null;
  }
}
