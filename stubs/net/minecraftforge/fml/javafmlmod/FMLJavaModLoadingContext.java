// Stand-in for FML's FMLJavaModLoadingContext: what a mod's constructor gets: its mod bus, config and extension-point registration.
package net.minecraftforge.fml.javafmlmod;

import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.config.ModConfig;

public class FMLJavaModLoadingContext {
    private static final ThreadLocal<FMLJavaModLoadingContext> CURRENT = new ThreadLocal<>();
    private final ModContainer container;

    public FMLJavaModLoadingContext(ModContainer container) {
        this.container = container;
    }

    /** The context of the mod being constructed on this thread. */
    public static FMLJavaModLoadingContext get() {
        FMLJavaModLoadingContext c = CURRENT.get();
        if (c == null) throw new IllegalStateException("No mod is being constructed");
        return c;
    }

    /** Host: ModLoader marks the context current while it runs the mod's constructor. */
    public static void setCurrent(FMLJavaModLoadingContext context) {
        if (context == null) CURRENT.remove();
        else CURRENT.set(context);
    }

    public IEventBus getModEventBus() {
        return container.getEventBus();
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        container.addConfig(new ModConfig(type, spec, container.getModId()), null);
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        // The ModConfig keeps the default file name, unlike FML, which builds it with fileName.
        container.addConfig(new ModConfig(type, spec, container.getModId()), fileName);
    }

    public <T> void registerExtensionPoint(Class<T> type, Supplier<T> supplier) {
        container.registerExtensionPoint(type, supplier);
    }

}
