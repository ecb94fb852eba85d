// Stand-in for net.minecraft.world.effect.MobEffect: a status effect that changes one attribute per amplifier level.
package net.minecraft.world.effect;

import javax.annotation.Nullable;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.ai.attributes.Attribute;

public class MobEffect {
    private final String name;
    @Nullable private final Holder<Attribute> attribute;
    private final double amountPerLevel;
    private final boolean multiplyBase;

    /** amountPerLevel is added per level (amplifier + 1), either as a fraction of the value (multiplyBase) or as a flat amount. */
    public MobEffect(String name, @Nullable Holder<Attribute> attribute, double amountPerLevel, boolean multiplyBase) {
        this.name = name; this.attribute = attribute;
        this.amountPerLevel = amountPerLevel; this.multiplyBase = multiplyBase;
    }

    public String getDescriptionId() { return "effect.minecraft." + name; }

    public double modify(Holder<Attribute> a, int amplifier, double value) {
        if (a != attribute) return value;
        double amount = amountPerLevel * (amplifier + 1);
        return multiplyBase ? value * (1.0 + amount) : value + amount;
    }

    @Override public String toString() { return name; }
}
