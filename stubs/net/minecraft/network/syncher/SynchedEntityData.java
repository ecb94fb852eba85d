// Stand-in for net.minecraft.network.syncher.SynchedEntityData: an entity's typed value table indexed by per-class-chain ids.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    /** Highest id handed out per class; a subclass continues after its nearest superclass that defined ids. */
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Object owner;
    private final Object[] values;
    private final EntityDataAccessor<?>[] accessors;
    /**
     * Never cleared in this stub, unlike Minecraft, which resets it when the dirty values are
     * packed for sending.
     */
    private boolean dirty;

    private SynchedEntityData(Object owner, EntityDataAccessor<?>[] accessors, Object[] values) {
        this.owner = owner; this.accessors = accessors; this.values = values;
    }

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID.containsKey(owner)) id = LAST_ID.get(owner) + 1;
        else {
            id = 0;
            for (Class<?> c = owner.getSuperclass(); c != null; c = c.getSuperclass())
                if (LAST_ID.containsKey(c)) { id = LAST_ID.get(c) + 1; break; }
        }
        if (id > 254) throw new IllegalArgumentException("Data value id is too big with " + id + "! (Max is 254)");
        LAST_ID.put(owner, id);
        return serializer.createAccessor(id);
    }

    private void check(EntityDataAccessor<?> a) {
        if (a.getId() >= values.length || accessors[a.getId()] == null)
            throw new IllegalArgumentException("Data value id " + a.getId() + " is not defined for " + owner.getClass().getSimpleName());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> a) { check(a); return (T) values[a.getId()]; }

    public <T> void set(EntityDataAccessor<T> a, T value) { set(a, value, false); }

    public <T> void set(EntityDataAccessor<T> a, T value, boolean force) {
        check(a);
        if (force || !java.util.Objects.equals(values[a.getId()], value)) {
            values[a.getId()] = a.serializer().copy(value);
            dirty = true;
            if (owner instanceof SyncedDataHolder h) h.onSyncedDataUpdated(a);
        }
    }

    public boolean isDirty() { return dirty; }

    public static class Builder {
        private final Object owner;
        private final Map<Integer, EntityDataAccessor<?>> accessors = new HashMap<>();
        private final Map<Integer, Object> defaults = new HashMap<>();

        public Builder(Object owner) { this.owner = owner; }

        public <T> Builder define(EntityDataAccessor<T> a, T value) {
            if (accessors.containsKey(a.getId())) throw new IllegalArgumentException("Duplicate id value for " + a.getId() + "!");
            accessors.put(a.getId(), a);
            defaults.put(a.getId(), value);
            return this;
        }

        public SynchedEntityData build() {
            int size = accessors.keySet().stream().mapToInt(Integer::intValue).max().orElse(-1) + 1;
            EntityDataAccessor<?>[] acc = new EntityDataAccessor<?>[size];
            Object[] vals = new Object[size];
            for (int i = 0; i < size; i++) {
                if (!accessors.containsKey(i))
                    throw new IllegalStateException("Entity " + owner.getClass().getSimpleName() + " has not defined synched data value " + i);
                acc[i] = accessors.get(i); vals[i] = defaults.get(i);
            }
            return new SynchedEntityData(owner, acc, vals);
        }
    }
}
