// Stand-in for net.minecraft.world.item.TridentItem: a throwable trident; its kind is what matters here (instanceof checks).
package net.minecraft.world.item;

public class TridentItem extends Item {
    public TridentItem(Properties properties) { super(properties); }
}
