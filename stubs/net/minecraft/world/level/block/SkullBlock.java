// Stand-in for net.minecraft.world.level.block.SkullBlock: a floor skull with 16 rotations.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class SkullBlock extends Block {
    public static final IntegerProperty ROTATION = BlockStateProperties.ROTATION_16;

    /**
     * Takes no skull type, unlike the game's constructor, which also takes a SkullBlock.Type.
     */
    public SkullBlock(Properties properties) { super(properties.shape(box(4, 0, 4, 12, 8, 12))); }

    @Override protected void createBlockStateDefinition(List<Property<?>> properties) { properties.add(ROTATION); }
}
