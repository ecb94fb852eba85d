package org.caldavia.caldavia.client;

import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.caldavia.caldavia.registry.ModEntities;

/** Client-only wiring: entity renderers and the config screen offered to the mods list. */
public final class ClientSetup {

    /**
     * Static holder; never instantiated.
     */
    private ClientSetup() {
    }

    /** Called by the mod's constructor on a client, with the mod event bus. */
    public static void register(IEventBus modBus, FMLJavaModLoadingContext context) {
        // The renderer event is fired on the mod bus, so the listener must go there.
        modBus.addListener(ClientSetup::onRegisterRenderers);
        // The mods list calls the factory each time, and each call opens a fresh screen that
        // returns to the parent.
        context.registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory((mc, parent) -> new ModConfigScreen(parent)));
    }

    private static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.EVOLVED_ZOMBIE.get(), EvolvedZombieRenderer::new);
        event.registerEntityRenderer(ModEntities.SEVERED_LIMB.get(), SeveredLimbRenderer::new);
        event.registerEntityRenderer(ModEntities.THROWN_ITEM.get(), ThrownItemRenderer::new);
    }
}
