// Stand-in for the game's AbstractZombieRenderer: a living renderer over a zombie model with the zombie texture (the armour models are taken; worn armour is not drawn here).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.ZombieModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.monster.Zombie;

public abstract class AbstractZombieRenderer<T extends Zombie, M extends ZombieModel<T>> extends LivingEntityRenderer<T, M> {
    private static final ResourceLocation ZOMBIE_LOCATION = ResourceLocation.withDefaultNamespace("textures/entity/zombie/zombie.png");

    protected AbstractZombieRenderer(EntityRendererProvider.Context context, M model, M innerArmor, M outerArmor) {
        super(context, model, 0.5F);
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) { return ZOMBIE_LOCATION; }
}
