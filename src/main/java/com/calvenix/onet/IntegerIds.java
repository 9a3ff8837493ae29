/*
 * Holds integer resource ids, not counts, for the column and row numbers of three board sizes; the
 * numbers come from Resources.getInteger on these ids.
 */
package com.calvenix.onet;

/**
 * Board sizes per difficulty. Public, non-final ids, read at runtime.
 */
public abstract class IntegerIds {
    public static int columnsSmall = R.integer.columns_small;
    public static int rowsSmall = R.integer.rows_small;
    public static int columnsMedium = R.integer.columns_medium;
    public static int rowsMedium = R.integer.rows_medium;
    public static int columnsLarge = R.integer.columns_large;
    public static int rowsLarge = R.integer.rows_large;
}
