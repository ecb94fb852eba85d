// Stand-in for net.minecraft.core.HolderLookup: the registry lookup passed to save/load code (ids resolve through ForgeRegistries here).
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
