// Stand-in for net.minecraft.world.level.ItemLike (here in world.item as the contract puts it): anything that stands for an Item.
package net.minecraft.world.item;

public interface ItemLike {
    Item asItem();
}
