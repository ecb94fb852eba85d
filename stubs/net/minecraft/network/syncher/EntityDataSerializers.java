// Stand-in for net.minecraft.network.syncher.EntityDataSerializers: the serializers of the value types entities synch.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.item.ItemStack;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Byte> BYTE = v -> v;
    public static final EntityDataSerializer<Integer> INT = v -> v;
    public static final EntityDataSerializer<Long> LONG = v -> v;
    public static final EntityDataSerializer<Float> FLOAT = v -> v;
    public static final EntityDataSerializer<Boolean> BOOLEAN = v -> v;
    public static final EntityDataSerializer<String> STRING = v -> v;
    public static final EntityDataSerializer<Component> COMPONENT = v -> v;
    public static final EntityDataSerializer<Optional<Component>> OPTIONAL_COMPONENT = v -> v;
    public static final EntityDataSerializer<ItemStack> ITEM_STACK = ItemStack::copy;
    public static final EntityDataSerializer<BlockPos> BLOCK_POS = v -> v;
    public static final EntityDataSerializer<Optional<BlockPos>> OPTIONAL_BLOCK_POS = v -> v;
    public static final EntityDataSerializer<Direction> DIRECTION = v -> v;
    public static final EntityDataSerializer<Optional<UUID>> OPTIONAL_UUID = v -> v;
    public static final EntityDataSerializer<CompoundTag> COMPOUND_TAG = CompoundTag::copy;
    public static final EntityDataSerializer<Pose> POSE = v -> v;

    private EntityDataSerializers() {}
}
