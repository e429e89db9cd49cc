package cn.alrinex.trade;

public final class TooltipPanel implements GameConstants {
	public GameCanvas canvas;

	public String[] lines;

	private int posX;

	private int posY;

	private int textWidth;

	private int height;

	public boolean visible;

	public TooltipPanel(final GameCanvas c) {
		this.canvas = c;
	}

	public final void render() {
		if (this.visible) {
			// Định khung nền mờ.
			Painter.fillTranslucentArea(GameCanvas.graphics2, this.posX, this.posY,
					this.textWidth, this.height, true);
			// In ra các thông tin đã chuẩn bị.
			if (this.lines != null) {
				for (int i = 0; i < this.lines.length; i++) {
					Painter.drawRichText(this.lines[i], this.posX + 3,
							this.posY + 3 + i * 20, (byte) -1,
							(byte) 1);
				}
			}
		}
	}

	/**
	 * Bắt đầu hiển thị khung chứa.
	 * 
	 * @param s
	 *            String display.
	 * @param x
	 *            Tọa độ hiển thị.
	 * @param y
	 *            Tọa độ hiển thị.
	 */
	public final void show(final String s, int x, int y) {
		// Null or empty text only hides the panel; lines, size and position keep their old values.
		if (s == null || s.equals("")) {
			this.visible = false;
			return;
		}
		
		this.textWidth = 0;
		final int begin = s.indexOf('#');
		final int end = s.indexOf('@');
		// Wraps at 318 instead of 288 when the first '@' sits 2 to 5 characters after the first
		// '#'.
		this.lines = Painter.wrapText(s,
				begin != -1 && end != -1 && (end - begin) > 1
						&& (end - begin) < 6 ? 318 : 288);
		this.visible = true;
		// Xác định chiều rộng vùng hiển thị.
		final char[] markers = { '#', '@', '|', '$', '^', '$', 'ξ' };
		// Each marker character deducts clearColor.b("00") from the line's measure; the widest
		// line plus 4 becomes textWidth.
		for (int i = 0; i < this.lines.length; i++) {
			final char[] charAt = this.lines[i].toCharArray();
			int count = 0;
			for (int j = 0; j < charAt.length; j++) {
				for (int k = 0; k < markers.length; k++) {
					if (charAt[j] == markers[k]) {
						count++;
						break;
					}
				}
			}
			int w = clearColor.stringWidth(lines[i]);
			w -= (count * clearColor.stringWidth("00"));
			w += 4;
			if (w > this.textWidth) {
				this.textWidth = w;
			}
		}
		// 20 per line plus 6, so three lines give 66.
		this.height = this.lines.length * 20 + 6;
		// Thiết lập tọa độ hiển thị.
		this.posX = x + this.textWidth > GameCanvas.screenWidth ? GameCanvas.screenWidth - this.textWidth
				: x;
		this.posY = y + this.height > GameCanvas.screenHeight ? GameCanvas.screenHeight
				- this.height : y;
	}

	public final void hide() {
		this.visible = false;
		this.lines = null;
	}

}
