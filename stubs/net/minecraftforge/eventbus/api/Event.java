// Stand-in for Forge's Event: base of every posted event, with the cancel flag of cancelable events.
package net.minecraftforge.eventbus.api;

public abstract class Event {
    /**
     * Lacks Forge's setCanceled method.
     */
    private boolean canceled;

    public boolean isCancelable() {
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

}
