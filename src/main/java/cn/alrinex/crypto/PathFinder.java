/*
 * Finds a four-way route between two cells of a byte grid. findPath resets its reused visited
 * table, lists and start node, seeds the open list with the start and calls search. search pops
 * the cheapest node and returns its path once the last point is the goal; otherwise it passes each
 * new passable neighbour to addNode, which keeps the list sorted by cost. The resulting Point list
 * is returned as [y, x] byte rows.
 */
package cn.alrinex.crypto;

import java.util.Hashtable;
import java.util.Vector;

public final class PathFinder 
{
    public int nodesExpanded;
    private Point startPoint;
    private Point goalPoint;
    private Point goal;
    private Hashtable visited;
    private Vector initialPath;
    private Vector openList;
    private PathNode startNode;
    private Vector neighbors;
    
    /**
     * Indexed maze[x][y]; every row is assumed to be as long as maze[0].
     */
    private byte maze[][];
    
    public PathFinder(byte [][]mz)
    {
        this.nodesExpanded = 0;
        this.maze = mz;
    
    }
    // best-first search, open list kept sorted by accumulated Manhattan distance to the goal
    private Vector search()
    {
        this.nodesExpanded = 0;
        while (this.openList.size() > 0)
        {
            PathNode node = (PathNode)this.openList.elementAt(0);
            this.openList.removeElementAt(0);
            // The goal counts as reached when its node is popped, not when it is first added.
            Point point = (Point)node.path.elementAt(node.path.size() - 1);
            if (point.equals(this.goal))
            {
                return node.path;
            }
            if (this.neighbors == null)
            {
                this.neighbors = new Vector(8);
            }
            else
            {
                this.neighbors.removeAllElements();
            }
            int x=point.x;
            int y=point.y;
            this.neighbors.addElement(new Point(x, y-1));
            
            this.neighbors.addElement(new Point(x+1, y));
            this.neighbors.addElement(new Point(x, y+1));
            this.neighbors.addElement(new Point(x-1, y));
    
            
            
            Vector nb = this.neighbors;
            if (nb == null || nb.size() <= 0)
            {
                return null;
            }
            int numberOfNeighbors = nb.size();
            for (int n = 0; n < numberOfNeighbors; n++)
            {
                Point p = (Point)nb.elementAt(n);
                if (!this.visited.containsKey(p))
                {
                    // Cells are marked visited when generated, blocked ones too, so each cell
                    // enters the open list at most once.
                    this.visited.put(p, "");
                    if (!this.isBlocked(p.x, p.y))
                    {
                        // Each child copies the parent's path, so extending it leaves the parent
                        // and its siblings unchanged.
                        Vector path = new Vector();
                        for (int i = 0; i < node.path.size(); i++)
                        {
                            path.addElement(node.path.elementAt(i));
                        }
                        path.addElement(p);
                        Point g = this.goal;
                        // E.g. from start (1,1) at cost 0 toward goal (3,1), neighbour (2,1) costs
                        // 1 and (1,0) costs 3; from (2,1), neighbour (3,1) then costs 1 + 0 = 1
                        // and is popped next.
                        int newCost = node.cost + Math.abs(p.x - g.x) + Math.abs(p.y - g.y);
                        this.addNode(newCost, path);
                    }
                }
            }
        }
        return null;
    }
    /**
     * Inserting before the first cost that is greater or equal keeps the list ascending and puts a
     * new node ahead of older ties, so among equal costs the newest is expanded first.
     */
    private void addNode(int nodeCost, Vector path)
    {
        for (int size = this.openList.size(), i = 0; i < size; i++)
        {
            if (((PathNode)this.openList.elementAt(i)).cost >= nodeCost)
            {
                this.openList.insertElementAt(new PathNode(this, nodeCost, path), i);
                return;
            }
        }
        this.openList.addElement(new PathNode(this, nodeCost, path));
    }
    // outside the grid or high bit of the cell set
    private boolean isBlocked(int x, int y)
    {
        // With an empty maze, x < 0 || x >= 0 is always true, so maze[0] is never read and every
        // cell counts as blocked.
        return x < 0 || x >= this.maze.length || y < 0 || y >= this.maze[0].length || ((this.maze[x][y] >> 7)&1)==1;
    }
    public final void setGrid(byte [][]mz)
    {
        maze = mz;
    }
    /**
     * Takes y before x; returns null if start equals goal, if either end is blocked, or if no
     * route exists.
     */
    public final byte[][] findPath(int startY, int startX, int endY, int endX)
    {
        if ((startX == endX && startY == endY) || this.isBlocked(startX, startY) || this.isBlocked(endX, endY))
        {
            return null;
        }
        if (startPoint == null)
        {
            startPoint = new Point(startX, startY);
        }
        else
        {
            startPoint.set(startX, startY);
        }
        if (goalPoint == null)
        {
            goalPoint = new Point(endX, endY);
        }
        else
        {
            goalPoint.set(endX, endY);
        }
        Point start = startPoint;
        this.goal = goalPoint;
        if (this.visited == null)
        {
            this.visited = new Hashtable();
        }
        else
        {
            this.visited.clear();
        }
        if (this.openList == null)
        {
            this.openList = new Vector();
        }
        else
        {
            this.openList.removeAllElements();
        }
        // Marking the start visited stops search from stepping back onto it.
        this.visited.put(start, "");
        if (this.initialPath == null)
        {
            this.initialPath = new Vector();
        }
        else
        {
            this.initialPath.removeAllElements();
        }
        this.initialPath.addElement(start);
        if (this.startNode == null)
        {
            this.startNode = new PathNode(this, 0, this.initialPath);
        }
        else
        {
            this.startNode.cost = 0;
            this.startNode.path = this.initialPath;
        }
        this.openList.addElement(this.startNode);
        Vector pathNodes = this.search();
        if (pathNodes == null)
        {
            return null;
        }
        // Row i holds [y, x] narrowed to byte, running from start to goal; the route traced above
        // gives {{1,1},{1,2},{1,3}}.
        byte aPath [][]=new byte[pathNodes.size()][2];
        for (int i = 0; i < pathNodes.size(); i++)
        {
            Point pt = (Point)pathNodes.elementAt(i);
            aPath[i][1] = (byte)pt.x;
            aPath[i][0] = (byte)pt.y;
        }
        return aPath;
    }
}
