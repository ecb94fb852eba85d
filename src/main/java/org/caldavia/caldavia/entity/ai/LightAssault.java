package org.caldavia.caldavia.entity.ai;

/** Centralized rules for the light fixture assault behaviour. */
public final class LightAssault {

    /** Minimum horizontal distance (2.75 blocks) for a lunge. */
    public static final double MIN_HORIZONTAL_SQR = 2.75D * 2.75D;

    /** Maximum horizontal distance (8 blocks) for a lunge. */
    public static final double MAX_HORIZONTAL_SQR = 8.0D * 8.0D;

    private LightAssault() {}

    /**
     * All conditions must hold; every bound is inclusive. The leap threshold of 0.45 matches
     * LeapSkillGoal.
     */
    public static boolean canLunge(double leapGene, boolean onGround, boolean spiderActive,
            boolean cooldownReady, double horizontalDistanceSqr, double verticalDistance) {
        // Horizontal range is 2.75 to 8 blocks; vertical offset must lie between -1.25 and 4.
        return leapGene >= 0.45D && onGround && !spiderActive && cooldownReady
            && horizontalDistanceSqr >= MIN_HORIZONTAL_SQR
            && horizontalDistanceSqr <= MAX_HORIZONTAL_SQR
            && verticalDistance >= -1.25D && verticalDistance <= 4.0D;
    }

    /** Claw progress per hit: a lunge at the fixture counts three, a plain hit one. */
    public static int clawProgress(boolean lungedAtFixture) {
        return lungedAtFixture ? 3 : 1;
    }
}
