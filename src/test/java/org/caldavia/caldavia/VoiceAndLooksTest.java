/*
 * Checks a zombie's voice and how it is drawn. The sound tests read the level's record of played
 * sounds to count a call and its echoes tick by tick, check pitch and volume against the zombie's
 * saved voice values, and match the registered sound ids against sounds.json. ZombieVoice's static
 * rules for dialect, echoes and family are called directly. The drawing tests send entities
 * through the client renderer into a fresh buffer source, count vertices per render type, and
 * record every scale applied to the pose stack in SCALES.
 */
package org.caldavia.caldavia;

import static org.caldavia.caldavia.HordeBehaviourTest.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import org.caldavia.caldavia.client.EvolvedZombieRenderer;
import org.caldavia.caldavia.entity.EvolvedZombie;
import org.caldavia.caldavia.entity.SeveredLimb;
import org.caldavia.caldavia.entity.ThrownItemProjectile;
import org.caldavia.caldavia.sound.ZombieVoice;
import org.caldavia.caldavia.sound.ZombieVoice.Dialect;

class VoiceAndLooksTest {
    @Test
    @DisplayName("Job 18: a zombie calls in its own voice, the forest echoes it, every sound has a definition")
    void job18Voices() throws Exception {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = night(s);
            l.setBiome(Biomes.FOREST);
            EvolvedZombie z = zombie(l, 0, 0);
            // nbt(z) from HordeBehaviourTest gives the zombie's saved voice values.
            var tag = nbt(z);
            float pitch = tag.getFloat("VoicePitch");
            // The voice pitch lies within 0.94 to 1.06.
            assertTrue(pitch >= 0.94F && pitch <= 1.06F);
            z.playVoiceCall(1.0F, 1.0F);
            // heard[t] is how many calls of this zombie's family have played after tick t+1.
            int[] heard = new int[15];
            for (int t = 0; t < 15; t++) {
                s.tickServer();
                heard[t] = calls(l, tag.getInt("VoiceFamily")).size();
            }
            // The call itself is heard on the fifth tick, the first echo one tick later, and the
            // second echo by the fourteenth tick.
            assertEquals(1, heard[4]);
            assertEquals(2, heard[5]);
            assertEquals(3, heard[13]);
            var calls = calls(l, tag.getInt("VoiceFamily"));
            // The call plays at the voice pitch times 1.01; the first forest echo plays at 0.28
            // volume and 0.04 lower pitch.
            assertEquals(pitch * 1.01F, calls.get(0).pitch(), 1e-4);
            assertEquals(0.28F, calls.get(1).volume(), 1e-4);
            assertEquals(calls.get(0).pitch() - 0.04F, calls.get(1).pitch(), 1e-4);
            z.hurt(l.damageSources().generic(), 1);
            // The hurt sound is the last one played, right after the hit.
            Level.PlayedSound hurt = l.getPlayedSounds().get(l.getPlayedSounds().size() - 1);
            assertSame(ZombieVoice.hurt(tag.getInt("VoiceFamily")), hurt.sound());
            // Hurt volume is the saved voice volume times 1.05.
            assertEquals(tag.getFloat("VoiceVolume") * 1.05F, hurt.volume(), 1e-4);
            JsonObject defs;
            // Reads sounds.json from the test classpath.
            try (var in = getClass().getResourceAsStream("/assets/caldavia/sounds.json")) {
                defs = JsonParser.parseReader(new InputStreamReader(in)).getAsJsonObject();
            }
            var ids = ForgeRegistries.SOUND_EVENTS.getKeys().stream()
                    .filter(k -> k.getNamespace().equals("caldavia")).toList();
            assertEquals(16, ids.size());
            // Each of the 16 caldavia sound ids needs an entry with a non-empty sounds array.
            for (var id : ids)
                assertFalse(defs.getAsJsonObject(id.getPath()).getAsJsonArray("sounds").isEmpty(), id.toString());
        }
    }

    static List<Level.PlayedSound> calls(Level l, int family) {
        // Matches by identity with the family's call sound, so other families and hurt sounds are
        // not counted.
        return l.getPlayedSounds().stream().filter(p -> p.sound() == ZombieVoice.call(family)).toList();
    }

    @Test
    @DisplayName("ZombieVoice: caves win, then water, dry and cold biomes; echoes per dialect; off means plains")
    void dialectRules() {
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = s.overworld();
            BlockPos open = new BlockPos(0, 0, 0), covered = new BlockPos(5, 0, 5);
            // Stone three blocks above (5, 0, 5) covers that spot, while (0, 0, 0) stays open.
            l.setBlockAndUpdate(covered.above(3), Blocks.STONE.defaultBlockState());
            Map<ResourceKey<Biome>, Dialect> expect = Map.of(Biomes.SWAMP, Dialect.SWAMP, Biomes.BEACH, Dialect.SWAMP,
                    Biomes.BADLANDS, Dialect.DESERT, Biomes.SNOWY_PLAINS, Dialect.COLD, Biomes.TAIGA, Dialect.FOREST,
                    Biomes.PLAINS, Dialect.PLAINS);
            // For each biome, the open spot takes the biome's dialect (e.g. beach gives SWAMP and
            // taiga FOREST), while the covered spot gives CAVE whatever the biome.
            expect.forEach((b, d) -> {
                l.setBiome(b);
                assertEquals(d, ZombieVoice.of(l, open), b.toString());
                assertEquals(Dialect.CAVE, ZombieVoice.of(l, covered));
            });
            assertEquals(2, ZombieVoice.echoes(Dialect.CAVE).length);
            assertEquals(0.02F, ZombieVoice.echoes(Dialect.DESERT)[0].pitchShift());
            // Family -1 maps to RABID.
            assertEquals(ZombieVoice.Family.RABID, ZombieVoice.family(-1));
            boolean on = Config.dialectsEnabled;
            // Switched off, even the covered spot falls back to PLAINS; the setting is put back in
            // finally.
            Config.dialectsEnabled = false;
            try {
                assertEquals(Dialect.PLAINS, ZombieVoice.of(l, covered));
            } finally {
                Config.dialectsEnabled = on;
            }
        }
    }

    /**
     * Shared by draw and job19Looks: holds the x factor of each scale call made during the latest
     * draw.
     */
    static final List<Float> SCALES = new ArrayList<>();

    /**
     * Renders one entity at the origin into a new buffer source and returns its buffers by render
     * type; SCALES is cleared first so it holds only this draw's scales.
     */
    static Map<RenderType, BufferBuilder> draw(Entity e) {
        MultiBufferSource.BufferSource buf = new MultiBufferSource.BufferSource();
        SCALES.clear();
        // The override records the x factor, then applies the normal scale.
        PoseStack pose = new PoseStack() {
            @Override
            public void scale(float x, float y, float z) {
                SCALES.add(x);
                super.scale(x, y, z);
            }
        };
        Minecraft.getInstance().getEntityRenderDispatcher().render(e, 0, 0, 0, 0, 0, pose, buf, 0xF000F0);
        return buf.buffers();
    }

    static int count(Map<RenderType, BufferBuilder> bufs, Predicate<RenderType> type) {
        // Adds up the vertices of every buffer whose render type passes the filter; 0 means
        // nothing of that kind was drawn.
        return bufs.entrySet().stream().filter(e -> type.test(e.getKey())).mapToInt(e -> e.getValue().vertices().size()).sum();
    }

    @Test
    @DisplayName("Job 19: own texture, mutants scaled, eyes glow in the dark; limbs and thrown items are drawn")
    void job19Looks() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer viewer = mc.player;
        Predicate<RenderType> eyes = t -> t.name().equals("eyes");
        try (MinecraftServer s = TestHost.server()) {
            ServerLevel l = night(s);
            // A torch at (20, 0, 0) lights the spot the zombie is later moved to.
            l.setBlockAndUpdate(new BlockPos(20, 0, 0), Blocks.TORCH.defaultBlockState());
            // The viewer stands by the torch; the previous player is put back in finally.
            mc.player = new LocalPlayer(l, "Viewer");
            mc.player.moveTo(20.5, 0, 1.5, 0, 0);
            EvolvedZombie z = zombie(l, 0, 0), mutant = zombie(l, 0, 3);
            // After denMutate, the mutant has a render scale that the plain zombie's draw never
            // applies.
            mutant.denMutate();
            // Each zombie gets its own texture id, built from its entity id.
            ResourceLocation tex = ResourceLocation.fromNamespaceAndPath("caldavia", "dynamic/evolved_zombie_" + z.getId());
            var bufs = draw(z);
            assertNotNull(mc.getTextureManager().getTexture(tex));
            assertTrue(count(bufs, t -> t.texture().equals(tex)) > 0);
            assertTrue(count(bufs, eyes) > 0);
            // SCALES here holds only the plain zombie's draw, so the missing factor shows that
            // scale belongs to the mutant.
            assertFalse(SCALES.contains(mutant.getRenderScale()));
            draw(mutant);
            assertTrue(SCALES.contains(mutant.getRenderScale()));
            var model = ((EvolvedZombieRenderer) mc.getEntityRenderDispatcher().getRenderer(z)).getModel();
            // Body tilt in the calm pose, read from the model the renderer keeps.
            float calm = model.body.xRot;
            z.setFrenzied(true);
            draw(z);
            // Frenzy adds more than 0.2 to the body's x rotation.
            assertTrue(model.body.xRot > calm + 0.2F, "frenzy hunches the body");
            z.setFrenzied(false);
            z.moveTo(20.5, 0, 2.5, 0, 0);
            // Next to the torch no eye vertices are drawn, whereas in the dark at the origin there
            // were some.
            assertEquals(0, count(draw(z), eyes));
            // A limb cut from the zombie is drawn with that zombie's own texture.
            assertTrue(count(draw(new SeveredLimb(l, z, EvolvedZombie.SEV_LEFT_LEG)), t -> t.texture().equals(tex)) > 0);
            ThrownItemProjectile rock = new ThrownItemProjectile(l, z);
            rock.setItem(new ItemStack(Items.COBBLESTONE));
            // Any vertices at all show the thrown cobblestone was drawn.
            assertTrue(count(draw(rock), t -> true) > 0);
        } finally {
            mc.player = viewer;
        }
    }
}
