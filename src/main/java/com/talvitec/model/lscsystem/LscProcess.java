package com.talvitec.model.lscsystem;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.AbstractTemplate;

/**
 * An LSC chart of the system as the simulator shows it: its name, the translator of its
 * labels and the chart's template.
 */
public class LscProcess {

  private final String name;
  private final Translator translator;
  private final AbstractTemplate template;

  /**
   * Stores the arguments as given; nothing is checked for null.
   */
  public LscProcess(String name, Translator translator, AbstractTemplate template) {
    this.name = name;
    this.translator = translator;
    this.template = template;
  }

  public String getName() {
    return name;
  }

  public Translator getTranslator() {
    return translator;
  }

  public AbstractTemplate getTemplate() {
    return template;
  }
}
