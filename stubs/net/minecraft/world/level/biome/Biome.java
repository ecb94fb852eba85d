// Stand-in for net.minecraft.world.level.biome.Biome: a biome's climate (temperature, precipitation).
package net.minecraft.world.level.biome;

public class Biome {
    private final float temperature;
    private final boolean precipitation;

    public Biome(float temperature, boolean precipitation) { this.temperature = temperature; this.precipitation = precipitation; }

    public float getBaseTemperature() { return temperature; }
    public boolean hasPrecipitation() { return precipitation; }
}
