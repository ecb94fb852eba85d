// Stand-in for net.minecraft.tags.DamageTypeTags: the vanilla damage_type tag keys (membership is declared by each tagged DamageType).
package net.minecraft.tags;

import net.minecraft.world.damagesource.DamageType;

/**
 * Only a subset of the game's damage type tag keys; the game defines many more.
 */
public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = TagKey.vanilla("damage_type", "bypasses_invulnerability");
    public static final TagKey<DamageType> BYPASSES_ARMOR = TagKey.vanilla("damage_type", "bypasses_armor");
    public static final TagKey<DamageType> IS_PROJECTILE = TagKey.vanilla("damage_type", "is_projectile");
    public static final TagKey<DamageType> IS_FIRE = TagKey.vanilla("damage_type", "is_fire");
    public static final TagKey<DamageType> IS_FALL = TagKey.vanilla("damage_type", "is_fall");
    public static final TagKey<DamageType> IS_DROWNING = TagKey.vanilla("damage_type", "is_drowning");
    public static final TagKey<DamageType> IS_EXPLOSION = TagKey.vanilla("damage_type", "is_explosion");

    private DamageTypeTags() {}
}
