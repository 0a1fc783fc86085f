/*
 * Rebuilds the plot's number formats when a language is chosen. The action command is matched
 * against each available locale's display language, and both formats are recreated for that locale
 * from the plot's stored patterns before repainting; with no match nothing changes.
 */
package app.inspector;

import java.awt.event.ActionEvent;
import java.text.DecimalFormat;
import java.util.Locale;

final class LocaleAction extends RadioMenu {

  /* package */

  LocaleAction(PlotModel plot, String key, String[] values){
    super(plot,key,values);
    this.plot = plot;
  }

  @Override
  public final void actionPerformed(ActionEvent event){
    String cmd = event.getActionCommand();
    Locale[] list = Locale.getAvailableLocales();
    // The loop does not stop at the first hit, so when several locales share a display language,
    // the last one in array order decides the formats.
    for(int i = 0; i < list.length; i++){
      Locale l = list[i];
      if(cmd.equals(l.getDisplayLanguage())){
        plot.decimalFormat = (DecimalFormat)DecimalFormat.getNumberInstance(l);
        // The pattern sets the digit layout, while the locale keeps its own separator symbols.
        plot.decimalFormat.applyPattern(plot.numberFormatPattern);
        plot.scientificFormat = (DecimalFormat)DecimalFormat.getNumberInstance(l);
        plot.scientificFormat.applyPattern(plot.exponentFormatPattern);
        plot.repaint();
      }
    }
  }

  /* private */

  private PlotModel plot;

}
