/*
 * Holds one public, non-final int set from a numeric literal.
 */
package com.calvenix.onet;

public abstract class MiscIds {
    public static int miscOne = 2131296256;
}
