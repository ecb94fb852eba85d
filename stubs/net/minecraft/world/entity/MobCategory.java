// Stand-in for net.minecraft.world.entity.MobCategory: the spawn groups of entity types.
package net.minecraft.world.entity;

/**
 * Minecraft's constants also carry spawn caps and despawn distances; these carry nothing.
 */
public enum MobCategory { MONSTER, CREATURE, AMBIENT, WATER_CREATURE, WATER_AMBIENT, MISC }
