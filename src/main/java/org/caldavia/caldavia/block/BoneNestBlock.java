package org.caldavia.caldavia.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** Bone nest block: a plain block with the properties ModBlocks gives it. */
public class BoneNestBlock extends Block {
    /**
     * All behaviour comes from the properties; nothing is overridden.
     */
    public BoneNestBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
