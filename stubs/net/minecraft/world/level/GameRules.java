// Stand-in for net.minecraft.world.level.GameRules: the boolean game rules the host and mod read, with their defaults.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.server.MinecraftServer;

/**
 * Only four boolean rules exist in this stub; the game also has integer rules and many more
 * boolean ones.
 */
public class GameRules {
    public static final Key<BooleanValue> RULE_MOBGRIEFING = new Key<>("mobGriefing", true);
    public static final Key<BooleanValue> RULE_DOMOBSPAWNING = new Key<>("doMobSpawning", true);
    public static final Key<BooleanValue> RULE_DAYLIGHT = new Key<>("doDaylightCycle", true);
    public static final Key<BooleanValue> RULE_DOBLOCKDROPS = new Key<>("doTileDrops", true);

    private final Map<Key<?>, BooleanValue> values = new HashMap<>();

    public boolean getBoolean(Key<BooleanValue> key) { return getRule(key).get(); }
    @SuppressWarnings("unchecked")
    public <T extends BooleanValue> T getRule(Key<T> key) { return (T) values.computeIfAbsent(key, k -> new BooleanValue(k.defaultValue)); }

    public static final class Key<T> {
        private final String id;
        private final boolean defaultValue;

        Key(String id, boolean defaultValue) { this.id = id; this.defaultValue = defaultValue; }
        public String getId() { return id; }
        @Override public String toString() { return id; }
    }

    public static class BooleanValue {
        private boolean value;

        BooleanValue(boolean value) { this.value = value; }
        public boolean get() { return value; }
        /**
         * The server argument is ignored in this stub; the game's set also runs the rule's change
         * callback with it.
         */
        public void set(boolean value, @Nullable MinecraftServer server) { this.value = value; }
        @Override public String toString() { return String.valueOf(value); }
    }
}
