/*
 * Declares the block deferred register for the caldavia namespace with a single bone nest entry.
 * Its supplier copies bone block properties, then sets hardness to 1.2, blast resistance to 2.0
 * and the bone block sound type, and the block is built only when the registry runs that supplier.
 */
package org.caldavia.caldavia.registry;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.caldavia.caldavia.block.BoneNestBlock;

/** Deferred registry for Caldavia blocks. */
public final class ModBlocks {
    /** Deferred registry for Caldavia blocks. */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "caldavia");

    /** Bone nest block, built from bone block properties. */
    public static final RegistryObject<Block> BONE_NEST = BLOCKS.register(
            "bone_nest",
            () -> new BoneNestBlock(BlockBehaviour.Properties.ofFullCopy(Blocks.BONE_BLOCK)
                    .strength(1.2F, 2.0F)
                    .sound(SoundType.BONE_BLOCK)));

    /**
     * Static holder only; never instantiated.
     */
    private ModBlocks() {
    }
}
