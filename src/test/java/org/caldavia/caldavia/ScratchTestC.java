package org.caldavia.caldavia;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.caldavia.caldavia.entity.EvolvedZombie;
class ScratchTestC {
    @org.junit.jupiter.api.RepeatedTest(40) void loot() {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = HordeBehaviourTest.night(s);
            EvolvedZombie z = HordeBehaviourTest.zombie(l, 0, 0, 0);
            ItemEntity rock = new ItemEntity(l, 5.5, 0, 0.5, new ItemStack(Items.COBBLESTONE, 2));
            l.addFreshEntity(rock);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 40; i++) { s.tickServer();
                var p = z.getNavigation().getPath();
                StringBuilder nodes = new StringBuilder();
                if (p != null) for (int k = 0; k < p.getNodeCount(); k++) nodes.append(p.getNode(k).asBlockPos().toShortString()).append(k == p.getNextNodeIndex() ? "*" : "").append(";");
                sb.append(i + " z=" + z.position() + " item=" + rock.position() + " " + rock.blockPosition().toShortString() + " path=" + nodes + " wanted=" + z.getMoveControl().getWantedX() + "," + z.getMoveControl().getWantedZ() + "\n");
            }
            if (!z.hasThrowAmmo()) System.out.println("FAILCASE\n" + sb);
        }
    }
}
