// Stand-in for Forge's ForgeRegistries: the game's registries the mod uses, each filled with vanilla entries on first lookup.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Only four registries exist in this stub; Forge's ForgeRegistries also holds fluids, block entity
 * types, menus and many more.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = create("sound_event", "net.minecraft.sounds.SoundEvents");
    public static final IForgeRegistry<Block> BLOCKS = create("block", "net.minecraft.world.level.block.Blocks");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = create("entity_type", "net.minecraft.world.entity.EntityType");
    public static final IForgeRegistry<Item> ITEMS = create("item", "net.minecraft.world.item.Items");

    private ForgeRegistries() {
    }

    private static <V> IForgeRegistry<V> create(String name, String vanillaHolder) {
        return new ForgeRegistry<>(ResourceLocation.withDefaultNamespace(name), vanillaHolder);
    }
}
