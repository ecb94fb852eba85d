// Stand-in for net.minecraft.network.chat.CommonComponents: shared GUI captions (translated through Language).
package net.minecraft.network.chat;

public final class CommonComponents {
    public static final Component GUI_DONE = Component.translatable("gui.done");

    private CommonComponents() {}
}
