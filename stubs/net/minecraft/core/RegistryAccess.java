// Stand-in for net.minecraft.core.RegistryAccess: the level's registry view; registries themselves live in ForgeRegistries.
package net.minecraft.core;

public class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess EMPTY = new RegistryAccess();
}
