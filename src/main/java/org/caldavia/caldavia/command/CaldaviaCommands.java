/*
 * Builds one operator-only command tree, needing permission level 2, whenever the game bus asks
 * for commands. The simulate branch forwards to SimulationRunner, which holds the run state: start
 * runs in the source's own dimension, stop refuses when nothing runs, and status only reports. The
 * siege branch asks the level's DenData to start a test campaign against the executing player at
 * their block position. A negative campaign id means nothing started. Each handler returns 1 on
 * success and 0 on failure as the command result.
 */
package org.caldavia.caldavia.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.caldavia.caldavia.Config;
import org.caldavia.caldavia.hunt.DenData;
import org.caldavia.caldavia.simulation.SimulationRunner;

/**
 * Operator commands: /caldavia simulate &lt;ticks&gt; [batch] | stop | status fast-forwards the
 * source's dimension, and /caldavia siege [size] starts a test campaign on the player running it.
 */
public final class CaldaviaCommands {
    /** No per-tick cap by default: SimulationRunner's wall-clock budget alone limits each real tick. */
    private static final int DEFAULT_BATCH = Integer.MAX_VALUE;

    private CaldaviaCommands() {
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // "stop" and "status" cannot parse as an integer, so they never clash with the ticks
        // argument beside them.
        dispatcher.register(Commands.literal("caldavia")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("simulate")
                        .then(Commands.literal("stop").executes(ctx -> stop(ctx.getSource())))
                        .then(Commands.literal("status").executes(ctx -> status(ctx.getSource())))
                        // A batch below 1 would keep the run alive while simulating nothing.
                        .then(Commands.argument("ticks", IntegerArgumentType.integer(1))
                                .executes(ctx -> simulate(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "ticks"), DEFAULT_BATCH))
                                .then(Commands.argument("batch", IntegerArgumentType.integer(1))
                                        .executes(ctx -> simulate(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "ticks"),
                                                IntegerArgumentType.getInteger(ctx, "batch"))))))
                .then(Commands.literal("siege")
                        // Left out, the size is what a den of strength 1 sends on a found-event.
                        .executes(ctx -> siege(ctx.getSource(), Config.foundHordeBase))
                        .then(Commands.argument("size", IntegerArgumentType.integer(1, 14))
                                .executes(ctx -> siege(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "size"))))));
    }

    /**
     * For example, "/caldavia simulate 1200" arrives with ticks 1200 and batch Integer.MAX_VALUE.
     */
    private static int simulate(CommandSourceStack source, int ticks, int batch) {
        SimulationRunner.start(source.getLevel().dimension(), ticks, batch);
        // true lets the message also reach other operators and the log.
        source.sendSuccess(() -> Component.literal("Simulating " + ticks + " ticks in "
                + source.getLevel().dimension().location() + "."), true);
        return 1;
    }

    private static int stop(CommandSourceStack source) {
        // Checked first so that stopping an idle runner fails and returns 0 instead of reporting
        // success.
        if (!SimulationRunner.running()) {
            source.sendFailure(Component.literal("No simulation is running."));
            return 0;
        }
        SimulationRunner.stop();
        // Reports the runner's status as it stands after the stop.
        source.sendSuccess(() -> Component.literal(SimulationRunner.status()), true);
        return 1;
    }

    private static int status(CommandSourceStack source) {
        // false keeps a mere status query from being broadcast to other operators.
        source.sendSuccess(() -> Component.literal(SimulationRunner.status()), false);
        return 1;
    }

    private static int siege(CommandSourceStack source, int size) throws CommandSyntaxException {
        // Throws CommandSyntaxException when no player runs the command, for example from the
        // console, which Brigadier shows as an error.
        ServerPlayer player = source.getPlayerOrException();
        int id = DenData.get(source.getLevel())
                .startTestCampaign(source.getLevel(), player.getUUID(), player.blockPosition(), size);
        // startTestCampaign signals failure with a negative id.
        if (id < 0) {
            source.sendFailure(Component.literal("No siege could start: no den nearby and no room to found one."));
            return 0;
        }
        source.sendSuccess(() -> Component.literal("Siege campaign " + id + " started against "
                + player.getName().getString() + "."), true);
        return 1;
    }
}
