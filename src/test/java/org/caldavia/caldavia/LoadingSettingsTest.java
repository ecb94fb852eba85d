/*
 * Checks that loading the mod registers its content and wires up the client side, and that
 * settings move correctly between the config file, the Config fields and the config screen. Every
 * test gets the mod container from TestHost.mod() and reads or writes the shared
 * caldavia-common.toml under the test game directory. For that reason the two settings tests save
 * the file's text first, then in finally write it back and call reloadConfigs() so later tests see
 * the untouched values. Widgets are found by position: the option list is the screen's first
 * child, the Done button its second, and each row's control is the row's first child.
 */
package org.caldavia.caldavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ContainerObjectSelectionList;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.SpawnPlacementTypes;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.registries.ForgeRegistries;
import org.caldavia.caldavia.client.EvolvedZombieRenderer;
import org.caldavia.caldavia.client.ModConfigScreen;
import org.caldavia.caldavia.client.SeveredLimbRenderer;
import org.caldavia.caldavia.registry.ModEntities;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

class LoadingSettingsTest {
    /**
     * The common config file written at load; Job 1 reads it and the settings tests edit and
     * restore it.
     */
    private static final Path FILE = TestHost.GAME_DIR.resolve("config/caldavia-common.toml");

    /**
     * Builds an id in the "caldavia" namespace, e.g. id("bone_nest") gives caldavia:bone_nest.
     */
    private static ResourceLocation id(String path) { return ResourceLocation.fromNamespaceAndPath("caldavia", path); }

    @Test
    @DisplayName("Job 1: the host loads registries, attributes, spawn rules, config, commands, client parts")
    void job01Loading() throws Exception {
        // Loading the mod first makes its registries, config and extensions available before the
        // server is made.
        ModContainer mod = TestHost.mod();
        try (MinecraftServer server = TestHost.server()) {
            var level = server.overworld();
            for (String e : List.of("evolved_zombie", "severed_limb", "thrown_item"))
                assertTrue(ForgeRegistries.ENTITY_TYPES.containsKey(id(e)), e);
            var nest = ForgeRegistries.BLOCKS.getValue(id("bone_nest"));
            // Placing the nest and reading it back shows the registered block can exist in a
            // level, not just in the registry; flag 3 updates neighbours and notifies clients.
            level.setBlock(BlockPos.ZERO, nest.defaultBlockState(), 3);
            assertTrue(level.getBlockState(BlockPos.ZERO).is(nest));
            assertNotNull(ForgeRegistries.ITEMS.getValue(id("musk_bomb")));
            // Exactly 16 sound events must be in the caldavia namespace; VoiceAndLooksTest checks
            // the same count against sounds.json.
            assertEquals(16, ForgeRegistries.SOUND_EVENTS.getKeys().stream().filter(k -> k.getNamespace().equals("caldavia")).count());
            var type = ModEntities.EVOLVED_ZOMBIE.get();
            // A follow range base value of 24.0 shows the mod's attribute set was attached to the
            // type.
            assertEquals(24.0, DefaultAttributes.getSupplier(type).getBaseValue(Attributes.FOLLOW_RANGE));
            assertEquals(SpawnPlacementTypes.ON_GROUND, SpawnPlacements.getPlacementType(type));
            assertEquals(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, SpawnPlacements.getHeightmapType(type));
            // The trailing newline makes the match exact, so a value of 30 is not accepted when
            // the file holds 300.
            assertTrue(Files.readString(FILE).contains("muskDurationSeconds = " + Config.muskDurationSeconds + "\n"));
            // Both subcommands must hang off the single "caldavia" literal in the dispatcher tree.
            var root = server.getCommands().getDispatcher().getRoot().getChild("caldavia");
            assertNotNull(root.getChild("simulate"));
            assertNotNull(root.getChild("siege"));
            var r = Minecraft.getInstance().getEntityRenderDispatcher();
            // Each entity is created in the server level only to ask the client dispatcher which
            // renderer it picks.
            assertInstanceOf(EvolvedZombieRenderer.class, r.getRenderer(type.create(level)));
            assertInstanceOf(SeveredLimbRenderer.class, r.getRenderer(ModEntities.SEVERED_LIMB.get().create(level)));
            assertInstanceOf(ThrownItemRenderer.class, r.getRenderer(ModEntities.THROWN_ITEM.get().create(level)));
            var factory = mod.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow();
            // The factory is called with a null parent screen; only the type of the result is
            // checked.
            assertInstanceOf(ModConfigScreen.class, factory.screenFunction().apply(Minecraft.getInstance(), null));
        }
    }

    @Test
    @DisplayName("Job 2: values written into the config file reach Config, out-of-range ones clamped")
    void job02Settings() throws Exception {
        ModContainer mod = TestHost.mod();
        // Kept so finally can restore the file whatever the asserts do.
        String original = Files.readString(FILE);
        try {
            // Each replace edits only if the file holds that default text exactly, e.g.
            // "hearingRadius = 16"; otherwise nothing changes and the asserts below fail.
            String edited = original.replace("hearingRadius = 16", "hearingRadius = 500")
                    .replace("mutationRate = 0.15", "mutationRate = 0.4")
                    .replace("insaneModeEnabled = false", "insaneModeEnabled = true")
                    .replace("dayShelterMaxLight = 7", "dayShelterMaxLight = -3")
                    .replace("replaceSpawnEntities = []", "replaceSpawnEntities = [\"Modded:Ghoul\"]");
            Files.writeString(FILE, edited);
            // Reloading reads the edited file into Config.
            mod.reloadConfigs();
            // 500 is above the allowed range and arrives as 64, the top of it; -3 for
            // dayShelterMaxLight likewise arrives as 0.
            assertEquals(64, Config.hearingRadius);
            assertEquals(0.4, Config.mutationRate);
            assertTrue(Config.insaneModeEnabled);
            assertEquals(0, Config.dayShelterMaxLight);
            // The entry is stored lowercased, so "Modded:Ghoul" becomes "modded:ghoul".
            assertTrue(Config.replaceSpawnEntities.contains("modded:ghoul"));
            // The clamped value is also written back into the file, not only held in memory.
            assertTrue(Files.readString(FILE).contains("hearingRadius = 64"));
        } finally {
            // Writing then reloading, in that order, leaves Config at the file's original values
            // for later tests.
            Files.writeString(FILE, original);
            mod.reloadConfigs();
        }
    }

    @Test
    @DisplayName("Job 2: the config screen shows every value, applies and saves switch, clamped numbers, list on Done")
    void configScreenShowsAndAppliesEdits() throws Exception {
        ModContainer mod = TestHost.mod();
        String original = Files.readString(FILE);
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mod.getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow()
                .screenFunction().apply(mc, null);
        try {
            // Setting the screen initialises its widgets, so children() is read only after this
            // call.
            mc.setScreen(screen);
            var list = (ContainerObjectSelectionList<?>) screen.children().get(0);
            Map<String, ?> values = Config.SPEC.getValues().valueMap();
            Set<String> keys = values.keySet();
            // One row per config value, counted against the spec's value map.
            assertEquals(keys.size(), list.children().size());
            Map<String, AbstractWidget> controls = new HashMap<>();
            Map<String, Set<String>> shown = new HashMap<>();
            // Steps the scroll 100 pixels at a time up to one step past getMaxScroll(), so the
            // last page is drawn even when the maximum is not a multiple of 100.
            for (int scroll = 0; scroll <= list.getMaxScroll() + 100; scroll += 100) {
                list.setScrollAmount(scroll);
                // Parking every control at y -99 first means only rows laid out by this render get
                // a real y; off-screen rows then look up y -93, where no text is drawn.
                list.children().forEach(row -> control(row).setY(-99));
                GuiGraphics g = new GuiGraphics();
                screen.render(g, 0, 0, 0f);
                Map<Integer, Set<String>> lines = new HashMap<>();
                // Groups every drawn string by its y, so a row's label and value text are found
                // together.
                g.strings().forEach(s -> lines.computeIfAbsent(s.y(), y -> new HashSet<>()).add(s.text()));
                for (var row : list.children()) {
                    // A row's text is expected 6 pixels below its control's top; the whole set at
                    // that y is kept so both the key and its shown value can be checked.
                    Set<String> line = lines.getOrDefault(control(row).getY() + 6, Set.of());
                    for (String k : keys) if (line.contains(k)) { controls.put(k, control(row)); shown.put(k, line); }
                }
            }
            assertEquals(keys, controls.keySet());
            for (String k : keys) {
                Object v = ((ForgeConfigSpec.ConfigValue<?>) values.get(k)).get();
                // Expected text by type: booleans as ON or OFF, lists joined with ", " (e.g.
                // ["a","b"] shows as "a, b"), anything else through String.valueOf.
                String text = v instanceof Boolean b ? (b ? "ON" : "OFF")
                        : v instanceof List<?> l ? String.join(", ", (List<String>) l) : String.valueOf(v);
                // Values are cut to 92 pixels of font width, the cut the screen is expected to
                // make on long text.
                assertTrue(shown.get(k).contains(mc.font.plainSubstrByWidth(text, 92)), k + " shows " + shown.get(k));
            }
            ((CycleButton<?>) controls.get("insaneModeEnabled")).onClick(0, 0);
            type((EditBox) controls.get("hearingRadius"), "999");
            type((EditBox) controls.get("mutationRate"), "-0.5");
            type((EditBox) controls.get("elitePoolSize"), "30");
            type((EditBox) controls.get("replaceSpawnEntities"), "Modded:Ghoul, , mod:wight");
            // The switch was clicked, but Config is still false, so edits wait for Done.
            assertFalse(Config.insaneModeEnabled);
            ((Button) screen.children().get(1)).onPress();
            assertTrue(Config.insaneModeEnabled);
            // 999 is clamped to 64 and -0.5 to 0.0, the same limits as the file path; 30 is in
            // range and kept.
            assertEquals(64, Config.hearingRadius);
            assertEquals(0.0, Config.mutationRate);
            assertEquals(30, Config.elitePoolSize);
            // Mixed case is lowercased, and both named entries survive the empty item between the
            // commas.
            assertTrue(Config.replaceSpawnEntities.containsAll(List.of("modded:ghoul", "mod:wight")));
            assertNull(mc.screen);
            String saved = Files.readString(FILE);
            // Done also saves to disk, so the file holds the switched boolean and the new number.
            assertTrue(saved.contains("insaneModeEnabled = true") && saved.contains("elitePoolSize = 30"), saved);
        } finally {
            // Closes the screen before the file is restored and reloaded.
            mc.setScreen(null);
            Files.writeString(FILE, original);
            mod.reloadConfigs();
        }
    }

    /**
     * A row's control is the first child of the row's own container.
     */
    private static AbstractWidget control(Object row) {
        return (AbstractWidget) ((ContainerEventHandler) row).children().get(0);
    }

    /**
     * Clearing before inserting replaces the whole value instead of adding to the existing text.
     */
    private static void type(EditBox box, String text) {
        box.setValue("");
        box.insertText(text);
    }
}
