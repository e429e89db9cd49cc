/*
 * Holds four constant pairs of shorts for every class implementing it.
 */
package cn.alrinex.trade;

public interface OffsetTable {

    public static short offsetPairs[][] = {{7, 8}, {5, 3},
            {6, 1}, {11, 2} };

}
