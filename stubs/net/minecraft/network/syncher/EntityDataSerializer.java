// Stand-in for net.minecraft.network.syncher.EntityDataSerializer: how a synched value type is copied (no network here).
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    T copy(T value);

    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }
}
