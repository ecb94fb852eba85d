// Stand-in for net.minecraft.world.level.storage.ServerLevelData: a level's clock and weather.
package net.minecraft.world.level.storage;

/**
 * This stub is a concrete class; Minecraft's ServerLevelData is an interface.
 */
public class ServerLevelData {
    private long gameTime, dayTime;
    private boolean raining;

    public long getGameTime() { return gameTime; }
    public void setGameTime(long time) { gameTime = time; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long time) { dayTime = time; }
    public boolean isRaining() { return raining; }
    public void setRaining(boolean raining) { this.raining = raining; }
}
