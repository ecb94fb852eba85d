/*
 * Sets the mod up from its constructor and then serves two mod-bus events. The constructor
 * attaches the deferred registers for entities, blocks, items and sounds to the mod event bus and
 * registers the COMMON config. It subscribes this class's static handlers on the mod bus and the
 * command class on the game bus, and adds client wiring only on a client. Once the registers have
 * been filled, the mod bus fires the attribute and spawn-placement events, and both handlers use
 * the evolved zombie type from the entity register attached here.
 */
package org.caldavia.caldavia;

import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.caldavia.caldavia.client.ClientSetup;
import org.caldavia.caldavia.command.CaldaviaCommands;
import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.registry.ModBlocks;
import org.caldavia.caldavia.registry.ModEntities;
import org.caldavia.caldavia.registry.ModItems;
import org.caldavia.caldavia.registry.ModSounds;

/** Mod entry: attaches the registries, the config, the entity setup, commands and client setup. */
@Mod("caldavia")
public class Caldavia {
    public Caldavia(FMLJavaModLoadingContext context) {
        IEventBus modBus = context.getModEventBus();
        ModEntities.ENTITY_TYPES.register(modBus);
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModSounds.SOUND_EVENTS.register(modBus);
        // COMMON, so the client's config screen edits the same values the server reads.
        context.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
        // Registering the class object subscribes its static @SubscribeEvent methods; both
        // handlers below take mod-bus events.
        modBus.register(Caldavia.class);
        // Commands go on the game bus, where RegisterCommandsEvent fires, not on the mod bus.
        MinecraftForge.EVENT_BUS.register(CaldaviaCommands.class);
        // Keeps renderer and config-screen classes from being touched on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) ClientSetup.register(modBus, context);
    }

    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        // A custom living entity type needs its attribute set supplied here before any instance
        // can be created.
        event.put(ModEntities.EVOLVED_ZOMBIE.get(), EvolvedZombie.createAttributes().build());
    }

    /** Natural spawns (the biome modifier's entry) stand on the ground under the monster rules. */
    @SubscribeEvent
    public static void onSpawnPlacements(SpawnPlacementRegisterEvent event) {
        // REPLACE puts this placement in place of any already registered for the type.
        // MOTION_BLOCKING_NO_LEAVES takes the spawn height from the highest solid block, ignoring
        // leaves.
        event.register(ModEntities.EVOLVED_ZOMBIE.get(), SpawnPlacementTypes.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Monster::checkMonsterSpawnRules,
                SpawnPlacementRegisterEvent.Operation.REPLACE);
    }
}
