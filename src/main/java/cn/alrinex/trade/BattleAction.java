/*
 * Holds one entry of the battle queue in package-private fields that the battle code reads
 * directly. One of two constructors fills it: the long one for an action an actor plays, the short
 * one for an effect update on a single target slot. Any field a constructor does not set keeps
 * Java's default: null, 0 or false.
 */
package cn.alrinex.trade;

/**
 * One queued battle entry: an action that an actor plays through Unit.configure, or an effect
 * update applied by BattleController.flushActions. Sides and slots come 1-based off the wire and
 * are kept 0-based, except targetSlots, which Unit reads 1-based.
 */
final class BattleAction {
	/**
	 * The 1-based-to-0-based shift maps a wire side of 1 to 0 and a slot of 3 to 2. A wire value
	 * of 0 becomes -1.
	 */
	byte actorSide;
	byte actorSlot;
	byte kind;
	byte result;
	byte targetSide;
	/**
	 * Stored without the shift that the side and actor slot get.
	 */
	byte[] targetSlots;
	short skillId;
	short effectId;
	short[][] stateLists;
	boolean[] criticalFlags;
	int[][] values;
	String text;
	int hitCount;
	boolean[] effectKinds;
	boolean[] hitMask;
	int[] comboValues;
	int bonusValue;
	byte flagBits;
	short conditionId;
	short sourceId;
	int[] absorbValues;
	boolean escaped;
	boolean usedItem;
	int[] counterValues;
	boolean[][] effectGrid;
	/**
	 * These four fields are set only by the effect-update constructor. An action entry leaves them
	 * 0 or false.
	 */
	byte targetSlot;
	short amount;
	boolean removeEffect;
	byte updateKind;

	/**
	 * Each array is kept by reference, not copied. A caller that changes an array afterwards
	 * changes this entry too.
	 */
	BattleAction(byte actorSide, byte actorSlot, byte kind, byte result, byte targetSide, byte[] targetSlots,
			short skillId, short effectId, short[][] stateLists, boolean[] criticalFlags, int[][] values, String text,
			int hitCount, boolean[] effectKinds, boolean[] hitMask, int[] comboValues, int bonusValue, byte flagBits,
			short conditionId, short sourceId, int[] absorbValues, boolean escaped, boolean usedItem,
			int[] counterValues, boolean[][] effectGrid) {
		this.actorSide = (byte) (actorSide - 1);
		this.actorSlot = (byte) (actorSlot - 1);
		this.kind = kind;
		this.result = result;
		this.targetSide = (byte) (targetSide - 1);
		this.targetSlots = targetSlots;
		this.skillId = skillId;
		this.effectId = effectId;
		this.stateLists = stateLists;
		this.criticalFlags = criticalFlags;
		this.values = values;
		this.text = text;
		this.hitCount = hitCount;
		this.effectKinds = effectKinds;
		this.hitMask = hitMask;
		this.comboValues = comboValues;
		this.bonusValue = bonusValue;
		this.flagBits = flagBits;
		this.conditionId = conditionId;
		this.sourceId = sourceId;
		this.absorbValues = absorbValues;
		this.escaped = escaped;
		this.usedItem = usedItem;
		this.counterValues = counterValues;
		this.effectGrid = effectGrid;
	}

	/**
	 * Sets only these six fields. effectId is shared with action entries, and every array field of
	 * an update entry stays null.
	 */
	BattleAction(byte targetSide, byte targetSlot, short effectId, short amount, boolean removeEffect, byte updateKind) {
		this.targetSide = (byte) (targetSide - 1);
		this.targetSlot = (byte) (targetSlot - 1);
		this.effectId = effectId;
		this.amount = amount;
		this.removeEffect = removeEffect;
		this.updateKind = updateKind;
	}
}
