// Stand-in for net.minecraft.world.item.CrossbowItem: a crossbow; its kind is what matters here (instanceof checks).
package net.minecraft.world.item;

public class CrossbowItem extends Item {
    public CrossbowItem(Properties properties) { super(properties); }
}
