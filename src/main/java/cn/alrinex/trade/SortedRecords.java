/*
 * Keeps short arrays in ascending order of their first element.
 */
package cn.alrinex.trade;

import java.util.Vector;

/** 按首元素升序保存的记录列表 */
public final class SortedRecords {
	GameCanvas game;
	Vector records = new Vector();
	public byte mode;
	
	public SortedRecords(GameCanvas game) {
		this.game = game;
	}
	
	public final void clear() {
		records.removeAllElements();
		mode = 0;
	}

	public final void add(short[] record) {
		// Inserts before the first record whose first element is strictly greater, so equal keys
		// keep arrival order; e.g. with firsts 1 and 3, a new 3 goes after the old 3.
		for (int i = 0; i < records.size(); ++i) {
			short[] slot = (short[])records.elementAt(i);
			if (slot[0] > record[0]) {
				records.insertElementAt(record, i);
				return;
			}
		}
		records.addElement(record);
	}
}
