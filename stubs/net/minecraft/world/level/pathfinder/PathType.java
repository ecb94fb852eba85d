// Stand-in for the host's PathType: kinds of grid cell a mob may stand in, each with its default path malus.
package net.minecraft.world.level.pathfinder;

public enum PathType {
    /**
     * Far fewer types than the host's PathType.
     */
    BLOCKED(-1), OPEN(0), WALKABLE(0), WALKABLE_DOOR(0), FENCE(-1), LAVA(-1), WATER(8), WATER_BORDER(8),
    DANGER_FIRE(8), DAMAGE_FIRE(16), DOOR_WOOD_CLOSED(-1), DOOR_OPEN(0);

    private final float malus;

    PathType(float malus) { this.malus = malus; }

    /** Default malus (negative = impassable); Mob.getPathfindingMalus falls back to it. */
    public float getMalus() { return malus; }
}
