/*
 * Tells whether a tick cooldown has elapsed, treating NEVER as already ready.
 */
package org.caldavia.caldavia.hunt;

final class TickCooldown {
    static final long NEVER = Long.MIN_VALUE;

    private TickCooldown() {
    }

    static boolean ready(long now, long last, long cooldown) {
        if (last == NEVER) return true;
        return now >= last && now - last >= Math.max(0L, cooldown);
    }
}
