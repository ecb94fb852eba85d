// Stand-in for net.minecraft.world.entity.EntityType: a kind of entity with its factory, category, size and tags.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import javax.annotation.Nullable;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        @Nullable T create(EntityType<T> type, Level level);
    }

    public static final EntityType<Zombie> ZOMBIE = register("zombie",
            Builder.<Zombie>of(Zombie::new, MobCategory.MONSTER).sized(0.6F, 1.95F).eyeHeight(1.74F), EntityTypeTags.UNDEAD, EntityTypeTags.ZOMBIES);
    public static final EntityType<Player> PLAYER = register("player",
            Builder.<Player>createNothing(MobCategory.MISC).sized(0.6F, 1.8F).eyeHeight(1.62F));
    public static final EntityType<ItemEntity> ITEM = register("item",
            Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F).eyeHeight(0.2125F));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;
    private final String builtId;
    private final Set<TagKey<EntityType<?>>> tags = new HashSet<>();

    EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune, String builtId) {
        this.factory = factory; this.category = category; this.dimensions = dimensions; this.fireImmune = fireImmune; this.builtId = builtId;
    }

    @SafeVarargs
    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder, TagKey<EntityType<?>>... tags) {
        EntityType<T> type = builder.build(name);
        type.tags.addAll(Set.of(tags));
        ForgeRegistries.ENTITY_TYPES.register(ResourceLocation.withDefaultNamespace(name), type);
        return type;
    }

    @Nullable
    public T create(Level level) { return factory.create(this, level); }

    public MobCategory getCategory() { return category; }
    public EntityDimensions getDimensions() { return dimensions; }
    public float getWidth() { return dimensions.width(); }
    public float getHeight() { return dimensions.height(); }
    public boolean fireImmune() { return fireImmune; }
    /**
     * Matches only the tags passed to register here, so ZOMBIE is in exactly two tags; in the game
     * membership comes from tag data bound to the registry.
     */
    public boolean is(TagKey<EntityType<?>> tag) { return tags.contains(tag); }

    @Nullable
    public ResourceLocation getKey() { return ForgeRegistries.ENTITY_TYPES.getKey(this); }

    public String getDescriptionId() {
        ResourceLocation key = getKey();
        return key != null ? "entity." + key.getNamespace() + "." + key.getPath() : "entity.minecraft." + builtId;
    }

    /** The translated name; without a language entry (the host ships no vanilla language file) the id in words, e.g. "Zombie". */
    public Component getDescription() {
        String key = getDescriptionId();
        if (Language.getInstance().has(key)) return Component.translatable(key);
        StringBuilder name = new StringBuilder();
        for (String w : key.substring(key.lastIndexOf('.') + 1).split("_"))
            if (!w.isEmpty()) name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return Component.literal(name.toString());
    }

    @Override public String toString() {
        ResourceLocation key = getKey();
        return key != null ? key.toString() : builtId;
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) { this.factory = factory; this.category = category; }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) { return new Builder<>(factory, category); }
        public static <T extends Entity> Builder<T> createNothing(MobCategory category) { return new Builder<>((t, l) -> null, category); }

        public Builder<T> sized(float width, float height) {
            dimensions = EntityDimensions.scalable(width, height);
            return this;
        }

        public Builder<T> eyeHeight(float eye) { dimensions = dimensions.withEyeHeight(eye); return this; }
        public Builder<T> fireImmune() { fireImmune = true; return this; }

        public EntityType<T> build(String id) { return new EntityType<>(factory, category, dimensions, fireImmune, id); }
    }
}
