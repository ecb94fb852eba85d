// Stand-in for net.minecraft.world.entity.ai.attributes.AttributeMap: an entity's attribute instances, made from its type's supplier.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.Holder;

public class AttributeMap {
    private final Map<Holder<Attribute>, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        // Builds every instance up front, where Minecraft's map creates each one from the supplier
        // on first request.
        for (Holder<Attribute> a : supplier.values().keySet()) instances.put(a, supplier.createInstance(a));
    }

    @Nullable public AttributeInstance getInstance(Holder<Attribute> a) { return instances.get(a); }
    public boolean hasAttribute(Holder<Attribute> a) { return instances.containsKey(a); }
    public Collection<AttributeInstance> getInstances() { return instances.values(); }

    public double getValue(Holder<Attribute> a) {
        AttributeInstance i = instances.get(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + a.value());
        return i.getValue();
    }

    public double getBaseValue(Holder<Attribute> a) {
        AttributeInstance i = instances.get(a);
        if (i == null) throw new IllegalArgumentException("Can't find attribute " + a.value());
        return i.getBaseValue();
    }
}
