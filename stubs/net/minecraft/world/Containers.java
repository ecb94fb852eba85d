// Stand-in for net.minecraft.world.Containers: spills an item stack into the world as item entities.
package net.minecraft.world;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    /** Splits the stack into handfuls of 10-30 that fly out with a small random push. */
    public static void dropItemStack(Level level, double x, double y, double z, ItemStack stack) {
        RandomSource r = level.getRandom();
        while (!stack.isEmpty()) {
            ItemEntity item = new ItemEntity(level, x + (r.nextDouble() - 0.5) * 0.5, y, z + (r.nextDouble() - 0.5) * 0.5,
                    stack.split(r.nextInt(21) + 10));
            item.setDeltaMovement(r.nextGaussian() * 0.05, r.nextGaussian() * 0.05 + 0.2, r.nextGaussian() * 0.05);
            level.addFreshEntity(item);
        }
    }
}
