// Stand-in for net.minecraft.world.level.LightLayer: the two light kinds, sky and block.
package net.minecraft.world.level;

public enum LightLayer { SKY, BLOCK }
