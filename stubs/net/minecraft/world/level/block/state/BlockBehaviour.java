// Stand-in for net.minecraft.world.level.block.state.BlockBehaviour: block settings (Properties) and the per-state hooks blocks override.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    /** Outline (selection) shape, block-local. */
    protected VoxelShape getShape(BlockState state, @Nullable BlockGetter level, @Nullable BlockPos pos) { return properties.shape; }
    /**
     * Takes no CollisionContext, unlike the game's method, so the shape here cannot depend on the
     * colliding entity.
     */
    protected VoxelShape getCollisionShape(BlockState state, @Nullable BlockGetter level, @Nullable BlockPos pos) {
        return properties.hasCollision ? getShape(state, level, pos) : Shapes.empty();
    }
    protected FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }
    /** Checked when a neighbour changes; a block that cannot survive is broken. */
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) { return true; }
    protected boolean dropsItem(BlockState state) { return true; }
    protected Block lootSource() { return properties.drops != null ? properties.drops : (Block) this; }

    /** True when the shape covers the whole face of the unit cube on side dir. */
    protected static boolean coversFace(VoxelShape shape, Direction dir) {
        Direction.Axis a = dir.getAxis();
        boolean positive = dir.getStepX() + dir.getStepY() + dir.getStepZ() > 0;
        double plane = positive ? 1.0 : 0.0;
        for (AABB b : shape.toAabbs()) {
            boolean touches = positive ? b.max(a) >= plane - 1e-7 && b.min(a) < plane : b.min(a) <= 1e-7 && b.max(a) > 0;
            if (!touches) continue;
            boolean full = true;
            for (Direction.Axis o : Direction.Axis.values()) {
                if (o != a && (b.min(o) > 1e-7 || b.max(o) < 1 - 1e-7)) { full = false; break; }
            }
            if (full) return true;
        }
        return false;
    }

    public static class Properties {
        float destroyTime;
        SoundType soundType = SoundType.STONE;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        boolean hasCollision = true, replaceable, isAir;
        VoxelShape shape = Shapes.block();
        @Nullable Block drops;

        public static Properties of() { return new Properties(); }
        public static Properties ofFullCopy(BlockBehaviour block) {
            Properties p = new Properties(), o = block.properties;
            p.destroyTime = o.destroyTime; p.soundType = o.soundType;
            p.lightEmission = o.lightEmission; p.hasCollision = o.hasCollision;
            p.replaceable = o.replaceable; p.isAir = o.isAir; p.shape = o.shape;
            return p;
        }
        /**
         * explosionResistance is ignored, while the game's Properties stores it.
         */
        public Properties strength(float destroyTime, float explosionResistance) { this.destroyTime = destroyTime; return this; }
        public Properties strength(float both) { return strength(both, both); }
        public Properties instabreak() { return strength(0.0F); }
        public Properties sound(SoundType sound) { this.soundType = sound; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> emission) { this.lightEmission = emission; return this; }
        public Properties noCollission() { hasCollision = false; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties air() { isAir = true; shape = Shapes.empty(); return this; }
        public Properties dropsLike(Block block) { drops = block; return this; }
        /** [host] the block-local outline shape (collision too unless noCollission). */
        public Properties shape(VoxelShape shape) { this.shape = shape; return this; }
    }
}
