/*
 * Drives the per-level hunt data from server ticks: at the end of each server level tick,
 * PlayerTrail is ticked before DenData, and when a server level unloads its PlayerTrail is
 * dropped. Client levels and the start phase of each tick are ignored.
 */
package org.caldavia.caldavia.event;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.caldavia.caldavia.hunt.DenData;
import org.caldavia.caldavia.hunt.PlayerTrail;

@Mod.EventBusSubscriber(modid = "caldavia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HuntEvents {
    private HuntEvents() {
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        PlayerTrail.get(level).tick(level);
        DenData.get(level).tick(level);
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            PlayerTrail.forget(level);
        }
    }
}
