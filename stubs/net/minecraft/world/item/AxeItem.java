// Stand-in for net.minecraft.world.item.AxeItem: an axe (tool and weapon); its kind is what matters here (instanceof checks).
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(Properties properties) { super(properties); }
}
