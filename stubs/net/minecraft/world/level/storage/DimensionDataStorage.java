// Stand-in for net.minecraft.world.level.storage.DimensionDataStorage: one SavedData per name per level, read from and saved to <name>.dat in the level's data folder.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    /** The data stored under name, created with the factory's constructor the first time there is none, in memory or saved. */
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        T data = get(factory, name);
        if (data == null) {
            data = factory.constructor().get();
            cache.put(name, data);
        }
        return data;
    }

    /** The data in memory, else the saved file read through the factory's deserializer, else null. */
    @SuppressWarnings("unchecked")
    @Nullable
    public <T extends SavedData> T get(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data != null) return (T) data;
        Path file = dataFolder.resolve(name + ".dat");
        if (!Files.isRegularFile(file)) return null;
        try {
            // The factory's DataFixTypes is ignored here. The host upgrades old data through it
            // before deserializing.
            data = factory.deserializer().apply(NbtIo.read(file).getCompound("data"), registries);
        } catch (IOException e) {
            // A failed read throws here. The host's storage logs it and returns null.
            throw new UncheckedIOException(e);
        }
        cache.put(name, data);
        return (T) data;
    }

    /** Writes each data that is dirty to <name>.dat through its own save, then marks it clean. */
    public void save() throws IOException {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            CompoundTag tag = new CompoundTag();
            tag.put("data", e.getValue().save(new CompoundTag(), registries));
            NbtIo.write(tag, dataFolder.resolve(e.getKey() + ".dat"));
            e.getValue().setDirty(false);
        }
    }
}
