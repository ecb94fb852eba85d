// Stand-in for net.minecraft.sounds.SoundEvent: a sound id with variable (volume-scaled) or fixed hearing range.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvent {
    private final ResourceLocation location;
    private final float fixedRange;

    private SoundEvent(ResourceLocation location, float fixedRange) { this.location = location; this.fixedRange = fixedRange; }

    public static SoundEvent createVariableRangeEvent(ResourceLocation id) { return new SoundEvent(id, -1); }
    public static SoundEvent createFixedRangeEvent(ResourceLocation id, float range) { return new SoundEvent(id, range); }

    public ResourceLocation getLocation() { return location; }
    /** Hearing distance in blocks: the fixed range, or 16 blocks per unit of volume above 1. */
    public float getRange(float volume) { return fixedRange >= 0 ? fixedRange : volume > 1.0F ? 16.0F * volume : 16.0F; }
    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
