// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeInstance: one entity's base value of one attribute.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public class AttributeInstance {
    private final Holder<Attribute> attribute;
    private double baseValue;

    public AttributeInstance(Holder<Attribute> attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = attribute.value().sanitizeValue(baseValue);
    }

    public Holder<Attribute> getAttribute() { return attribute; }
    public double getBaseValue() { return baseValue; }
    public void setBaseValue(double v) { baseValue = attribute.value().sanitizeValue(v); }
    /**
     * Gives the base value alone; Minecraft's getValue also applies the instance's modifiers.
     */
    public double getValue() { return baseValue; }
}
