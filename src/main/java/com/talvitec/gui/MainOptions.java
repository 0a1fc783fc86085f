package com.talvitec.gui;

import java.io.File;

/**
 * Default dialog folders, all starting at user.dir when the class loads and shared through Main's
 * accessors.
 */
public class MainOptions {
    /**
     * Default directory for text file dialogs.
     */
    public static File currentDir = new File(System.getProperty("user.dir"));

    /**
     * Default directory for export file dialogs.
     */
    public static File exportDir = new File(System.getProperty("user.dir"));

    /**
     * Default directory for import file dialogs.
     */
    public static File importDir = new File(System.getProperty("user.dir"));
}
