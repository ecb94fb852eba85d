// Stand-in for the host's pathfinder Node: one grid cell (the mob's feet block) with its A* bookkeeping.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

public class Node {
    public final int x, y, z;
    public PathType type = PathType.BLOCKED;
    public float costMalus;
    public float g = Float.MAX_VALUE, h, f;
    public Node cameFrom;
    public boolean closed;

    public Node(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    /** Unique per cell; the odd multiplier (a bijection) spreads the bits so hash maps keyed by it stay flat. */
    public static long key(int x, int y, int z) {
        return (((long) x & 0x3FFFFFFL) << 38 | ((long) z & 0x3FFFFFFL) << 12 | (y & 0xFFFL)) * 0x9E3779B97F4A7C15L;
    }

    public float distanceTo(Node o) { return distanceTo(o.x, o.y, o.z); }
    public float distanceTo(BlockPos p) { return distanceTo(p.getX(), p.getY(), p.getZ()); }
    public float distanceTo(int px, int py, int pz) {
        float dx = px - x, dy = py - y, dz = pz - z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    @Override public boolean equals(Object o) { return o instanceof Node n && n.x == x && n.y == y && n.z == z; }
    @Override public int hashCode() { return Long.hashCode(key(x, y, z)); }
    @Override public String toString() { return "Node{" + x + "," + y + "," + z + " " + type + "}"; }
}
