// Stand-in for net.minecraft.world.damagesource.DamageType: a kind of damage with its message id and tag memberships.
package net.minecraft.world.damagesource;

import java.util.Set;
import net.minecraft.tags.TagKey;

public record DamageType(String msgId, Set<TagKey<DamageType>> tags) {
    @SafeVarargs
    public DamageType(String msgId, TagKey<DamageType>... tags) { this(msgId, Set.of(tags)); }

    public boolean is(TagKey<DamageType> tag) { return tags.contains(tag); }
}
