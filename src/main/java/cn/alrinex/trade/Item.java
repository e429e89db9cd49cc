/*
 * Item holds one inventory or shop entry as public fields, set by whichever constructor matches
 * the data at hand, and draws that entry in a 36-pixel cell. Drawing is split into three
 * independent calls. drawMarker fills a colored background from COLORS, drawItem draws the icon
 * looked up by level plus an optional count, and drawSelection overlays a highlight when selected
 * is set. Some constructors log the new item through GameCanvas.log, but those taking an owner or
 * shop name do not. visible gates drawMarker and drawItem, but not drawSelection.
 */
package cn.alrinex.trade;

import javax.microedition.ui.Image;

public final class Item implements GameConstants {

    /**
     * Palette indexed by colorIndex in drawMarker; index 0 returns early there, so the usable
     * range is 1 to 6.
     */
    public static final byte COLORS[] = { 2, 6, 4, 8, 10, 7, 3 };

    public long itemId;

    public String ownerName;

    public byte quality;

    public byte count;

    public String itemName;

    public short level;

    public byte kind;

    public byte tier;

    public byte bonus;

    public byte extra;

    public byte stars;

    public byte colorIndex;

    public long expireTime;

    public short code;

    public int price;

    public int amount;

    public String[] attrNames;

    public byte[] attrIds;

    /**
     * When false, drawMarker and drawItem return without drawing anything.
     */
    public boolean visible = true;

    public short cooldown = 30;

    /**
     * Read only by drawSelection in this class.
     */
    public boolean selected;

    public Item() {
    }

    public Item(final long _itemId, final byte _quality, final short _level,
            final byte _count, final String _itemNames, final byte _colorIndex,
            final byte _kind, final byte _stars, final byte _tier) {
        this.itemId = _itemId;
        this.quality = _quality;
        this.level = _level;
        this.count = _count;
        this.itemName = _itemNames;
        this.colorIndex = _colorIndex;
        this.kind = _kind;
        this.stars = _stars;
        this.tier = _tier;
        GameCanvas.log(this.quality + "vật phẩm:  " + this.itemName + ", " + this.level
                + ", " + this.count);
    }
    
    public Item(final long _itemId, final byte _quality, final short _level,
            final byte _count, final String _itemNames, final byte _colorIndex,
            final byte _kind, final byte _tier, final byte _bonus,
            final byte _extra) {
        this.itemId = _itemId;
        this.quality = _quality;
        this.level = _level;
        this.count = _count;
        this.itemName = _itemNames;
        this.colorIndex = _colorIndex;
        this.kind = _kind;
        this.tier = _tier;
        this.bonus = _bonus;
        this.extra = _extra;
        GameCanvas.log(this.quality + "vật phẩm:  " + this.itemName + ", " + this.level
                + ", " + this.count);
    }

    public Item(final long _itemId, final byte _quality, final short _level,
            final byte _count, final String _itemNames, final byte _colorIndex,
            final byte _kind, final byte _tier, final byte _bonus,
            final byte _extra, final long _expireTime) {
        this.itemId = _itemId;
        this.quality = _quality;
        this.level = _level;
        this.count = _count;
        this.itemName = _itemNames;
        this.colorIndex = _colorIndex;
        this.kind = _kind;
        this.tier = _tier;
        this.bonus = _bonus;
        extra = _extra;
        this.expireTime = _expireTime;
        GameCanvas.log(this.quality + "vật phẩm:  " + this.itemName + ", " + this.level
                + ", " + this.count);
    }

    public Item(final long _itemId, final String _owner, final byte _quality,
            final short _level, final byte _count, final String _itemNames,
            final byte _colorIndex, final byte _kind, final byte _tier) {
        this.itemId = _itemId;
        this.ownerName = _owner;
        this.quality = _quality;
        this.level = _level;
        this.count = _count;
        this.itemName = _itemNames;
        this.colorIndex = _colorIndex;
        this.kind = _kind;
        this.tier = _tier;
    }

    public Item(final long _itemId, final String _owner, final byte _quality,
            final short _level, final byte _count, final String _itemNames,
            final byte _colorIndex, final byte _kind, final byte _tier,
            final byte[] _attrIds, final String[] _attrs) {
        this.itemId = _itemId;
        this.ownerName = _owner;
        this.quality = _quality;
        this.level = _level;
        this.count = _count;
        this.itemName = _itemNames;
        this.colorIndex = _colorIndex;
        this.kind = _kind;
        this.tier = _tier;
        this.attrIds = _attrIds;
        this.attrNames = _attrs;
    }

    /**
     * Fixes kind to 1 whatever the caller wants, and keeps the price in price rather than amount.
     */
    public Item(final long _itemId, final String _owner, final byte _quality,
            final short _level, final byte _count, final String _itemNames,
            final byte _colorIndex, final byte _tier, final int _price) {
        this.itemId = _itemId;
        this.ownerName = _owner;
        this.quality = _quality;
        this.level = _level;
        this.count = _count;
        this.itemName = _itemNames;
        this.colorIndex = _colorIndex;
        this.kind = 1;
        this.tier = _tier;
        this.price = _price;
    }

    /**
     * Copies the identity, display and attribute fields. bonus, extra, expireTime, code and amount
     * stay zero, while visible, cooldown and selected take their field defaults. attrNames and
     * attrIds are assigned by reference, so changing an element through one item changes it for
     * both.
     */
    public Item(final Item _item) {
        this.itemId = _item.itemId;
        this.ownerName = _item.ownerName;
        this.quality = _item.quality;
        this.level = _item.level;
        this.count = _item.count;
        this.itemName = _item.itemName;
        this.colorIndex = _item.colorIndex;
        this.kind = _item.kind;
        this.stars = _item.stars;
        this.tier = _item.tier;
        this.price = _item.price;
        this.attrNames = _item.attrNames;
        this.attrIds = _item.attrIds;
        GameCanvas.log(this.quality + "vật phẩm:  " + this.itemName + ", " + this.level
                + ", " + this.count);
    }

    /**
     * Shop entry: the shop name goes into ownerName and the price into amount, leaving price and
     * itemId at zero.
     */
    public Item(final short _code, final short _level, final byte _count,
            final String _name, final byte _color, final String _shopName,
            final int _price) {
        this.code = _code;
        this.level = _level;
        this.count = _count;
        this.itemName = _name;
        this.colorIndex = _color;
        this.ownerName = _shopName;
        this.amount = _price;
    }

    /**
     * Draws one pixel inside the given corner: a 36-pixel square, then a 34-pixel square one pixel
     * further in, both in the same palette color. colorIndex 0 means no marker.
     */
    public final void drawMarker(final int _x, final int _y) {
        int x = _x + 1, y = _y + 1;
        if (!this.visible || this.colorIndex == 0) {
            return;
        }

        Painter.fillRectColored(x, y, 36, 36, COLORS[this.colorIndex]);
        x++;
        y++;
        Painter.fillRectColored(x, y, 34, 34, COLORS[this.colorIndex]);
    }

    public final void drawItem(final int _x, final int _y, final boolean _isNumber,
            final int _anchor) {
        int x = _x + 1, y = _y + 1;
        if (!this.visible) {
            return;
        }

        // level doubles as the icon key passed to loadIcon.
        final Image icon = GameCanvas.loadIcon(this.level);
        GameUtil.drawImage(GameCanvas.graphics2, icon, x, y, _anchor);

        // Counts of 0 or 1 draw no number.
        if (_isNumber && this.count > 1) {
            final Image num = GameCanvas.loadIcon(335);
            if (num != null && icon != null) {
                // Each digit glyph is one eleventh of the number strip's width.
                final int w = num.getWidth() / 11;
                // Only anchors 3 and 20 place a count; any other anchor draws the icon alone.
                switch (_anchor) {
                    // Anchor 3 puts the number two pixels up and left of the icon center.
                    case 3:
                        GameUtil.drawNumber(GameCanvas.graphics2, num,
                                this.count <= 0 ? 0 : this.count, x
                                        + (icon.getWidth() >> 1) - 2, y
                                        + (icon.getHeight() >> 1) - 2, w,
                                _anchor);
                        break;
                    // Anchor 20 aligns the number to the icon's bottom-right corner. With icon
                    // width 32 and w 6, count 12 starts at x + 32 - 2 - 6 = x + 24, and count 5
                    // starts at x + 30.
                    case 20:
                        // Số có hai chữ số được lùi sang trái thêm một ô.
                        GameUtil.drawNumber(GameCanvas.graphics2, num,
                                this.count <= 0 ? (byte) 0 : this.count, x
                                        + icon.getWidth() - 2
                                        - (this.count < 10 ? 0 : 1) * w, y
                                        + icon.getHeight() - 2, w, _anchor);
                        break;
                }
            }
        }
    }

    /**
     * Fills the whole 36-pixel cell at the given corner, without the one-pixel offset used by the
     * other draw methods.
     */
    public final void drawSelection(final int _x, final int _y) {
        if (!this.selected) {
            return;
        }
        Painter.fillRectWithColor(_x, _y, 36, 36, 0x0ACAFA);
    }
    
}
