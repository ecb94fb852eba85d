package org.caldavia.caldavia.registry;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.caldavia.caldavia.item.MuskBombItem;

/** Deferred registry for Caldavia items. */
public final class ModItems {
    /** Deferred registry for Caldavia items. */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "caldavia");

    /** Masks the user's scent trail for a while. */
    public static final RegistryObject<Item> MUSK_BOMB = ITEMS.register(
            "musk_bomb",
            () -> new MuskBombItem(new Item.Properties().stacksTo(16)));

    /**
     * Private so the class only holds registry constants; ITEMS must be attached to the mod event
     * bus before MUSK_BOMB can be resolved with get().
     */
    private ModItems() {
    }
}
