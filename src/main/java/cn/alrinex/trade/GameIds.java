/*
 * Holds slotIds: six byte values, 11 through 16 in order.
 */
package cn.alrinex.trade;

public interface GameIds {

	byte[] slotIds = { 11, 12, 13, 14, 15, 16 };

}
