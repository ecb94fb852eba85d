// Stand-in for FML's FMLCommonSetupEvent: posted on the mod bus after registration, on both sides.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

/**
 * There is no enqueueWork here, unlike FML, where this extends ParallelDispatchEvent.
 */
public class FMLCommonSetupEvent extends Event {
}
