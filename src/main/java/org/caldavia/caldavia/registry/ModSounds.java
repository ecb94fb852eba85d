/*
 * Registers the zombie sound events in the caldavia namespace through one deferred register: each
 * of the three voice families gets ambient, hurt, death and call events plus a distant call, and
 * evolved zombies get a breathing event. SOUND_EVENTS must stay declared above the constants,
 * because static fields initialise in textual order and each constant calls register during that
 * initialisation; moved below them, it would still be null.
 */
package org.caldavia.caldavia.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Registers the zombie sound events. */
public final class ModSounds {
    /** Deferred registry for Caldavia sound events. */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "caldavia");

    /**
     * Each name is both the registry path and the sound id under the caldavia namespace, so it
     * must match the key used in the sound definitions.
     */
    public static final RegistryObject<SoundEvent> ROTTED_AMBIENT = register("zombie.rotted.ambient");
    public static final RegistryObject<SoundEvent> ROTTED_HURT = register("zombie.rotted.hurt");
    public static final RegistryObject<SoundEvent> ROTTED_DEATH = register("zombie.rotted.death");
    public static final RegistryObject<SoundEvent> ROTTED_CALL = register("zombie.rotted.call");
    /**
     * Distant calls use the fixed-range helper, unlike the other four events of each family.
     */
    public static final RegistryObject<SoundEvent> ROTTED_DISTANT = registerDistant("zombie.rotted.distant");

    public static final RegistryObject<SoundEvent> SPLIT_AMBIENT = register("zombie.split_throat.ambient");
    public static final RegistryObject<SoundEvent> SPLIT_HURT = register("zombie.split_throat.hurt");
    public static final RegistryObject<SoundEvent> SPLIT_DEATH = register("zombie.split_throat.death");
    public static final RegistryObject<SoundEvent> SPLIT_CALL = register("zombie.split_throat.call");
    public static final RegistryObject<SoundEvent> SPLIT_DISTANT = registerDistant("zombie.split_throat.distant");

    public static final RegistryObject<SoundEvent> RABID_AMBIENT = register("zombie.rabid.ambient");
    public static final RegistryObject<SoundEvent> RABID_HURT = register("zombie.rabid.hurt");
    public static final RegistryObject<SoundEvent> RABID_DEATH = register("zombie.rabid.death");
    public static final RegistryObject<SoundEvent> RABID_CALL = register("zombie.rabid.call");
    public static final RegistryObject<SoundEvent> RABID_DISTANT = registerDistant("zombie.rabid.distant");

    /** Breathing sound for evolved zombies. */
    public static final RegistryObject<SoundEvent> EVOLVED_BREATHING =
            register("zombie.evolved.breathing");

    private ModSounds() {
    }

    /**
     * Builds the id from the same name used as registry path, so zombie.rotted.hurt becomes
     * caldavia:zombie.rotted.hurt; the event is variable-range, so how far it carries follows the
     * volume it is played at.
     */
    private static RegistryObject<SoundEvent> register(String name) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("caldavia", name);
        // The supplier runs only when the register fires, so the event is created lazily and the
        // returned object resolves to it afterwards.
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(id));
    }

    private static RegistryObject<SoundEvent> registerDistant(String name) {
        // Fixed 64-block range, independent of volume.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("caldavia", name);
        return SOUND_EVENTS.register(name,
                () -> SoundEvent.createFixedRangeEvent(id, 64.0F));
    }
}
