// Stand-in for net.minecraft.core.Direction: the six block faces with axis, opposite and unit normal.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import net.minecraft.world.phys.Vec3;

public enum Direction {
    DOWN(0, 1, Axis.Y, new Vec3i(0, -1, 0)),
    UP(1, 0, Axis.Y, new Vec3i(0, 1, 0)),
    NORTH(2, 3, Axis.Z, new Vec3i(0, 0, -1)),
    SOUTH(3, 2, Axis.Z, new Vec3i(0, 0, 1)),
    WEST(4, 5, Axis.X, new Vec3i(-1, 0, 0)),
    EAST(5, 4, Axis.X, new Vec3i(1, 0, 0));

    private final int data3d, opposite;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int data3d, int opposite, Axis axis, Vec3i normal) {
        this.data3d = data3d; this.opposite = opposite; this.axis = axis; this.normal = normal;
    }

    public int get3DDataValue() { return data3d; }
    /**
     * A negative value wraps with floorMod, so -1 gives EAST; the game takes the absolute value of
     * v % 6, which gives UP.
     */
    public static Direction from3DDataValue(int v) { return values()[Math.floorMod(v, 6)]; }
    public Axis getAxis() { return axis; }
    public Direction getOpposite() { return values()[opposite]; }
    public Vec3i getNormal() { return normal; }
    public int getStepX() { return normal.getX(); }
    public int getStepY() { return normal.getY(); }
    public int getStepZ() { return normal.getZ(); }
    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }



    public static Direction getNearest(double x, double y, double z) {
        // DOWN comes first in values() and its dot of 0 beats -MAX_VALUE, so a zero vector gives
        // DOWN; the game starts from a tiny positive bound and returns NORTH.
        Direction best = NORTH; double bestDot = -Double.MAX_VALUE;
        for (Direction d : values()) {
            double dot = x * d.normal.getX() + y * d.normal.getY() + z * d.normal.getZ();
            if (dot > bestDot) { bestDot = dot; best = d; }
        }
        return best;
    }
    public static Direction getNearest(Vec3 v) { return getNearest(v.x, v.y, v.z); }

    @Override public String toString() { return getName(); }

    public enum Axis {
        X, Y, Z;
        public int choose(int x, int y, int z) { return this == X ? x : this == Y ? y : z; }
        public double choose(double x, double y, double z) { return this == X ? x : this == Y ? y : z; }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST)),
        VERTICAL(List.of(UP, DOWN));
        private final List<Direction> faces;
        Plane(List<Direction> faces) { this.faces = faces; }
        @Override public Iterator<Direction> iterator() { return faces.iterator(); }
        public boolean test(Direction d) { return faces.contains(d); }
        public java.util.stream.Stream<Direction> stream() { return faces.stream(); }
    }
}
