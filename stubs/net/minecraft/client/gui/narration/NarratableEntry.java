// Stand-in for the game's NarratableEntry: marks GUI elements the narrator could read (no narrator here).
package net.minecraft.client.gui.narration;

/**
 * Empty here; the game's interface also declares narration methods.
 */
public interface NarratableEntry {
}
