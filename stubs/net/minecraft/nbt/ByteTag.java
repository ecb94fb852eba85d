// Stand-in for net.minecraft.nbt.ByteTag: an immutable NBT byte.
package net.minecraft.nbt;

public final class ByteTag extends NumericTag {
    private final byte data;

    public static final ByteTag ZERO = new ByteTag((byte) 0), ONE = new ByteTag((byte) 1);
    public static ByteTag valueOf(boolean b) { return b ? ONE : ZERO; }
    private ByteTag(byte data) { this.data = data; }
    /**
     * Builds a new tag on every call, unlike Minecraft, which returns cached instances for all 256
     * byte values.
     */
    public static ByteTag valueOf(byte data) { return new ByteTag(data); }
    @Override public byte getId() { return TAG_BYTE; }
    @Override public Number getAsNumber() { return data; }
    @Override public String getAsString() { return data + "b"; }
}
