// Stand-in for net.minecraft.world.item.ArmorItem: a wearable armour piece for one body slot.
package net.minecraft.world.item;

public class ArmorItem extends Item {
    private final Type type;

    public ArmorItem(Type type, Properties properties) { super(properties); this.type = type; }
    public Type getType() { return type; }

    public enum Type { HELMET, CHESTPLATE, LEGGINGS, BOOTS }
}
