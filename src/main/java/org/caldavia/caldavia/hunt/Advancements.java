package org.caldavia.caldavia.hunt;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

/** Grants the mod's code-only advancements (their single criterion is never triggered otherwise). */
public final class Advancements {
    private Advancements() {
    }

    /**
     * Grants every remaining criterion of caldavia:{@code id}. Does nothing when the server has no
     * such advancement or the player already holds it, so repeated calls are harmless.
     */
    public static void award(ServerPlayer player, String id) {
        // Only the caldavia namespace is looked up; id is the path part.
        AdvancementHolder holder = player.server.getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath("caldavia", id));
        // null when the server has no advancement under that id.
        if (holder == null) return;
        PlayerAdvancements advancements = player.getAdvancements();
        AdvancementProgress progress = advancements.getOrStartProgress(holder);
        if (progress.isDone()) return;
        // Copied first, since awarding a criterion changes the progress being read.
        List<String> remaining = new ArrayList<>();
        for (String criterion : progress.getRemainingCriteria()) remaining.add(criterion);
        // Awarding the last remaining criterion completes the advancement.
        for (String criterion : remaining) advancements.award(holder, criterion);
    }
}
