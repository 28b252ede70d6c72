/*
 * Pairs a name with its new and old version strings.
 */
package com.torbevo.data;

import java.io.Serializable;

public class VersionData implements Serializable {
    public String name;
    public String newVersion;
    public String oldVersion;
}
