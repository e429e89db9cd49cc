/*
 * One PathFinder open-list entry: its accumulated cost and the Points walked so far.
 */
package cn.alrinex.crypto;

import java.util.Vector;

final class PathNode 
{
    final PathFinder owner;
    int cost;
    Vector path;
    
    PathNode(PathFinder o, int nodeCost, Vector p)
    {
        this.owner = o;
        this.cost = nodeCost;
        this.path = p;
    }
    
}
