// Stand-in for net.minecraft.world.damagesource.DamageTypes: the vanilla damage types the host deals.
package net.minecraft.world.damagesource;

import static net.minecraft.tags.DamageTypeTags.*;

/**
 * Holds DamageType values with tags fixed in code, unlike the game's DamageTypes, whose registry
 * keys get their tags from data files.
 */
public final class DamageTypes {
    public static final DamageType GENERIC = new DamageType("generic");
    public static final DamageType GENERIC_KILL = new DamageType("genericKill", BYPASSES_INVULNERABILITY, BYPASSES_ARMOR);
    public static final DamageType MOB_ATTACK = new DamageType("mob");
    public static final DamageType PLAYER_ATTACK = new DamageType("player");
    public static final DamageType THROWN = new DamageType("thrown", IS_PROJECTILE);
    public static final DamageType ARROW = new DamageType("arrow", IS_PROJECTILE);
    public static final DamageType IN_FIRE = new DamageType("inFire", IS_FIRE);
    public static final DamageType ON_FIRE = new DamageType("onFire", IS_FIRE, BYPASSES_ARMOR);
    public static final DamageType LAVA = new DamageType("lava", IS_FIRE);
    public static final DamageType FALL = new DamageType("fall", IS_FALL, BYPASSES_ARMOR);
    public static final DamageType DROWN = new DamageType("drown", IS_DROWNING, BYPASSES_ARMOR);
    public static final DamageType EXPLOSION = new DamageType("explosion", IS_EXPLOSION);
    public static final DamageType IN_WALL = new DamageType("inWall", BYPASSES_ARMOR);

    private DamageTypes() {}
}
