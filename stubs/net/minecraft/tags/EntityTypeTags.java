// Stand-in for net.minecraft.tags.EntityTypeTags: the vanilla entity_type tag keys (membership is declared by each tagged EntityType<?>).
package net.minecraft.tags;

import net.minecraft.world.entity.EntityType;

public final class EntityTypeTags {
    public static final TagKey<EntityType<?>> UNDEAD = TagKey.vanilla("entity_type", "undead");
    public static final TagKey<EntityType<?>> ZOMBIES = TagKey.vanilla("entity_type", "zombies");

    private EntityTypeTags() {}
}
