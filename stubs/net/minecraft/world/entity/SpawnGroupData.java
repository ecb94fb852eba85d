// Stand-in for net.minecraft.world.entity.SpawnGroupData: data shared by mobs spawned as a group (marker).
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
