package com.talvitec.model;

/** Maps label text, e.g. template parameters to the values of a process. */
public interface Translator {
    /**
     * Given label text, returns the text to use in its place.
     */
    String translate(String text);
}
