// Stand-in for FML's FMLEnvironment: the side the host runs as (ModLoader sets CLIENT when it loads a client).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * This is mutable, and DEDICATED_SERVER until ModLoader sets CLIENT, unlike FML, where it is
     * final and fixed at launch.
     */
    public static volatile Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {
    }
}
