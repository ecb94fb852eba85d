// Stand-in for net.minecraft.server.PlayerAdvancements: one player's advancement progress; completing one is announced in chat.
package net.minecraft.server;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Progress is kept only in memory, while the game saves it for each player. Every completion is
 * announced, with no check of the advancement's display or the announceAdvancements game rule.
 */
public class PlayerAdvancements {
    private final ServerPlayer owner;
    private final Map<ResourceLocation, AdvancementProgress> progress = new HashMap<>();
    private final Set<ResourceLocation> done = new LinkedHashSet<>();

    public PlayerAdvancements(ServerPlayer owner) { this.owner = owner; }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement.id(), k -> new AdvancementProgress(advancement.value()));
    }

    /** Grants one criterion; returns true when it was newly granted. Completing the advancement tells every player. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress p = getOrStartProgress(advancement);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        if (!wasDone && p.isDone() && done.add(advancement.id())) {
            String title = advancement.value().title().map(Component::getString).orElse(advancement.id().toString());
            Component message = Component.literal(owner.getName().getString() + " has made the advancement [" + title + "]");
            for (ServerPlayer player : owner.server.getPlayerList().getPlayers()) player.sendSystemMessage(message);
            if (!owner.server.getPlayerList().getPlayers().contains(owner)) owner.sendSystemMessage(message);
        }
        return true;
    }

}
