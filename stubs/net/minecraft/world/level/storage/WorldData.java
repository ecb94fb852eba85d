// Stand-in for net.minecraft.world.level.storage.WorldData: the world's level data, difficulty and game rules.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;

public class WorldData {
    private final ServerLevelData overworld = new ServerLevelData();
    private final GameRules gameRules = new GameRules();
    /**
     * Always NORMAL in this stub, which has no setDifficulty as Minecraft's WorldData does.
     */
    private Difficulty difficulty = Difficulty.NORMAL;

    public ServerLevelData overworldData() { return overworld; }
    public GameRules getGameRules() { return gameRules; }
    public Difficulty getDifficulty() { return difficulty; }
}
