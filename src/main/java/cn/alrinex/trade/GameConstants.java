/*
 * Shared constant tables that GameUtil and WorldMap take in by implementing this interface: flags,
 * small byte buffers, bit values, a TextFont and Unicode-escaped display strings. Each field is
 * implicitly public, static and final, but final fixes only the array reference, so an element
 * write through any implementor changes the one shared copy.
 */
package cn.alrinex.trade;

import javax.microedition.ui.TextFont;

public interface GameConstants
{

	public static final boolean[] enabledStates = { true, true, true };

	/**
	 * Entries 0 and 1 are zero-filled buffers of 4 and 8 bytes and entry 2 is null, so code
	 * indexing all three must check for null; secondaryBuffers has the same shape.
	 */
	public static final byte[][] primaryBuffers = { new byte[4], new byte[8], null };

	public static final byte[][] secondaryBuffers = { new byte[4], new byte[8], null };

	/**
	 * Twelve powers of two, not in ascending order: 2 sits at index 10, between 2048 and 4096.
	 */
	public static final int[] bitValues = { 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 2, 4096 };

	/**
	 * Holds a TextFont, not a color, created once; GameUtil.fillScreen sets it before filling.
	 */
	public static final TextFont clearColor = TextFont.create();

	// 聊天频道简称
	public static final String[] chatChannelShortNames = { "T\u1ed5ng", "Khu", "Th\u1ebf", "Tr\u1eadn", "Bang", "\u0110\u1ed9i", "Chat", "L\u1ea1t", "H\u1ec7",
			"GM" };

	// 聊天频道名称
	public static final String[] chatChannelNames = { "Th\u1ebf gi\u1edbi", "Tr\u1eadn \u0111\u1ecba", "Khu v\u1ef1c", "\u0110\u1ed9i ng\u0169",
			"Bang ph\u00e1i", "L\u1ea1t B\u00e1t" };

	// 时长选项及费用
	public static final String[] durationOptions = { "3gi\u1edd(ph\u00ed 50\u0110\u1ed3ng T\u1ec7)", "7gi\u1edd(ph\u00ed 100\u0110\u1ed3ng T\u1ec7)",
			"12gi\u1edd(ph\u00ed 150\u0110\u1ed3ng T\u1ec7)", "24gi\u1edd(ph\u00ed 280\u0110\u1ed3ng T\u1ec7)",
			"72gi\u1edd(ph\u00ed 400\u0110\u1ed3ng T\u1ec7)" };

	public static final byte[] chatChannelIds = { 2, 3, 1, 5, 4, 7 };

	public static final byte[] optionCodes = { 4, 2, 3, 5, 5 };

	// 捕捉宠物的提示信息
	public static final String[] captureMessages = { "S\u0103n b\u1eaft th\u00e0nh c\u00f4ng!",
			"B\u1ea1n kh\u00f4ng th\u1ec3 s\u0103n b\u1eaft \u0111\u1ed1i t\u01b0\u1ee3ng n\u00e0y!",
			"B\u1ea1n kh\u00f4ng th\u1ec3 b\u1eaft qu\u00e1i v\u1eadt c\u00f3 \u0111\u1eb3ng c\u1ea5p h\u01a1n b\u1ea1n 5 c\u1ea5p!",
			"S\u0103n b\u1eaft th\u1ea5t b\u1ea1i!", "M\u1ee5c ti\u00eau kh\u00f4ng t\u1ed3n t\u1ea1i!",
			"Chu\u1ed3ng pet c\u1ee7a b\u1ea1n \u0111\u00e3 \u0111\u1ea7y, b\u1ea1n c\u00f3 th\u1ec3 mua C\u00e0n Kh\u00f4n \u0110\u1ea1i \u1edf c\u1eeda h\u00e0ng \u0111\u1ec3 cho pet m\u1edbi v\u00e0o !",
			"ph\u00e1p l\u1ef1c kh\u00f4ng \u0111\u1ee7 , kh\u00f4ng th\u1ec3 s\u0103n b\u1eaft !" };

	public static final byte[] optionLevels = { 2, 1, 2, 3, 4 };

}
