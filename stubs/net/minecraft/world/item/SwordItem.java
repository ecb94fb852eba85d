// Stand-in for net.minecraft.world.item.SwordItem: a melee weapon; its kind is what matters here (instanceof checks).
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(Properties properties) { super(properties); }
}
