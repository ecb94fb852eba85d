// Stand-in for net.minecraft.world.level.block.LiquidBlock: a still source of water or lava (no collision, replaceable).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;

public class LiquidBlock extends Block {
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) { super(properties.shape(Shapes.empty())); this.fluid = fluid; }

    /**
     * This is always a source, while the game's LiquidBlock has a LEVEL property for flowing
     * states.
     */
    @Override protected FluidState getFluidState(BlockState state) { return fluid.defaultFluidState(); }
    @Override protected boolean dropsItem(BlockState state) { return false; }
}
