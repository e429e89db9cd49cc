package cn.alrinex.trade;

/** 系统信息提示框 */
public final class MessageBox implements GameConstants {
	public String[] lines;
	public int remaining;
	public GameCanvas game;
	public int width;
	public int height;
	public boolean visible;
	public boolean framed;

	public MessageBox(GameCanvas game) {
		this.game = game;
	}
	
	public final void draw() {
		if (visible) {
			Painter.fillTranslucentArea(GameCanvas.graphics2, GameCanvas.screenWidth - width >> 1, GameCanvas.screenHeight - height >> 1, width, height, framed);
			
			for(int i = 0; i < lines.length; i++) {
				Painter.drawRichText(lines[i], GameCanvas.screenWidth - width >> 1, (GameCanvas.screenHeight - height >> 1) + 10 + i * 20, (byte) -1, (byte) 1);
			}
			
			--remaining;
			if (remaining <= 0) {
				visible = false;
				lines = null;
				remaining = 0;
			}

		}
	}
	
	public final void show(String message) {
		lines = Painter.wrapText(message, 144);
		remaining = 100;
		visible = true;
		framed = true;
		
		// width only grows and is never reset, so the box stays as wide as the widest line shown
		// earlier.
		for (int i = 0; i < lines.length; ++i) {
			if (width < Painter.measureText(lines[i])) {
				width = Painter.measureText(lines[i]);
			}
		}
		
		// There is one extra line of space, e.g. three lines give a height of 80.
		height = (lines.length + 1) * 20;
	}
}
