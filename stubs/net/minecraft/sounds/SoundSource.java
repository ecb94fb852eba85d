// Stand-in for net.minecraft.sounds.SoundSource: the mixer category a sound plays in.
package net.minecraft.sounds;

public enum SoundSource {
    /**
     * getName lowercases the constant, giving records, blocks and players where Minecraft uses
     * record, block and player.
     */
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE;

    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
