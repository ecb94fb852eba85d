package org.caldavia.caldavia.hunt;

/** Picks a siege tactic from a defense snapshot and spreads attackers over approach lanes. */
public final class SiegePlan {
    public enum Tactic {
        DIRECT,       // no dominant defense: narrow spread around the weak side
        BLACKOUT,     // heavily lit: spread all around
        BREACH,       // many barriers: three tight lanes on the weak side
        HIGH_GROUND,  // elevated base: flank both sides of the weak side
        ENCIRCLE      // many hazards: spread all around
    }

    /** Stages of a siege. */
    public enum Stage {
        MUSTER,
        ENCIRCLE,
        ASSAULT,
        WITHDRAW
    }

    public record DefenseSnapshot(int lights, int barriers, int hazards, int elevation) {
        public DefenseSnapshot {
            lights = Math.max(0, lights);
            barriers = Math.max(0, barriers);
            hazards = Math.max(0, hazards);
            elevation = Math.max(0, elevation);
        }
    }

    private SiegePlan() {
    }

    /** The first matching threshold wins. */
    public static Tactic choose(DefenseSnapshot defense) {
        if (defense.lights() >= 8) return Tactic.BLACKOUT;
        if (defense.elevation() >= 5) return Tactic.HIGH_GROUND;
        if (defense.hazards() >= 6) return Tactic.ENCIRCLE;
        if (defense.barriers() >= 10) return Tactic.BREACH;
        return Tactic.DIRECT;
    }

    /**
     * Approach angle for attacker slot {@code index} out of {@code total}, laid out around
     * {@code weakAngle} according to the tactic.
     */
    public static double laneAngle(Tactic tactic, double weakAngle, int index, int total) {
        // A total of zero or less counts as one slot, and floorMod wraps negative or large indices
        // into range.
        int count = Math.max(1, total);
        int i = Math.floorMod(index, count);
        return switch (tactic) {
            // This spreads slots evenly over 0.32 radians centered on the weak angle, e.g. 3 slots
            // get offsets -0.16, 0 and +0.16.
            case DIRECT -> weakAngle + centered(i, count) * 0.32;
            case BLACKOUT -> weakAngle + Math.PI * 2.0 * i / count;
            // Slots repeat over offsets -0.42, 0 and +0.42 radians.
            case BREACH -> weakAngle + (i % 3 - 1) * 0.42;
            case HIGH_GROUND -> {
                // Alternate slots a quarter turn to either side of the weak angle.
                double sign = i % 2 == 0 ? Math.PI / 2.0 : -Math.PI / 2.0;
                // Each side gets about half the slots, spread over 0.45 radians.
                yield weakAngle + sign + centered(i / 2, Math.max(1, (count + 1) / 2)) * 0.45;
            }
            case ENCIRCLE -> weakAngle + Math.PI * 2.0 * i / count;
        };
    }

    /** Advances one stage; WITHDRAW is final. */
    public static Stage next(Stage stage) {
        return switch (stage) {
            case MUSTER -> Stage.ENCIRCLE;
            case ENCIRCLE -> Stage.ASSAULT;
            case ASSAULT, WITHDRAW -> Stage.WITHDRAW;
        };
    }

    private static double centered(int index, int count) {
        if (count <= 1) return 0.0;
        // This maps 0 to count-1 onto -0.5 to +0.5.
        return index / (double) (count - 1) - 0.5;
    }
}
