/*
 * Checks that a den visit raises an evolved zombie's mutation by a fixed step, clamps the result
 * at an upper bound, and never lowers a value that is already above that bound.
 */
package org.caldavia.caldavia.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

import org.caldavia.caldavia.TestHost;
import org.caldavia.caldavia.registry.ModEntities;

class DenMutateTest {
    @Test
    void denVisitsRaiseMutationUpToTheCapButNeverLowerIt() {
        try (MinecraftServer server = TestHost.server()) {
            // Each pair is a starting value and the expected result. From 0.20 the value rises by
            // 0.06. From 0.58 it stops at the 0.60 cap. From 0.95, already over the cap, it stays
            // as it is.
            float[][] cases = {{0.20F, 0.26F}, {0.58F, 0.60F}, {0.95F, 0.95F}};
            for (float[] c : cases) {
                EvolvedZombie zombie = ModEntities.EVOLVED_ZOMBIE.get().create(server.overworld());
                // The start value goes in by saving the zombie's full tag, overwriting Mutation
                // and loading the tag back.
                CompoundTag tag = zombie.saveWithoutId(new CompoundTag());
                tag.putFloat("Mutation", c[0]);
                zombie.load(tag);
                zombie.denMutate();
                assertEquals(c[1], zombie.getMutation(), 1e-5, "from " + c[0]);
            }
        }
    }
}
