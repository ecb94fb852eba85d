// Stand-in for net.minecraft.server.ServerAdvancementManager: the advancements read from data/<ns>/advancement/**.json on the classpath.
package net.minecraft.server;

import com.google.gson.JsonElement;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    /**
     * Reads the advancements once, when constructed; the game reloads them from data packs on
     * /reload.
     */
    public ServerAdvancementManager() {
        for (Map.Entry<ResourceLocation, JsonElement> e : MinecraftServer.readDataJson("advancement").entrySet()) {
            try {
                advancements.put(e.getKey(), new AdvancementHolder(e.getKey(), Advancement.fromJson(e.getValue().getAsJsonObject())));
            } catch (RuntimeException ex) {
                System.err.println("Couldn't load advancement " + e.getKey() + ": " + ex);
            }
        }
    }

    @Nullable public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }
}
