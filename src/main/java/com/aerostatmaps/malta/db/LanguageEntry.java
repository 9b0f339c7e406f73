/*
 * Plain holder of one categories row: a name and its language code.
 */
package com.aerostatmaps.malta.db;

/** A category's name in one language. */
public class LanguageEntry {
    public String name;
    public String language;
}
