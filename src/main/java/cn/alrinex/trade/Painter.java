/*
 * Draws menus, lists, frames, bars and marked-up text on GameCanvas.graphics2, taking indexed
 * colors from PALETTE. Text markup has two forms: "|NN" switches the pen to PALETTE[NN], and
 * "#N@", with one to four characters inside, names an icon from GameCanvas.loadIcon. drawRichText
 * splits text at icon markers and passes each run to drawColoredText. The menu, list, marquee and
 * scrolling helpers draw their rows through drawRichText, while measureText, wrapText, stripTags
 * and stripMarkers read the markup without drawing. Static arrays keep per-slot marquee and scroll
 * state, and helpers that clip reset the clip to the full screen afterwards.
 */
package cn.alrinex.trade;

import java.util.Vector;

public final class Painter implements GameConstants {
	/**
	 * Picked by index through paletteColor, which sends any index of 16 or more to the last entry.
	 */
	public static final int[] PALETTE = new int[] { 0, 2, 0xFFFFFE, 0xFF0000,
			0x005AC3, 0xFFC600, 0x00FF00, 0xF5B01B, 0xDD00DD, 0x888888,
			0xF5B01B, 0xFFDB6D, 0x9C5D18, 0xFFFFFF, 0xFFFFFF, 0 };
	/**
	 * Built by the first fillTranslucentArea call and reused after that; it stays null if building
	 * throws, so the next call tries again.
	 */
	public static javax.microedition.ui.Image shadeImage;
	/**
	 * Clamped to 0..10 and scaled to an alpha byte as level * 255 / 10, so 6 gives 153; it is read
	 * only while shadeImage is still null.
	 */
	private static int alphaLevel = 6; // 透明度
	/**
	 * Shared by every scroll slot: true makes the next overflowing drawScrollableList call restart
	 * its slot at the top.
	 */
	public static boolean scrollStarted;
	public static int marqueeOffsets[], marqueeLoops[], scrollPositions[];

	static {
		marqueeOffsets = new int[4];
		marqueeLoops = new int[4];
		scrollPositions = new int[4];

		scrollStarted = true;

	}

	/**
	 * Rows are 30 pixels tall, and once the selection passes the last visible row it becomes the
	 * bottom row. With height 90 (three rows), six items and selected 4 after offset is
	 * subtracted, maxOffset is 2 and items 2 to 4 show. Drawing stops at the first null item, and
	 * the selection relative to offset is returned.
	 */
	public static byte drawMenuList(String menuItems[], int x, int y,
			int width, int height, byte selected, byte offset) {
		selected -= offset;
		int visibleCount = height / 30;
		int maxOffset = menuItems.length > visibleCount ? Math.max(0,
				(selected + 1) - visibleCount) : 0;
		// The clip reaches 2 pixels left of x and 5 pixels above y, so the highlight drawn from
		// there is not cut off.
		GameCanvas.graphics2.setClip(x - 2, y - 5, width + 4, height + 4);
		for (byte i = (byte) maxOffset; i < visibleCount + maxOffset
				&& i < menuItems.length && menuItems[i] != null; i++)
			if (i == selected) {
				fillTranslucentArea(GameCanvas.graphics2, x - 2, y + 30 * (i - maxOffset)
						- 5, width, 30, true);
				drawMarquee(menuItems[i], x, y + 30 * (i - maxOffset), width, 0);
			} else {
				drawRichText(menuItems[i], x, y + 30 * (i - maxOffset), (byte) -1,
						(byte) 1);
			}

		GameCanvas.graphics2.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		return selected;
	}

	/**
	 * Empty pieces before or between separators are kept, but an empty tail is dropped: "a,,b,"
	 * split on "," gives {"a", "", "b"}.
	 */
	public static final String[] splitString(String s, String s1) {
		if (s != null) {
			Vector vector = new Vector();
			int i;
			while ((i = s.indexOf(s1)) != -1) {
				int j = s1.length();
				vector.addElement(s.substring(0, i));
				s = s.substring(i + j, s.length());
			}
			if (s != null && !s.equals(""))
				vector.addElement(s);
			String as[] = new String[vector.size()];
			vector.copyInto(as);
			return as;
		}
		return null;
	}

	/**
	 * A negative index goes straight to the array, so callers that use -1 as "no color", such as
	 * drawColoredText and drawRectIfEnabled, test for it first.
	 */
	public static int paletteColor(byte index) {
		return index >= PALETTE.length ? PALETTE[15] : PALETTE[index];
	}

	public static int iconWidth(int x, int y) {
		javax.microedition.ui.Image icon = GameCanvas.loadIcon(535);
		GameUtil.drawImage(GameCanvas.graphics2, icon, x, y, 20);
		return icon.getWidth();
	}

	// 文字宽度，颜色码和图标标记不计
	public static int measureText(String text) {
		// Counts the "|NN" codes whose two characters parse to 0 or more, stepping three places
		// past each '|' it examines, valid or not.
		int pipeIdx = 0, pipeNum = 0;
		pipeIdx = text.indexOf('|');
		while (pipeIdx != -1 && text.length() > pipeIdx + 2) {
			try {
				if (Integer.parseInt(text.substring(pipeIdx + 1, pipeIdx + 3)) >= 0)
					pipeNum++;
			} catch (Exception e) {
			}
			pipeIdx += 3;
			pipeIdx = text.indexOf('|', pipeIdx);
		}

		// An icon marker is a '#' with an '@' two to five places later. The scan ends at a pair
		// that is out of order or too far apart. It also ends at a marker that fails to parse,
		// because the next '#' is then sought past an '@' that has not moved.
		int formatSharpIdx = text.indexOf('#');
		int formatAtIdx = text.indexOf('@');
		int formatNum = 0;
		int formatNum2 = 0;
		int lastFormatPos = 0;

		while (formatSharpIdx != -1 && formatAtIdx != -1
				&& formatAtIdx - formatSharpIdx > 1
				&& formatAtIdx - formatSharpIdx < 6) {
			if (formatSharpIdx >= lastFormatPos)
				try {
					int formattedValue = Integer.parseInt(text.substring(
							formatSharpIdx + 1, formatAtIdx));
					if (formattedValue >= 0) {
						formatNum++;
						if (formattedValue >= 1000) {
							formatNum2++;
						}
					}
					lastFormatPos = formatAtIdx + 1;
					formatSharpIdx = text.indexOf('#', formatAtIdx);
					formatAtIdx = text.indexOf('@', formatAtIdx + 1);
				} catch (Exception e) {
					formatSharpIdx = text.indexOf('#', formatAtIdx);
					continue;
				}
		}
		// Each code subtracts the TextFont.stringWidth of its pattern. A four-digit marker such as "#1234@" subtracts
		// TextFont.stringWidth("#000@") plus TextFont.stringWidth("0").
		return javax.microedition.ui.TextFont.stringWidth(text) - pipeNum *
				javax.microedition.ui.TextFont.stringWidth("|00") - formatNum *
				javax.microedition.ui.TextFont.stringWidth("#000@") - formatNum2 *
				javax.microedition.ui.TextFont.stringWidth("0");
	}

	/**
	 * Shows only the last items that fit between y and 25 pixels above the screen bottom, 20
	 * pixels apart, and returns the index of the first one shown. A screen height of 320 with y at
	 * 100 gives 9 rows, so twelve items start at index 3.
	 */
	public static int drawListItems(String items[], int y, byte itemHeight) {
		int startIndex = 0;
		int visibleItems = (GameCanvas.screenHeight - y - 25) / 20;
		if (items.length > visibleItems)
			startIndex = items.length - visibleItems;
		for (int i = startIndex; i < items.length; i++)
			drawRichText(items[i], 18, y + 20 * (i - startIndex), (byte) -1,
					(byte) 1);
		return startIndex;
	}

	/**
	 * Replaces the first occurrence of str1, plus one following digit if present, with a space,
	 * then rescans from the start until none is left: "a|3b" with "|" gives "a b". A match needs a
	 * character after it, because the scan stops at length minus token length, so the digit check
	 * always has a character to read. A blank result becomes "".
	 */
	public static String removeToken(String str, String str1) {
		String result = str;

		outerloop: while (result != null) {
			if (result.trim().equals("")) {
				result = "";
				break;
			}
			for (int i = 0; i < result.length() - str1.length(); i++)
				if (result.substring(i, str1.length() + i).equals(str1)) {
					int j = 0;
					try {
						Integer.parseInt(result.substring(str1.length() + i,
								str1.length() + i + 1));
						j = 1;
					} catch (Exception exception) {
					}
					result = result.substring(0, i)
							+ " "
							+ result.substring(i + str1.length() + j,
									result.length());
					continue outerloop;
				}

			break;
		}
		return result;
	}

	public static final String[] wrapText(String source, int maxWidth) {
		if (source == null)
			return null;
		// If a character does not fit at the start of a line, an empty line is added and i stays
		// 0. The floor on maxWidth keeps that from repeating for characters no wider by TextFont.charWidth than
		// '哈'.
		if (maxWidth < javax.microedition.ui.TextFont.charWidth('哈'))
			maxWidth = javax.microedition.ui.TextFont.charWidth('哈');
		// j is the width of the current line. k stays 0, so each "i = k" restarts the scan at the
		// head of the shortened source.
		Vector vector = new Vector();
		char c = '\0';
		int i = 0;
		int j = 0;
		int k = '\0';
		while (i < source.length()) {
			c = source.charAt(i);
			switch (c) {
			default:
				// A character that does not fit ends the current line and starts the next one:
				// with maxWidth 30 and 12-pixel characters, "abcd" splits into "ab" and "cd".
				if (javax.microedition.ui.TextFont.charWidth(c) + j <= maxWidth) {
					j += javax.microedition.ui.TextFont.charWidth(c);
					i++;
				} else {
					vector.addElement(source.substring(0, i));
					source = source.substring(i);
					i = k;
					j = 0;
				}
				break;

			// The pattern width is taken off at the code's first character and the rest is
			// measured as ordinary text. So "|03" or "#123@" adds nothing net, provided widths add
			// per character and all digits are equally wide.
			case '|':
			case '#':
				String pattern = c != '|' ? "#000@" : "|00";
				int temp = j - javax.microedition.ui.TextFont.stringWidth(pattern);
				if (javax.microedition.ui.TextFont.charWidth(c) + temp <= maxWidth) {
					j = temp + javax.microedition.ui.TextFont.charWidth(c);
					i++;
				} else {
					vector.addElement(source.substring(0, i));
					source = source.substring(i);
					i = k;
					j = 0;
				}
				break;

			// A '$' and the character after it become "|03". Then the text from the first '^'
			// through the first '$' still present is cut out; i steps back two places and j keeps
			// the widths already counted.
			case '$':
				StringBuffer sb1 = new StringBuffer(source);
				sb1.delete(i, i + 2);
				sb1.insert(i, "|03");
				i -= 2;
				String str2 = sb1.toString();
				int startIndex = str2.indexOf('^');
				int endIndex = str2.indexOf('$') + 1;
				sb1 = new StringBuffer(str2);
				sb1.delete(startIndex, endIndex);
				source = sb1.toString();
				break;

			// Forces a line break; the character itself is dropped.
			case '\u03BE':
				vector.addElement(source.substring(0, i));
				source = source.substring(i + 1);
				j = 0;
				i = k;
				break;
			}
		}
		// The remainder is always added, so a source ending in a forced break gives a trailing
		// empty line.
		vector.addElement(source);
		String as[] = new String[vector.size()];
		vector.copyInto(as);
		return as;
	}

	public static void drawSwatch(int x, int y, byte paletteColor) {
		GameCanvas.graphics2.setColor(paletteColor(paletteColor));
		GameCanvas.graphics2.fillRoundRect(x, y, 4, 4, 4, 4);
	}

	/**
	 * i and j are x positions for icons 805 and 815 on row k; a negative x skips that icon.
	 */
	public static void drawStatusIcons(int i, int j, int k) {
		if (i >= 0) {
			javax.microedition.ui.Image image = GameCanvas.loadIcon(805);
			GameUtil.drawImage(GameCanvas.graphics2, image, i, k, 20);
		}
		if (j >= 0) {
			javax.microedition.ui.Image image1 = GameCanvas.loadIcon(815);
			GameUtil.drawImage(GameCanvas.graphics2, image1, j, k, 20);
		}
	}

	/**
	 * Text without a '|' comes back unchanged. Otherwise the result is the run between the
	 * previous valid code (or the start) and the last valid code reached: "ab|03cd|05ef" gives
	 * "cd", and "|03ab" gives "". A '|' whose next two characters do not parse sets the result to
	 * the whole string before the scan moves on.
	 */
	public static String stripTags(String source) {
		if (source == null)
			source = "";
		else {
			int i = 0;
			int j = 0;
			String str1 = "";
			i = source.indexOf('|');
			if (i != -1) {
				String str = source;
				while (i != -1 && str.length() > i + 2) {
					try {
						Integer.parseInt(str.substring(i + 1, i + 3));
					} catch (Exception exception) {
						i = str.indexOf('|', i + 1);
						str1 = str;
						continue;
					}
					if (i > j)
						str1 = str.substring(j, i);
					j = i + 3;
					i += 3;
					i = str.indexOf('|', i);
				}
				source = str1;
			}
		}
		return source;
	}

	public static String colorTag(byte color) {
		return color < 10 ? "|" + "0" + color : "|" + color;
	}

	/**
	 * Each marker whose inside parses cuts the string just after its '@', dropping the marker and
	 * everything before it: "x#12@y" gives "y".
	 */
	public static String stripMarkers(String str) {
		if (str == null)
			str = "";
		else {
			int i = 0;
			int j = 0;
			i = str.indexOf('#');
			j = str.indexOf('@');
			if (i != -1 && j != -1) {
				String s1 = str;
				int k = 0;
				while (i != -1 && j != -1 && j - i > 1 && j - i < 6) {
					if (i >= k) {
						try {
							Integer.parseInt(s1.substring(i + 1, j));
						} catch (Exception exception) {
							i = s1.indexOf('#', j);
							continue;
						}
						s1 = s1.substring(j + 1, s1.length());
					}
					k = j + 1;
					i = s1.indexOf('#', j + 1);
					j++;
					j = s1.indexOf('@', j);
				}
				str = s1;
			}
		}
		return str;
	}

	/**
	 * borderOffset flips between 0 and 1 every three animFrame steps, pulling all three outlines
	 * in by a pixel on each side so the frame pulses.
	 */
	public static void drawFrame(int j, int k, int frameWidth, int frameHeight) {
		int borderOffset = GameCanvas.animFrame / 3 % 2;
		drawSolidRect(j + 1 + borderOffset, k + 1 + borderOffset, frameWidth
				- 2 - (borderOffset << 1), frameHeight - 2 - (borderOffset << 1), 0xf699c6);
		drawSolidRect(j + borderOffset, k + borderOffset, frameWidth -
				(borderOffset << 1), frameHeight - (borderOffset << 1), 0xee00ed);
		drawSolidRect(j - 1 + borderOffset, k - 1 + borderOffset, frameWidth +
				2 - (borderOffset << 1), frameHeight + 2 -
				(borderOffset << 1), 0x600060);
	}

	public static void setColor(byte paletteColor) {
		GameCanvas.graphics2.setColor(paletteColor(paletteColor));
	}

	public static void drawOutline(int i, int j, int k, int l) {
		GameCanvas.graphics2.setColor(paletteColor((byte) 1));
		GameCanvas.graphics2.drawLine(i, j, k, l);
	}

	public static void clearOutline(int i, int j, int k, int l) {
		GameCanvas.graphics2.setColor(0);
		GameCanvas.graphics2.drawLine(i, j, k, l);
	}

	/**
	 * While animFrame % 4 is 0 or 1, both outlines sit one pixel further in.
	 */
	public static void drawDoubleBorder(int xOrigin, int yOrigin, int width,
			int height) {
		int offset = 1;
		if (GameCanvas.animFrame % 4 > 1)
			offset = 0;

		fillRectColored(xOrigin + offset, yOrigin + offset, width - (offset << 1), height
				- (offset << 1), (byte) 3);
		fillRectColored(xOrigin + 1 + offset, yOrigin + 1 + offset, width - 2 - (offset << 1),
				height - 2 - (offset << 1), (byte) 3);
	}

	// 画空心矩形
	private static void drawSolidRect(int i, int j, int k, int l, int i1) {
		GameCanvas.graphics2.setColor(i1);
		GameCanvas.graphics2.drawRoundRect(i, j, k, l, 6, 6);
	}

	// 填充并画边框
	public static void drawBorderedPanel(int x, int y, int width, int height,
			int fillColor) {
		// fillColor covers the gray fill one pixel in on each side, leaving a one-pixel gray rim.
		GameCanvas.graphics2.setColor(0x7d7f7a);
		GameCanvas.graphics2.fillRoundRect(x, y, width, height, 0, 0);
		GameCanvas.graphics2.setColor(fillColor);
		GameCanvas.graphics2.fillRoundRect(x + 1, y + 1, width - 2, height - 2, 0, 0);
		GameCanvas.graphics2.setColor(0x7d7f7a);
		GameCanvas.graphics2.drawRoundRect(x, y, width, height, 0, 0);
		GameCanvas.graphics2.setColor(0x5c5c5b);
		GameCanvas.graphics2.drawRoundRect(x + 1, y + 1, width - 2, height - 2, 0, 0);
	}

	/**
	 * Strokes only the outline; nothing is filled.
	 */
	public static void fillRectColored(int x, int y, int width, int height,
			byte color) {
		GameCanvas.graphics2.setColor(paletteColor(color));
		GameCanvas.graphics2.drawRect(x, y, width, height);
	}

	public static void drawRectIfEnabled(int x, int y, int width, int height,
			byte color) {
		if (color != -1) {
			GameCanvas.graphics2.setColor(paletteColor(color));
			GameCanvas.graphics2.fillRect(x, y, width, height);
		}
	}

	public static void fillRectWithColor(int x, int y, int width, int height,
			int color) {
		GameCanvas.graphics2.setColor(color);
		GameCanvas.graphics2.drawRect(x, y, width, height);
	}

	public static void fillRectPair(int x, int y, int width, int height,
			int radius, int color) {
		GameCanvas.graphics2.setColor(color);
		GameCanvas.graphics2.fillRoundRect(x, y, width, height, radius, radius);
	}

	public static void drawTextWithColor(String text, int x, int y, int color,
			int anchor) {
		GameCanvas.graphics2.setColor(color);
		GameCanvas.graphics2.drawString(text, x, y, anchor);
	}

	public static void drawTextColored(String text, int x, int y,
			byte paletteColor, int anchor) {
		GameCanvas.graphics2.setColor(paletteColor(paletteColor));
		GameCanvas.graphics2.drawString(text, x, y, anchor);
	}

	/**
	 * Draws the runs between "|NN" codes, advancing x by each run's string width and switching the
	 * pen at each code: "ab|03cd" draws "ab", then "cd" in PALETTE[3]. A color of 0 or more first
	 * draws each run four times, one pixel off in each direction, in PALETTE[color] as an outline;
	 * text before the first code then uses PALETTE[0]. A negative color draws no outline and
	 * leaves that text in graphics2's current color, which drawStringList sets beforehand.
	 */
	public static void drawColoredText(String text, int x, int y, byte color, int anchor) {
		boolean drawShadow = color < 0 ? false : true;
		int pipeIdx = text.indexOf('|');
		byte lastColorCode = 0;
		int lastEndPos = 0;

		while (pipeIdx != -1 && text.length() > pipeIdx + 2) {
			int colorCode = 0;
			try {
				colorCode = Integer.parseInt(text.substring(
						pipeIdx + 1, pipeIdx + 3));
			} catch (Exception e) {
				// A '|' not followed by two parseable characters stays as plain text.
				pipeIdx = text.indexOf('|', pipeIdx + 1);
				continue;
			}
			if (pipeIdx > lastEndPos) {
				if (drawShadow) {
					GameCanvas.graphics2.setColor(paletteColor(color));
					GameCanvas.graphics2.drawString(text.substring(lastEndPos, pipeIdx),
							x + 1, y, anchor);
					GameCanvas.graphics2.drawString(text.substring(lastEndPos, pipeIdx), x,
							y + 1, anchor);
					GameCanvas.graphics2.drawString(text.substring(lastEndPos, pipeIdx),
							x - 1, y, anchor);
					GameCanvas.graphics2.drawString(text.substring(lastEndPos, pipeIdx), x,
							y - 1, anchor);
					GameCanvas.graphics2.setColor(paletteColor(lastColorCode));
				}
				GameCanvas.graphics2.drawString(text.substring(lastEndPos, pipeIdx), x, y,
						anchor);
				x += javax.microedition.ui.TextFont.stringWidth(text.substring(lastEndPos,
						pipeIdx));
			}

			GameCanvas.graphics2.setColor(colorCode == 0 ? paletteColor((byte) 0)
					: paletteColor((byte) colorCode));
			lastColorCode = colorCode == 0 ? (byte) 0 : (byte) colorCode;
			lastEndPos = pipeIdx + 3;
			pipeIdx += 3;
			pipeIdx = text.indexOf('|', pipeIdx);
		}
		if (drawShadow) {
			GameCanvas.graphics2.setColor(paletteColor(color));
			GameCanvas.graphics2.drawString(text.substring(lastEndPos), x + 1, y, anchor);
			GameCanvas.graphics2.drawString(text.substring(lastEndPos), x, y + 1, anchor);
			GameCanvas.graphics2.drawString(text.substring(lastEndPos), x - 1, y, anchor);
			GameCanvas.graphics2.drawString(text.substring(lastEndPos), x, y - 1, anchor);
			GameCanvas.graphics2.setColor(paletteColor(lastColorCode));
		}
		GameCanvas.graphics2.drawString(text.substring(lastEndPos), x, y, anchor);
	}

	public static void drawStringList(String items[], int x, int y,
			byte paletteColor, int anchor) {
		GameCanvas.graphics2.setColor(paletteColor(paletteColor));
		for (int l = 0; l < items.length; l++)
			drawColoredText(items[l], x, y + 20 * l, (byte) -1, anchor);

	}

	public static final void drawOutlinedText(String s, int x, int y) {
		if (s != null) {
			drawTextWithColor(s, x + 1, y, 0x034500, 17);
			drawTextWithColor(s, x, y + 1, 0x034500, 17);
			drawTextWithColor(s, x - 1, y, 0x034500, 17);
			drawTextWithColor(s, x, y - 1, 0x034500, 17);
			drawTextWithColor(s, x, y, 0xffffff, 17);
		}
	}

	public static final void drawOutlinedTextColor(String s, int x, int y,
			byte color1, byte color2, int justify) {
		if (s != null) {
			drawTextColored(s, x + 1, y, color2, justify);
			drawTextColored(s, x, y + 1, color2, justify);
			drawTextColored(s, x - 1, y, color2, justify);
			drawTextColored(s, x, y - 1, color2, justify);
			drawTextColored(s, x, y, color1, justify);
		}
	}

	/**
	 * Text whose measured width plus 18 exceeds the box width k scrolls two pixels per call in
	 * slot l. When the offset reaches that width it wraps to 0 and marqueeLoops[l] goes up by one.
	 * A 100-pixel text in an 80-pixel box runs through offsets 2 to 116 and is back at 0 on the
	 * 59th call. Text that fits resets the offset and sets the loop count to Integer.MAX_VALUE.
	 */
	public static void drawMarquee(String s, int i, int j, int k, int l) {
		int i1 = measureText(s) + 18;
		if (i1 > k) {
			marqueeOffsets[l] += 2;
			if (marqueeOffsets[l] >= i1) {
				marqueeOffsets[l] = 0;
				marqueeLoops[l]++;
			}
		} else {
			marqueeOffsets[l] = 0;
			marqueeLoops[l] = 0x7fffffff;
		}
		GameCanvas.graphics2.setClip(i, 0, k, GameCanvas.screenHeight);
		drawRichText(s, i - Math.max(marqueeOffsets[l], 0), j, (byte) -1,
				(byte) 1);
		GameCanvas.graphics2.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/**
	 * Each run before a marker goes to drawColoredText and x moves past its visible width plus 1.
	 * Then the marker's icon is drawn and x moves past it plus 1: "ab#12@cd" draws "ab", icon 12,
	 * then "cd". A marker that fails to parse, or is skipped in mode 0, ends marker handling,
	 * leaving it and everything after it as text.
	 */
	public static void drawRichText(String formattedText, int x, int y,
			byte paletteColor, byte mode) {
		int pipeIdx = 0;
		int colorCode = 0;
		final String pipeMarker = "|00";
		int atIdx = 0;

		int sharpIdx = formattedText.indexOf('#');

		atIdx = formattedText.indexOf('@');

		int lastEndPos = 0;
		while (sharpIdx != -1 && atIdx != -1 && atIdx - sharpIdx > 1
				&& atIdx - sharpIdx < 6) {
			if (sharpIdx >= lastEndPos) {
				try {
					colorCode = Integer.parseInt(formattedText.substring(
							sharpIdx + 1, atIdx));
				} catch (Exception e) {
					sharpIdx = formattedText.indexOf('#', atIdx);
					continue;
				}
				// 模式 0 下遇到编号 430 以上的图标时停止解析
				if (mode == 0 && (colorCode / 10) >= 43) {
					sharpIdx = formattedText.indexOf('#', atIdx);
					continue;
				}
				String textSegment = formattedText.substring(lastEndPos,
						sharpIdx);
				// Every '|' with two characters after it counts as a code, and its pattern width
				// is subtracted from the advance.
				int pipeCount = 0;
				pipeIdx = textSegment.indexOf('|');
				while (pipeIdx != -1 && textSegment.length() > pipeIdx + 2) {
					pipeCount++;
					pipeIdx += 3;
					pipeIdx = textSegment.indexOf('|', pipeIdx);
				}
				drawColoredText(textSegment, x, y, paletteColor, 0x14);

				x += javax.microedition.ui.TextFont.stringWidth(textSegment) + 1
						- pipeCount * javax.microedition.ui.TextFont.stringWidth(pipeMarker);
				javax.microedition.ui.Image imageIcon = GameCanvas.loadIcon(colorCode);
				// A null icon gets neither drawing nor space, though its marker is still consumed.
				if (imageIcon != null)
					GameUtil.drawImage(GameCanvas.graphics2, imageIcon, x +
							(imageIcon.getWidth() >> 1), y + 10 -
							(imageIcon.getHeight() >> 1), 17);
				if (imageIcon != null)
					x += imageIcon.getWidth() + 1;
			}
			lastEndPos = atIdx + 1;
			sharpIdx = formattedText.indexOf('#', atIdx + 1);
			atIdx++;
			atIdx = formattedText.indexOf('@', atIdx);
		}
		String finalSegment = formattedText.substring(lastEndPos);
		drawColoredText(finalSegment, x, y, paletteColor, 0x14);
	}

	public static void drawIcon(int x, int y, javax.microedition.ui.Image image, byte transform) {
		int transMode = 0;
		// Values other than 0 to 3 keep transMode 0, the same as 3.
		switch (transform) {
		case 0:
			transMode = 5;
			break;

		case 1:
			transMode = 7;
			break;

		case 2:
			transMode = 2;
			break;

		case 3:
			transMode = 0;
			break;
		}
		GameUtil.drawImageRegion(GameCanvas.graphics2, image, 0, 0, image.getWidth(), image.getHeight(),
				transMode, x, y, 9);
	}

	/**
	 * y is the bottom edge. With two lines at y 200, y moves to 157, the 152-pixel box starting at
	 * x - 76 runs 43 pixels down from 154, and the text lines sit at 177 and 197.
	 */
	public static void drawTextBox(int x, int y, String items[]) {
		y = y - (items.length * 20 + 3);
		fillTranslucentArea(GameCanvas.graphics2, x - 72 - 4, y - 3, 152,
				items.length * 20 + 3, true);
		y += 20;
		for (int i1 = 0; i1 < items.length; i1++)
			drawTextColored(items[i1], x, y + i1 * 20, (byte) 6, 9);

	}

	// 先画边框再填充进度
	public static void drawProgressBar(int x, int y, int width, int current,
			int total, int color) {
		// Clamps current to 0..total, then scales it to pixels as floor(current * width / total):
		// width 50 with 3 of 4 gives 3 * 5000 / 4 / 100 = 37. A total of 0 or less fills nothing.
		if (current <= 0)
			current = 0;
		if (current >= total)
			current = total;

		current = current * (width * 100) / (total > 0 ? total : 1) / 100;

		fillRectColored(x, y, width, 8, (byte) 1);
		drawRectIfEnabled(x + 1, y + 1, width - 1, 7, (byte) 9);
		if (current > 0)
			fillRectPaint(x + 1, y + 1, current, 7, color);
	}

	public static void fillRectPaint(int i, int j, int k, int l, int i1) {
		GameCanvas.graphics2.setColor(i1);
		GameCanvas.graphics2.fillRect(i, j, k, l);
	}

	/**
	 * When the rows, 22 pixels apart, overflow totalHeight, the slot counts down one pixel per
	 * call. It runs from baseY + 2 * effectDuration to the bottom position minus 2 *
	 * effectDuration, where the bottom position puts the last row at the area's end. Drawing
	 * clamps the position to lie between those two ends, so the list pauses at each end. With
	 * baseY 100, totalHeight 66, five rows and effectDuration 10, the count runs from 120 down to
	 * 36, and the rows start at 100, then 99, down to 56.
	 */
	public static void drawScrollableList(int x, int baseY, int totalHeight,
			String numbers[], int scrollIndex, byte hostId) {
		if (numbers.length * 22 > totalHeight) {
			if (scrollStarted) {
				scrollStarted = false;
				scrollPositions[scrollIndex] = baseY
						+ (GameCanvas.effectDuration << 1);
			}
			if (scrollPositions[scrollIndex] > baseY
					+ (GameCanvas.effectDuration << 1)) {
				scrollPositions[scrollIndex] = baseY
						+ (GameCanvas.effectDuration << 1);
			}
			if (scrollPositions[scrollIndex] > baseY - numbers.length * 22
					+ totalHeight - (GameCanvas.effectDuration << 1))
				scrollPositions[scrollIndex]--;
			else {
				// The slot snaps to the bottom, and the shared flag restarts it from the top on
				// the next call.
				scrollPositions[scrollIndex] = baseY - numbers.length * 22
						+ totalHeight;
				scrollStarted = true;
			}
			int j1 = 0;
			if (scrollPositions[scrollIndex] > baseY)
				j1 = baseY;
			else
				j1 = scrollPositions[scrollIndex];
			if (j1 < baseY - numbers.length * 22 + totalHeight)
				j1 = baseY - numbers.length * 22 + totalHeight;
			GameCanvas.graphics2.setClip(x, baseY, GameCanvas.screenWidth, totalHeight);
			for (int k1 = 0; k1 < numbers.length; k1++)
				drawRichText(numbers[k1], x, j1 + k1 * 22, hostId, (byte) 1);

			GameCanvas.graphics2.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		} else {
			for (int i1 = 0; i1 < numbers.length; i1++)
				drawRichText(numbers[i1], x, baseY + i1 * 22, hostId, (byte) 1);

		}
	}

	/**
	 * Builds a box from pieces of icon 495. Columns count width in steps of 30, rounded up, with
	 * at least one; rows count height in steps of 30 after part of the icon height is taken off.
	 * Width 70 gives three columns. Height 100 with a 40-pixel icon gives (100 - 20) / 30 = 2
	 * rows, plus 1 because (100 - 30) % 30 is 10. Right-hand pieces are the left ones drawn with
	 * transform 2.
	 */
	public static void drawIconText(String label, int x, int y, int width,
			int height) {
		javax.microedition.ui.Image icon = GameCanvas.loadIcon(495);
		int j1 = 0;
		if (width < 30)
			j1 = 1;
		else
			j1 = width / 30;
		if (width % 30 > 0)
			j1++;
		int k1 = 0;
		if (height <= icon.getHeight())
			k1 = 1;
		else
			k1 = (height - (icon.getHeight() >> 1)) / 30;
		if ((height - ((icon.getHeight() >> 2) * 3)) % 30 > 0)
			k1++;
		if (k1 <= 1) {
			GameUtil.drawImage(GameCanvas.graphics2, icon, x, y, 20);
			for (byte byte0 = 0; byte0 < j1; byte0++)
				GameUtil.drawImageRegion(GameCanvas.graphics2, icon, icon.getWidth() >> 2, 0,
						(icon.getWidth() >> 2) * 3, icon.getHeight(), 0, x
								+ icon.getWidth() + (icon.getWidth() >> 2) * byte0 * 3, y,
						20);

			GameUtil.drawImageRegion(GameCanvas.graphics2, icon, 0, 0, icon.getWidth(), icon.getHeight(),
					2, x + icon.getWidth() + (icon.getWidth() >> 2) * j1
							* 3, y, 20);
		} else {
			// Upper ends come from the icon's top half and lower ends from its bottom quarter.
			// Sides and inside come from the quarter starting at its midline, one quarter icon
			// tall per row.
			GameUtil.drawImageRegion(GameCanvas.graphics2, icon, 0, 0, icon.getWidth(),
					icon.getHeight() >> 1, 0, x, y, 20);
			GameUtil.drawImageRegion(GameCanvas.graphics2, icon, 0, 0, icon.getWidth(),
					icon.getHeight() >> 1, 2, x + icon.getWidth()
							+ (icon.getWidth() >> 2) * j1 * 3, y, 20);
			GameUtil.drawImageRegion(GameCanvas.graphics2, icon, 0, (icon.getHeight() >> 2) * 3,
					icon.getWidth(), icon.getHeight() >> 2, 0, x, y +
							(k1 - 1) * (icon.getHeight() >> 2) + (icon.getHeight() >> 2) * 3,
					20);
			GameUtil.drawImageRegion(GameCanvas.graphics2, icon, 0, (icon.getHeight() >> 2) * 3,
					icon.getWidth(), icon.getHeight() >> 2, 2, x +
							icon.getWidth() + (icon.getWidth() >> 2) * j1 * 3, y +
							(k1 - 1) * (icon.getHeight() >> 2) + (icon.getHeight() >> 2) * 3,
					20);
			byte byte1 = 0;
			for (; byte1 < j1; byte1++) {
				GameUtil.drawImageRegion(GameCanvas.graphics2, icon, icon.getWidth() >> 2, 0,
						(icon.getWidth() >> 2) * 3, icon.getHeight() >> 1, 0, x +
								icon.getWidth() + (icon.getWidth() >> 2) * byte1 * 3, y,
						20);
				GameUtil.drawImageRegion(GameCanvas.graphics2, icon, icon.getWidth() >> 2,
						(icon.getHeight() >> 2) * 3, (icon.getWidth() >> 2) * 3, icon.getHeight() >> 2,
						0, x + icon.getWidth() +
								(icon.getWidth() >> 2) * byte1 * 3, y +
								(k1 - 1) * (icon.getHeight() >> 2) + (icon.getHeight() >> 2) * 3,
						20);
			}

			for (byte byte2 = 0; byte2 < k1; byte2++) {
				GameUtil.drawImageRegion(GameCanvas.graphics2, icon, 0, icon.getHeight() >> 1,
						icon.getWidth(), icon.getHeight() >> 2, 0, x, y + (icon.getHeight() >> 2) *
								byte2 + (icon.getHeight() >> 1), 20);
				GameUtil.drawImageRegion(GameCanvas.graphics2, icon, 0, icon.getHeight() >> 1, icon.getWidth(),
						icon.getHeight() >> 2, 2, x + icon.getWidth() +
								(icon.getWidth() >> 2) * j1 * 3, y + (icon.getHeight() >> 2) *
								byte2 + (icon.getHeight() >> 1),
						20);
			}

			for (byte byte3 = 0; byte3 < k1; byte3++)
				for (int l1 = 0; l1 < j1; l1++)
					GameUtil.drawImageRegion(GameCanvas.graphics2, icon, icon.getWidth() >> 2,
							icon.getHeight() >> 1, (icon.getWidth() >> 2) * 3, icon.getHeight() >> 2,
							0, x + icon.getWidth() +
									(icon.getWidth() >> 2) * l1 * 3, (icon.getHeight() >> 1) + y +
									(icon.getHeight() >> 2) * byte3, 20);

		}
		if (label != null && !label.equals("") && label != "")
			drawTextColored(label, (width >> 1) + x + icon.getWidth(), y,
					(byte) 1, 17);
	}

	/**
	 * Tiles a translucent 10 by 20 image over the area, cutting the last column and row to fit.
	 * Any exception falls back to an opaque fill in color 0 on g.
	 */
	public static void fillTranslucentArea(javax.microedition.ui.Graphics g, int x, int y, int width,
			int height, boolean drawBorder) {
		try {
			if (shadeImage == null) {
				int i1 = alphaLevel;
				if (i1 < 0)
					i1 = 0;
				else if (i1 > 10)
					i1 = 10;
				int ai[] = new int[200];
				// Subtraction binds tighter than |, so alphaLevel 6 gives 153 << 24 | 0x555555,
				// that is 0x99555555.
				int j1 = (i1 * 255 / 10 << 24) | 0xffffff - 0xaaaaaa;
				for (int k1 = 0; k1 < ai.length; k1++) {
					ai[k1] = -1;
					ai[k1] &= j1;
				}

				shadeImage = javax.microedition.ui.Image.createFromRgb(ai, 10, 20);
			}
			// The last row takes only what is left, so a height of 45 gives rows of 20, 20 and 5.
			for (int l1 = 0; l1 < height; l1 += shadeImage.getHeight()) {
				int i2 = 0;
				if (l1 + shadeImage.getHeight() > height)
					i2 = shadeImage.getHeight() - (l1 + shadeImage.getHeight() - height);
				else
					i2 = shadeImage.getHeight();
				int j2 = shadeImage.getWidth();
				int k2 = 0;
				if (width > j2) {
					for (k2 = 0; k2 < width / j2; k2++)
						GameUtil.drawImageRegion(g, shadeImage, 0, 0, j2, i2,
								0, x + k2 * j2, y + l1,
								20);

					if (width % j2 > 0)
						GameUtil.drawImageRegion(g, shadeImage, 0, 0,
								width % j2, i2, 0, x +
										(width / j2) * j2, y + l1,
								20);
				} else
					GameUtil.drawImageRegion(g, shadeImage, 0, 0, width, i2,
							0, x, y + l1, 20);
			}

			if (drawBorder) {
				// Drawn on GameCanvas.graphics2 even when g is a different Graphics.
				GameCanvas.graphics2.setColor(0);
				GameCanvas.graphics2.drawRoundRect(x, y, width - 1, height - 1, 5, 5);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			g.setColor(0);
			g.fillRect(x, y, width, height);
		}
	}

}
