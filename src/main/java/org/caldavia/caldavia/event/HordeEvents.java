/*
 * Turns blocks broken on the server by players outside creative and spectator mode into noise that
 * draws nearby idle evolved zombies. onBlockBreak filters the event, and alertNearby passes the
 * position to every living EvolvedZombie without a target inside a cube around it.
 */
package org.caldavia.caldavia.event;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.entity.EvolvedZombie;

@Mod.EventBusSubscriber(modid = "caldavia", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HordeEvents {
    private HordeEvents() {
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!Config.hordeHearing) return;
        Player player = event.getPlayer();
        if (player == null || player.isCreative() || player.isSpectator()) return;

        Level level = player.level();
        if (level.isClientSide) return;

        alertNearby(level, event.getPos());
    }

    public static void alertNearby(Level level, BlockPos pos) {
        double r = Config.hearingRadius;
        // The broken block's unit box grows by the radius on every side, so the hearing area is a
        // cube, not a sphere; zombies already chasing a target are left alone.
        AABB box = new AABB(pos).inflate(r);
        List<EvolvedZombie> heard = level.getEntitiesOfClass(EvolvedZombie.class, box,
                z -> z.isAlive() && z.getTarget() == null);
        for (EvolvedZombie zombie : heard) {
            zombie.hearDisturbance(pos);
        }
    }
}
