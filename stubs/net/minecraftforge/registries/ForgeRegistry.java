// Stand-in for Forge's ForgeRegistry: an insertion-ordered two-way map; its vanilla holder class is loaded on first lookup.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final String vanillaHolder;
    private volatile boolean bootstrapped;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    ForgeRegistry(ResourceLocation name, String vanillaHolder) {
        this.name = name;
        this.vanillaHolder = vanillaHolder;
    }

    /** Initialising the holder class runs the static fields that register the vanilla entries. */
    private void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        try {
            Class.forName(vanillaHolder, true, ForgeRegistry.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("vanilla holder " + vanillaHolder + " is missing", e);
        }
    }

    @Override
    @Nullable
    public synchronized ResourceLocation getKey(V value) {
        bootstrap();
        return byValue.get(value);
    }

    @Override
    @Nullable
    public synchronized V getValue(ResourceLocation key) {
        bootstrap();
        // A missing key gives null here for every registry, whereas Forge's defaulted registries,
        // such as blocks and items, return their default entry (air) instead.
        return byKey.get(key);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation key) {
        bootstrap();
        return byKey.containsKey(key);
    }

    @Override
    public synchronized Collection<V> getValues() {
        bootstrap();
        return Collections.unmodifiableCollection(new java.util.ArrayList<>(byKey.values()));
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        bootstrap();
        return Collections.unmodifiableSet(new java.util.LinkedHashSet<>(byKey.keySet()));
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (value == null) throw new NullPointerException("null value for " + key + " in " + name);
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate key " + key + " in registry " + name);
        if (byValue.containsKey(value)) throw new IllegalStateException("Value for " + key + " is already registered as " + byValue.get(value) + " in " + name);
        byKey.put(key, value);
        byValue.put(value, key);
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
