// Stand-in for net.minecraft.advancements.Advancement: an advancement's parent, title, criteria (name -> trigger id) and requirements.
package net.minecraft.advancements;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public record Advancement(Optional<ResourceLocation> parent, Optional<Component> title, Map<String, String> criteria, List<List<String>> requirements) {
    /** Reads the advancement JSON format (parent, display.title as text or {"translate"}, criteria, requirements; default: every criterion). */
    public static Advancement fromJson(JsonObject json) {
        Optional<ResourceLocation> parent = json.has("parent") ? Optional.of(ResourceLocation.parse(json.get("parent").getAsString())) : Optional.empty();
        Optional<Component> title = Optional.empty();
        if (json.has("display") && json.getAsJsonObject("display").has("title")) {
            JsonElement t = json.getAsJsonObject("display").get("title");
            // Of an object title, only translate or text is read; the game's component parsing
            // keeps the other fields, which are dropped here.
            title = Optional.of(t.isJsonPrimitive() ? Component.literal(t.getAsString())
                    : t.getAsJsonObject().has("translate") ? Component.translatable(t.getAsJsonObject().get("translate").getAsString())
                    : Component.literal(t.getAsJsonObject().has("text") ? t.getAsJsonObject().get("text").getAsString() : ""));
        }
        Map<String, String> criteria = new LinkedHashMap<>();
        if (json.has("criteria")) for (var e : json.getAsJsonObject("criteria").entrySet()) {
            JsonObject c = e.getValue().getAsJsonObject();
            // A missing trigger becomes minecraft:impossible here; the game rejects such a
            // criterion, as trigger is required.
            criteria.put(e.getKey(), c.has("trigger") ? c.get("trigger").getAsString() : "minecraft:impossible");
        }
        List<List<String>> requirements = new ArrayList<>();
        if (json.has("requirements")) for (JsonElement group : json.getAsJsonArray("requirements")) {
            List<String> any = new ArrayList<>();
            for (JsonElement n : group.getAsJsonArray()) any.add(n.getAsString());
            requirements.add(any);
        } else for (String name : criteria.keySet()) requirements.add(List.of(name));
        return new Advancement(parent, title, Map.copyOf(criteria), List.copyOf(requirements));
    }
}
