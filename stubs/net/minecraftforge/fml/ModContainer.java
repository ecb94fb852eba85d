// Stand-in for FML's ModContainer: one loaded mod: its id, instance, mod event bus, configs and extension points.
package net.minecraftforge.fml;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus = new EventBus();
    private Object modInstance;
    /** Each config with its file name (null: the ModConfig's default name). */
    private final Map<ModConfig, String> configs = new LinkedHashMap<>();
    private final Map<ModConfig, CommentedFileConfig> files = new LinkedHashMap<>();
    private final Map<Class<?>, Supplier<?>> extensions = new LinkedHashMap<>();

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }


    void setModInstance(Object instance) {
        modInstance = instance;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }


    public void addConfig(ModConfig config, String fileName) {
        configs.put(config, fileName);
    }

    public <T> void registerExtensionPoint(Class<T> type, Supplier<T> supplier) {
        extensions.put(type, supplier);
    }

    public <T> Optional<T> getCustomExtension(Class<T> type) {
        Supplier<?> s = extensions.get(type);
        return s == null ? Optional.empty() : Optional.ofNullable(type.cast(s.get()));
    }

    /**
     * Reads gameDir/config/<file> (written with the defaults when missing), hands it to the spec, saves the corrected file, posts Loading.
     * The file saves itself whenever a value is set, as Forge's config files do.
     */
    void loadConfigs(Path gameDir) {
        for (Map.Entry<ModConfig, String> e : configs.entrySet()) {
            ModConfig config = e.getKey();
            // Every config goes under config here; Forge loads SERVER configs from each world's
            // serverconfig folder.
            Path path = gameDir.resolve("config").resolve(e.getValue() != null ? e.getValue() : config.getFileName());
            try {
                Files.createDirectories(path.getParent());
            } catch (IOException ex) {
                throw new IllegalStateException("Cannot create " + path.getParent(), ex);
            }
            CommentedFileConfig file = CommentedFileConfig.builder(path, TomlFormat.instance()).sync().autosave().preserveInsertionOrder().build();
            file.load();
            config.getSpec().acceptConfig(file);
            file.save();
            files.put(config, file);
            eventBus.post(new ModConfigEvent.Loading(config));
        }
    }

    /** Re-reads every loaded config file (edited on disk), as Forge does when it sees a change, and posts Reloading. */
    public void reloadConfigs() {
        for (Map.Entry<ModConfig, CommentedFileConfig> e : files.entrySet()) {
            e.getValue().load();
            e.getKey().getSpec().acceptConfig(e.getValue());
            e.getValue().save();
            eventBus.post(new ModConfigEvent.Reloading(e.getKey()));
        }
    }
}
