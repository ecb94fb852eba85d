package org.caldavia.caldavia.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.hunt.PlayerTrail;

/**
 * Musk Bomb: the user's scent near them is wiped and no new trail is laid for
 * muskDurationSeconds. One is used up per throw outside creative.
 */
public class MuskBombItem extends Item {
    /**
     * The widest radius a scout scans for trail points (FollowTrailGoal: 14 + 18 at a scout gene of
     * 1), so no scout standing where the user stood finds a fresh point of theirs.
     */
    public static final double MASK_RADIUS = 32.0;

    public MuskBombItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Scent trails live in server-side data, so masking and using up the item happen only on
        // the server.
        if (level instanceof ServerLevel sl) {
            PlayerTrail.get(sl).mask(player.getUUID(), player.position(), MASK_RADIUS,
                    Config.muskDurationSeconds * 20, sl.getGameTime());
            // Creative players keep the stack.
            if (!player.isCreative()) stack.shrink(1);
        }
        // The client reports success and the server reports consume, both holding the same stack.
        return level.isClientSide ? InteractionResultHolder.success(stack) : InteractionResultHolder.consume(stack);
    }
}
