// Stand-in for the game's EntityModelSet: bakes a fresh ModelPart tree for a model layer (the vanilla layers the mod uses).
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.model.HumanoidModel;

public class EntityModelSet {
    /**
     * Knows only the three zombie layers below.
     */
    private final Map<ModelLayerLocation, Supplier<ModelPart>> layers = Map.of(
            ModelLayers.ZOMBIE, () -> HumanoidModel.createMesh(0.0F, 64, 64),
            ModelLayers.ZOMBIE_INNER_ARMOR, () -> HumanoidModel.createMesh(0.5F, 64, 32),
            ModelLayers.ZOMBIE_OUTER_ARMOR, () -> HumanoidModel.createMesh(1.0F, 64, 32));

    public ModelPart bakeLayer(ModelLayerLocation location) {
        Supplier<ModelPart> layer = layers.get(location);
        if (layer == null) throw new IllegalArgumentException("No model for layer " + location);
        return layer.get();
    }
}
