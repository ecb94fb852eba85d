// Stand-in for the game's test runner: runs the @GameTest methods of holder classes one by one, each in its own cleared area, ticking the server.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.ModLoader;

public final class GameTestRunner {
    /** Size of the area each test gets (cleared before and after it); areas are SPACING blocks apart along x. */
    private static final int SPACING = 64, SIZE_XZ = 32, SIZE_Y = 24;

    public record Result(String name, boolean passed, String message, int ticks) {
    }

    private GameTestRunner() {
    }

    public static List<Result> run(MinecraftServer server, Class<?>... holders) {
        List<Method> tests = collect(holders);
        List<Result> results = new ArrayList<>();
        for (int i = 0; i < tests.size(); i++) results.add(runOne(server, tests.get(i), new BlockPos(i * SPACING, 0, 0)));
        return results;
    }

    /** Runs each test on a server of its own, closed after it, so no test meets the dens, pools or strays of another. */
    public static List<Result> run(Supplier<MinecraftServer> servers, Class<?>... holders) {
        List<Result> results = new ArrayList<>();
        for (Method test : collect(holders)) {
            try (MinecraftServer server = servers.get()) {
                results.add(runOne(server, test, BlockPos.ZERO));
            }
        }
        return results;
    }

    /** Runs every test of the loaded mod's @GameTestHolder classes, each on a server of its own. */
    public static List<Result> runAll(Supplier<MinecraftServer> servers) {
        return run(servers, ModLoader.gameTestHolders().toArray(new Class<?>[0]));
    }

    private static List<Method> collect(Class<?>... holders) {
        List<Method> tests = new ArrayList<>();
        for (Class<?> holder : holders) {
            List<Method> own = new ArrayList<>();
            for (Method m : holder.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(GameTest.class)) continue;
                if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1 || m.getParameterTypes()[0] != GameTestHelper.class)
                    throw new IllegalArgumentException("@GameTest method " + m + " must be static and take one GameTestHelper");
                own.add(m);
            }
            own.sort(Comparator.comparing(Method::getName));
            tests.addAll(own);
        }
        return tests;
    }

    private static Result runOne(MinecraftServer server, Method test, BlockPos origin) {
        ServerLevel level = server.overworld();
        String name = test.getDeclaringClass().getSimpleName().toLowerCase(Locale.ROOT) + "." + test.getName().toLowerCase(Locale.ROOT);
        int timeout = test.getAnnotation(GameTest.class).timeoutTicks();
        clearArea(level, origin);
        GameTestHelper helper = new GameTestHelper(level, origin);
        String failure = null;
        int ticks = 0;
        try {
            test.setAccessible(true);
            test.invoke(null, helper);
            while (!helper.hasSucceeded() && ticks < timeout) {
                server.tickServer();
                ticks++;
                helper.afterServerTick();
            }
            if (!helper.hasSucceeded()) failure = "Didn't succeed or fail within " + timeout + " ticks";
        } catch (InvocationTargetException e) {
            failure = describe(e.getCause());
        } catch (RuntimeException | Error | IllegalAccessException e) {
            failure = describe(e);
        }
        clearArea(level, origin);
        return new Result(name, failure == null, failure, ticks);
    }

    private static String describe(Throwable t) {
        if (t instanceof GameTestAssertException) return t.getMessage();
        StackTraceElement[] st = t.getStackTrace();
        return t + (st.length > 0 ? " at " + st[0] : "");
    }

    /** Air in the area from y = origin upwards (the floor below stays) and no entities but players. */
    private static void clearArea(ServerLevel level, BlockPos origin) {
        for (int x = 0; x < SIZE_XZ; x++) {
            for (int y = 0; y < SIZE_Y; y++) {
                for (int z = 0; z < SIZE_XZ; z++) {
                    BlockPos pos = origin.offset(x, y, z);
                    if (!level.getBlockState(pos).isAir()) level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                }
            }
        }
        AABB box = new AABB(origin.getX(), origin.getY(), origin.getZ(),
                origin.getX() + SIZE_XZ, origin.getY() + SIZE_Y, origin.getZ() + SIZE_XZ);
        for (Entity e : level.getEntitiesOfClass(Entity.class, box)) {
            if (!(e instanceof Player)) e.discard();
        }
    }
}
