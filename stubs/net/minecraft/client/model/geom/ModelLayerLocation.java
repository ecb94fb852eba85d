// Stand-in for the game's ModelLayerLocation: names one baked model layer (model id + layer name).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public record ModelLayerLocation(ResourceLocation model, String layer) {
    public ResourceLocation getModel() { return model; }


    @Override
    public String toString() { return model + "#" + layer; }
}
