// Stand-in for net.minecraft.world.level.biome.Biome: a biome's climate (its base temperature).
package net.minecraft.world.level.biome;

public class Biome {
    private final float temperature;

    public Biome(float temperature) { this.temperature = temperature; }

    public float getBaseTemperature() { return temperature; }
}
