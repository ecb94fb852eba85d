// Stand-in for net.minecraft.util.datafix.DataFixTypes: names the data kind of saved data (no data fixing is done here).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL, PLAYER, ENTITY_CHUNK, SAVED_DATA_COMMAND_STORAGE, SAVED_DATA_RAIDS
}
