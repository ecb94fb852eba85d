package org.caldavia.caldavia;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.caldavia.caldavia.entity.EvolvedZombie;
class ScratchTestC {
    void dump(MinecraftServer s, EvolvedZombie z, int n) {
        for (int i = 0; i < n; i++) { s.tickServer();
            if (i < 20 || i % 5 == 0) System.out.println("T" + i + " " + z.position() + " goals=" + z.goalSelector.getRunningGoals().map(g -> g.getGoal().getClass().getSimpleName()).toList() + " nav=" + z.getNavigation().isDone() + " tgt=" + z.getTarget());
        }
    }
    @Test void recoil() {
        Config.lightHunting = false;
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = HordeBehaviourTest.night(s);
            l.setBlockAndUpdate(new BlockPos(1, 0, 0), Blocks.TORCH.defaultBlockState());
            EvolvedZombie z = HordeBehaviourTest.zombie(l, 0, 0);
            System.out.println("fear " + Config.lightFearEnabled + " light " + l.getBrightness(net.minecraft.world.level.LightLayer.BLOCK, new BlockPos(0,0,0)) + " torch " + l.getBlockState(new BlockPos(1,0,0)));
            for (int i = 0; i < 30; i++) { s.tickServer(); System.out.println(i + " " + z.position() + z.isFlinching() + " " + z.goalSelector.getRunningGoals().map(g -> g.getGoal().getClass().getSimpleName()).toList()); }
        }
    }
    @org.junit.jupiter.api.RepeatedTest(6) void thrower() {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = HordeBehaviourTest.night(s);
            EvolvedZombie z = HordeBehaviourTest.zombie(l, 0, 0, 0, 6);
            l.addFreshEntity(new ItemEntity(l, 0.5, 0, 0.5, new ItemStack(Items.COBBLESTONE, 3)));
            s.tickServer(); s.tickServer(); s.tickServer();
            ServerPlayer p = TestHost.player(s, "Target", 14.5, 0, 0.5);
            z.setTarget(p);
            for (int i = 0; i < 40 && p.getHealth() == p.getMaxHealth(); i++) {
                s.tickServer();
                for (var t : l.getEntitiesOfClass(org.caldavia.caldavia.entity.ThrownItemProjectile.class, new net.minecraft.world.phys.AABB(-20, -5, -20, 20, 10, 20)))
                    System.out.println(i + " proj " + t.position() + " " + t.getDeltaMovement());
                if (i % 5 == 0) System.out.println(i + " z " + z.position() + " tgt " + z.getTarget() + " " + z.goalSelector.getRunningGoals().map(g -> g.getGoal().getClass().getSimpleName()).toList());
            }
            System.out.println("health " + p.getHealth() + " ammo " + z.hasThrowAmmo());
        }
    }
    @Test void pack() {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = HordeBehaviourTest.night(s);
            EvolvedZombie leader = HordeBehaviourTest.zombie(l, 0, 0), a = HordeBehaviourTest.zombie(l, 3, 0), b = HordeBehaviourTest.zombie(l, 0, 3);
            a.setPackLeader(leader); b.setPackLeader(leader);
            leader.discard();
            System.out.println("leader " + leader.getUUID() + " a " + a.getUUID() + "/" + a.getId() + " b " + b.getUUID() + "/" + b.getId());
            for (int i = 0; i < 420; i++) { s.tickServer(); if (i % 20 == 0 && i > 360) System.out.println(i + " " + a.getPackLeaderId() + " " + b.getPackLeaderId() + " " + a.position() + b.position() + " " + a.hasFreshDisturbance() + a.hasFreshTargetMemory() + " " + a.goalSelector.getRunningGoals().map(g -> g.getGoal().getClass().getSimpleName()).toList()); }
        }
    }
    @Test void water() {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = HordeBehaviourTest.night(s);
            for (int x = -3; x <= 3; x++) for (int z = -3; z <= 3; z++) for (int y = -3; y <= -1; y++)
                if (y == -1)
                    l.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.WATER.defaultBlockState());
            EvolvedZombie z = HordeBehaviourTest.zombie(l, 0, 0);
            z.moveTo(0.5, -1, 0.5, 0, 0);
            dump(s, z, 150);
            System.out.println(z.isInWater());
        }
    }
}
