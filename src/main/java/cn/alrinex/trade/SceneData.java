/*
 * Plain data holder for a scene with two constructors. The long constructor fills layout, tile,
 * spawn, reward and flag data. The short one fills only depth, cols, tileH, scale, flipped and
 * phase, leaving every array null and tileW at 0. Several stored fields are one less than their
 * argument: depth and originX/originY in the long form, depth and cols in the short form. Some
 * parameters land in differently named fields, so read the assignments rather than the names.
 */
package cn.alrinex.trade;

public final class SceneData
{
    String label;
    int mode;
    byte rarity;
    boolean looping;
    boolean hidden;
    short minLevel;
    short maxLevel;
    int count;

    byte originX;
    byte originY;
    byte width;
    byte height;
    byte depth;
    short scale;

    int[] ids;
    int[] rewards;
    int[] weights;
    short[][] spawns;
    int[][] grid;
    boolean[] walkable;
    boolean[] enabled;
    boolean[] visited;
    boolean[][] mask;

    byte[] tiles;

    short tileW;
    short tileH;
    byte phase;
    boolean flipped;
    byte cols;

    public SceneData(byte originX, byte originY, byte width, byte height, byte depth,
                     byte[] tiles, short tileW, short tileH,
                     short[][] spawns, boolean[] enabled, int[][] grid,
                     String name, int ver, boolean[] walkable, boolean[] visited,
                     int[] rewards, int flags, byte minLevel, short maxLevel,
                     short stats, int[] ids, boolean powerFlag,
                     boolean gfxFlag, int[] weights, boolean[][] mask)
    {
        // Stored one lower than passed; for example, originX 5 stores 4.
        this.originX = (byte)(originX - 1);
        this.originY = (byte)(originY - 1);
        this.width = width;
        this.height = height;
        this.depth = (byte)(depth - 1);
        this.tiles = tiles;
        this.tileW = tileW;
        this.tileH = tileH;
        this.grid = grid;
        this.label = name;
        // The ver parameter becomes mode and, below, flags becomes count.
        this.mode = ver;
        this.walkable = walkable;
        this.visited = visited;
        // Crossed: the rewards argument goes to ids, and the ids argument goes to rewards further
        // down.
        this.ids = rewards;
        this.count = flags;
        this.spawns = spawns;
        this.enabled = enabled;
        // The minLevel argument goes to rarity, while stats goes to minLevel.
        this.rarity = minLevel;
        this.minLevel = stats;
        this.maxLevel = maxLevel;
        this.rewards = ids;
        // powerFlag goes to looping and gfxFlag to hidden.
        this.looping = powerFlag;
        this.hidden = gfxFlag;
        this.weights = weights;
        this.mask = mask;
    }

    public SceneData(byte depth, byte cols, short tileH, short scale, boolean flipped, byte gfxMode)
    {
        this.depth = (byte)(depth - 1);
        // cols is also stored one lower, so cols 8 stores 7.
        this.cols = (byte)(cols - 1);
        this.tileH = tileH;
        this.scale = scale;
        this.phase = gfxMode;
        this.flipped = flipped;
    }
}
