// Stand-in for net.minecraft.network.syncher.EntityDataSerializers: the serializers of the value types entities synch.
package net.minecraft.network.syncher;


public final class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> INT = v -> v;
    public static final EntityDataSerializer<Float> FLOAT = v -> v;
    public static final EntityDataSerializer<Boolean> BOOLEAN = v -> v;

    private EntityDataSerializers() {}
}
