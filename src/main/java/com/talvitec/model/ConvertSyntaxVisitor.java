package com.talvitec.model;

import com.talvitec.model.core2.AbstractVisitor;

/**
 * Walks the document to convert its declarations and labels to the current syntax. The program
 * does not say which old constructs are converted, so no conversion rules are written: the walk
 * visits every element and property and changes nothing.
 */
public class ConvertSyntaxVisitor extends AbstractVisitor {
}
