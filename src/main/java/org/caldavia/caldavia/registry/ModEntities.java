package org.caldavia.caldavia.registry;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.entity.SeveredLimb;
import org.caldavia.caldavia.entity.ThrownItemProjectile;

/** Deferred registry for Caldavia entity types. */
public final class ModEntities {
    /** Deferred registry for Caldavia entity types. */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "caldavia");

    /** Hostile spawn with the vanilla zombie's standing bounds; crawl bounds come from the entity. */
    public static final RegistryObject<EntityType<EvolvedZombie>> EVOLVED_ZOMBIE = ENTITY_TYPES.register(
            "evolved_zombie",
            () -> EntityType.Builder.of(EvolvedZombie::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.95F)
                    .build("evolved_zombie"));

    /** A cut-off arm or leg lying where it fell. */
    public static final RegistryObject<EntityType<SeveredLimb>> SEVERED_LIMB = ENTITY_TYPES.register(
            "severed_limb",
            () -> EntityType.Builder.<SeveredLimb>of(SeveredLimb::new, MobCategory.MISC)
                    .sized(0.35F, 0.35F)
                    .build("severed_limb"));

    /** Loot thrown by a zombie with the throw skill. */
    public static final RegistryObject<EntityType<ThrownItemProjectile>> THROWN_ITEM = ENTITY_TYPES.register(
            "thrown_item",
            () -> EntityType.Builder.<ThrownItemProjectile>of(ThrownItemProjectile::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F)
                    .build("thrown_item"));

    /**
     * Private so the class only holds registry constants; ENTITY_TYPES must be attached to the mod
     * event bus before any of these can be resolved with get().
     */
    private ModEntities() {
    }
}
