// Stand-in for FML's FMLClientSetupEvent: posted on the mod bus when a client is loaded.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/**
 * There is no enqueueWork here, unlike FML, where this extends ParallelDispatchEvent.
 */
public class FMLClientSetupEvent extends Event {
}
