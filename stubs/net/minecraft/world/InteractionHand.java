// Stand-in for net.minecraft.world.InteractionHand: which hand an action uses.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
