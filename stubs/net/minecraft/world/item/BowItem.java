// Stand-in for net.minecraft.world.item.BowItem: a bow; its kind is what matters here (instanceof checks).
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) { super(properties); }
}
