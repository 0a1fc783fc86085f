package com.talvitec.model.system;

import com.talvitec.model.Translator;

/** Translator that returns its input. */
public class EmptyTranslator implements Translator {
    /**
     * Null is returned as null, since the text passes through unchanged.
     */
    public String translate(String text) {
        return text;
    }
}
