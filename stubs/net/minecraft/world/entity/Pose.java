// Stand-in for net.minecraft.world.entity.Pose: body poses that choose an entity's dimensions.
package net.minecraft.world.entity;

/**
 * Minecraft's Pose has more values, such as SPIN_ATTACK.
 */
public enum Pose { STANDING, FALL_FLYING, SLEEPING, SWIMMING, CROUCHING, DYING }
