// Stand-in for net.minecraft.world.level.block.state.BlockState: an interned (block, property values) pair and its queries.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private static final Map<List<Object>, BlockState> INTERNED = new ConcurrentHashMap<>();
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;

    private BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { this.owner = owner; this.values = values; }

    /** [host] the unique state of owner with these values (so == works like in the game). */
    public static BlockState of(Block owner, Map<Property<?>, Comparable<?>> values) {
        Map<Property<?>, Comparable<?>> copy = java.util.Collections.unmodifiableMap(new LinkedHashMap<>(values));
        return INTERNED.computeIfAbsent(List.of(owner, copy), k -> new BlockState(owner, copy));
    }

    public Block getBlock() { return owner; }
    public boolean is(Block block) { return owner == block; }
    public boolean is(TagKey<Block> tag) { return owner.getTags().contains(tag); }
    public boolean isAir() { return owner.properties().isAir; }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.getValueClass().cast(v);
    }
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (!property.getPossibleValues().contains(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
        Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return of(owner, copy);
    }

    public VoxelShape getShape(@Nullable BlockGetter level, @Nullable BlockPos pos) { return owner.getShape(this, level, pos); }
    public VoxelShape getCollisionShape(@Nullable BlockGetter level, @Nullable BlockPos pos) { return owner.getCollisionShape(this, level, pos); }
    public boolean blocksMotion() { return owner.properties().hasCollision; }
    /**
     * Judged from the collision and replaceable flags, while the game's isSolid looks at the size
     * of the collision shape.
     */
    public boolean isSolid() { return owner.properties().hasCollision && !owner.properties().replaceable; }
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction face) { return BlockBehaviour.coversFace(getCollisionShape(level, pos), face); }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return owner.properties().destroyTime; }
    public int getLightEmission() { return owner.properties().lightEmission.applyAsInt(this); }
    public int getLightEmission(BlockGetter level, BlockPos pos) { return getLightEmission(); }
    public FluidState getFluidState() { return owner.getFluidState(this); }
    public boolean canBeReplaced() { return owner.properties().replaceable; }
    public boolean canSurvive(LevelReader level, BlockPos pos) { return owner.canSurvive(this, level, pos); }
    /** [host] what breaking this state drops: one of the item of its block (empty when it drops nothing or has no item). */
    public ItemStack getDrop() { return owner.dropsItem(this) ? new ItemStack(owner.asItem()) : ItemStack.EMPTY; }
    public SoundType getSoundType() { return owner.properties().soundType; }
    public SoundType getSoundType(LevelReader level, BlockPos pos, @Nullable Entity entity) { return getSoundType(); }

    @Override public String toString() {
        if (values.isEmpty()) return owner.toString();
        return owner + values.entrySet().stream().map(e -> e.getKey().getName() + "=" + e.getValue())
                .collect(Collectors.joining(",", "[", "]"));
    }
}
