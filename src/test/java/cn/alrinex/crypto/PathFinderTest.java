package cn.alrinex.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PathFinderTest {

    private static final byte BLOCKED = (byte) 0x80;

    @Test
    public void goesAroundABlockedTile() {
        byte[][] maze = new byte[3][3];
        maze[1][1] = BLOCKED;
        // Rows are [y, x]; the middle of row 1 is blocked, so the path goes round through row 2.
        byte[][] expected = {{1, 0}, {2, 0}, {2, 1}, {2, 2}, {1, 2}};
        assertArrayEquals(expected, new PathFinder(maze).findPath(1, 0, 1, 2));
    }

    @Test
    public void reportsNoneWhenAWallCutsTheGrid() {
        byte[][] maze = new byte[3][3];
        maze[1] = new byte[] {BLOCKED, BLOCKED, BLOCKED};
        assertNull(new PathFinder(maze).findPath(1, 0, 1, 2));
    }
}
