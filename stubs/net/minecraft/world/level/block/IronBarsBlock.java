// Stand-in for net.minecraft.world.level.block.IronBarsBlock: a thin full-height pane that joins neighbours (glass panes).
package net.minecraft.world.level.block;

public class IronBarsBlock extends FenceBlock {
    public IronBarsBlock(Properties properties) { super(properties, 1, 16); }
}
