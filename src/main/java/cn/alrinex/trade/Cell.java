/*
 * Holds a unit and its grid position; the constructor stores the one-based column and row as
 * zero-based, so 1 becomes 0.
 */
package cn.alrinex.trade;

final class Cell {
	final BattleController grid;
	byte col;
	byte row;
	Unit unit;

	Cell(BattleController grid, Unit unit, byte col, byte row) {
		this.grid = grid;
		this.col = (byte)(col - 1);
		this.row = (byte)(row - 1);
		this.unit = unit;
	}
}
