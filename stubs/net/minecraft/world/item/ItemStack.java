// Stand-in for net.minecraft.world.item.ItemStack: a count of one item with damage and custom name, saved as {id, count, components}.
package net.minecraft.world.item;

import java.util.Objects;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((ItemLike) null, 0);
    @Nullable private final Item item;
    private int count, damage;
    @Nullable private Component customName;

    public ItemStack(ItemLike item) { this(item, 1); }
    public ItemStack(ItemLike item, int count) { this.item = item == null ? null : item.asItem(); this.count = count; }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void setCount(int n) { count = n; }
    public void grow(int n) { setCount(count + n); }
    public void shrink(int n) { grow(-n); }
    public ItemStack split(int n) {
        int taken = Math.min(n, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }
    public int getMaxStackSize() { return getItem().getMaxStackSize(); }
    public boolean isStackable() { return getMaxStackSize() > 1 && !isDamaged(); }

    public int getMaxDamage() { return getItem().getMaxDamage(); }
    public boolean isDamageableItem() { return getItem().canBeDepleted(); }
    public int getDamageValue() { return damage; }
    public void setDamageValue(int d) { damage = Math.max(0, Math.min(d, getMaxDamage())); }
    public boolean isDamaged() { return isDamageableItem() && damage > 0; }

    public Component getHoverName() { return customName != null ? customName : getItem().getName(this); }
    public boolean hasCustomHoverName() { return customName != null; }
    public void setHoverName(@Nullable Component name) { customName = name; }

    public ItemStack copy() { return copyWithCount(getCount()); }
    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack c = new ItemStack(item, n);
        c.damage = damage; c.customName = customName;
        return c;
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) { return getItem().use(level, player, hand); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return isSameItem(a, b) && a.damage == b.damage && Objects.equals(a.customName == null ? null : a.customName.getString(),
                b.customName == null ? null : b.customName.getString());
    }
    public static boolean matches(ItemStack a, ItemStack b) { return a.getCount() == b.getCount() && isSameItemSameComponents(a, b); }

    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        if (id == null) throw new IllegalStateException("Item not registered: " + item);
        tag.putString("id", id.toString());
        tag.putInt("count", count);
        CompoundTag components = new CompoundTag();
        if (damage > 0) components.putInt("minecraft:damage", damage);
        if (customName != null) components.putString("minecraft:custom_name", customName.getString());
        if (!components.isEmpty()) tag.put("components", components);
        return tag;
    }
    public Tag saveOptional(HolderLookup.Provider registries) { return isEmpty() ? new CompoundTag() : save(registries); }

    /** Reads what save wrote; a missing or unknown id (or no count) gives EMPTY. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        ResourceLocation id = ResourceLocation.tryParse(tag.getString("id"));
        Item it = id == null || tag.getString("id").isEmpty() ? null : ForgeRegistries.ITEMS.getValue(id);
        if (it == null || it == Items.AIR) return EMPTY;
        ItemStack s = new ItemStack(it, tag.contains("count", Tag.TAG_ANY_NUMERIC) ? tag.getInt("count") : 1);
        CompoundTag components = tag.getCompound("components");
        s.damage = components.getInt("minecraft:damage");
        if (components.contains("minecraft:custom_name", Tag.TAG_STRING)) s.customName = Component.literal(components.getString("minecraft:custom_name"));
        return s.isEmpty() ? EMPTY : s;
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
