/*
 * Returns fixed UIMA version numbers; the major, minor and revision parts match the full version
 * string.
 */
package org.apache.uima.impl;

public class UimaVersion {
    public static short getMajorVersion() {
        return 3;
    }

    public static short getMinorVersion() {
        return 1;
    }

    public static short getBuildRevision() {
        return 1;
    }

    public static String getBuildYear() {
        return "2019";
    }

    public static String getFullVersionString() {
        return "3.1.1";
    }
}
