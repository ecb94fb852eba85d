// Stand-in for net.minecraft.world.level.biome.MobSpawnSettings: a biome's monster spawn list = vanilla zombie + the forge:add_spawns biome modifiers on the classpath.
package net.minecraft.world.level.biome;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;

public final class MobSpawnSettings {
    public record SpawnerData(EntityType<?> type, int weight, int minCount, int maxCount) {}

    private static List<JsonObject> modifiers;

    private MobSpawnSettings() {}

    /** The monster spawners of a biome (entity types resolved through the registry at call time). */
    public static List<SpawnerData> monsters(Holder<Biome> biome) {
        List<SpawnerData> out = new ArrayList<>();
        // Only the zombie entry is built in; the game's default monster list also holds spiders,
        // skeletons, creepers and others.
        out.add(new SpawnerData(EntityType.ZOMBIE, 95, 4, 4));
        for (JsonObject m : modifiers()) {
            // Only forge:add_spawns modifiers are applied here; other modifier types, such as
            // forge:remove_spawns, are ignored.
            if (!"forge:add_spawns".equals(m.has("type") ? m.get("type").getAsString() : "") || !matches(biome, m.get("biomes"))) continue;
            JsonElement sp = m.get("spawners");
            for (JsonElement e : sp == null ? List.<JsonElement>of() : sp.isJsonArray() ? sp.getAsJsonArray().asList() : List.of(sp)) {
                JsonObject o = e.getAsJsonObject();
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.parse(o.get("type").getAsString()));
                if (type != null && ForgeRegistries.ENTITY_TYPES.getKey(type) != null)
                    out.add(new SpawnerData(type, o.get("weight").getAsInt(), o.get("minCount").getAsInt(), o.get("maxCount").getAsInt()));
            }
        }
        return out;
    }

    private static synchronized List<JsonObject> modifiers() {
        if (modifiers == null) {
            modifiers = new ArrayList<>();
            for (JsonElement e : MinecraftServer.readDataJson("forge/biome_modifier").values()) if (e.isJsonObject()) modifiers.add(e.getAsJsonObject());
        }
        return modifiers;
    }

    private static boolean matches(Holder<Biome> biome, JsonElement sel) {
        if (sel == null) return false;
        if (sel.isJsonArray()) {
            for (JsonElement e : sel.getAsJsonArray()) if (matches(biome, e)) return true;
            return false;
        }
        if (!sel.isJsonPrimitive()) return false;
        String s = sel.getAsString();
        if (s.startsWith("#")) return biome.is(TagKey.<Biome>create(Biomes.REGISTRY, ResourceLocation.parse(s.substring(1))));
        return biome.is(ResourceKey.<Biome>create(Biomes.REGISTRY, ResourceLocation.parse(s)));
    }
}
