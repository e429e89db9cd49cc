package cn.alrinex.trade;

import javax.microedition.ui.Image;

public final class ListPanel implements GameConstants {
    public GameCanvas canvas;

    public String[] labelLines;

    public boolean visible;

    public int current;

    public int total;

    public long[] ids;

    public int[] counts;

    public String[] labels;

    public Item[] items;

    public int pageSize;

    public ListPanel(final GameCanvas c) {
        this.canvas = c;
    }

    /**
     * Reads labelLines without a null check, so open() must have run first.
     */
    public final void render() {
        if (!this.visible) {
            return;
        }
        
        final Image bg = GameCanvas.loadIcon(495);
        final Image prevButtom = GameCanvas.loadIcon(805);
        final Image nextButtom = GameCanvas.loadIcon(815);
       
        // Worked example: screenWidth 480 and bg.getWidth() 40 give (480 - 80 - 330) >> 1 = 35.
        final int posX = (GameCanvas.screenWidth - (bg.getWidth() << 1) - (bg
                .getWidth() >> 2) * 33) >> 1;
        final int posY = (GameCanvas.screenHeight - bg.getHeight()) >> 1;
        
        // Height stays bg.getHeight() while labelLines.length * 400 fits in it; otherwise it is 20 per
        // line plus one extra row.
        Painter.drawIconText(null, posX, posY,
                (GameCanvas.screenWidth >> 5) * (GameCanvas.isWideScreen ? 20 : GameCanvas.canRender ? 24 : 22),
                this.labelLines.length * 20 * 20 <= bg.getHeight() ? bg.getHeight()
                        : (this.labelLines.length + 1) * 20);
        // Vẽ tiêu đề nội dung.
        for (int i = 0; i < this.labelLines.length; i++) {
            Painter.drawColoredText(
                    this.labelLines[i],
                    (GameCanvas.screenWidth - Painter.measureText(this.labelLines[i])) >> 1,
                    i * 20 + posY + (bg.getHeight() >> 2), (byte) 9,
                    20);
        }
        // Vẽ vị trí hiện thời trong danh sách.
    	int clip = (GameCanvas.screenWidth - clearColor.stringWidth("00")) >> 1;
    	final int y = this.labelLines.length * 20 + posY + (bg.getHeight() >> 2);
    	// Blinks: the outline is cleared during 4 of every 8 animFrame ticks.
    	if (GameCanvas.animFrame / 4 % 2 == 0) {
    		Painter.clearOutline(clip, y, clip, y + 20);
    	}
        Painter.drawTextColored("" + this.current, (GameCanvas.screenWidth - clearColor.stringWidth("00")) >> 1,
        		this.labelLines.length * 20 + posY + (bg.getHeight() >> 2), (byte) 1,
                48);
        Painter.drawTextColored(" / " + this.total,
       		 (GameCanvas.screenWidth - clearColor.stringWidth("00")) >> 1, this.labelLines.length * 20 + posY
              + (bg.getHeight() >> 2), (byte) 1,
              20);
        Painter.drawStatusIcons(posX + (prevButtom.getWidth()), GameCanvas.screenWidth
                - posX - (nextButtom.getWidth() << 1), posY + bg.getHeight()
                - prevButtom.getHeight());
    }

    /**
     * @param s
     *            Tiêu đề hiển thị.
     * @param index
     *            STT vật phẩm hiện thời trong danh sách.
     * @param totalCount
     *            Tổng số đồ trong danh sách.
     * @param ids
     *            Danh sách ID đồ vật.
     * @param items
     *            Danh sách đồ vật.
     */
    public final void open(String s, final int index, final int totalCount,
            final int pageSize, final long[] ids, final int[] counts,
            final String[] labels, final Item[] items) {
        // Thêm mã màu hiển thị.
        if (s != null) {
            // The color tag is added only to non-null titles.
            s = Painter.colorTag((byte) 1) + s;
        }
        // Khởi tạo;
        this.visible = true;
        // Capped at totalCount; any index below that is kept as given.
        this.current = Math.min(index, totalCount);
        this.total = totalCount;
        // Wrap width is six eighths of the screen, so a 320-wide screen gives 240.
        this.labelLines = Painter.wrapText(s, (GameCanvas.screenWidth >> 3) * 6);
        this.pageSize = pageSize;
        // Arrays are kept by reference, so later changes by the caller show up here.
        this.ids = ids;
        this.counts = counts;
        this.labels = labels;
        this.items = items;
    }

}
