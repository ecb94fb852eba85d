package org.caldavia.caldavia.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Paints a 64x64 skin in the vanilla zombie layout for each evolved zombie, so no two look alike:
 * rotted green-grey skin, a torn shirt, dark trousers and a few open wounds. The colours come
 * from a random seeded with the entity id, so one id always gives the same skin. Textures are
 * registered with the texture manager once and cached by id.
 */
public final class ZombieTextureGenerator {

    /**
     * Only touched inside the synchronized getOrGenerate. Entries are never removed, so every id
     * drawn stays registered.
     */
    private static final Map<Integer, ResourceLocation> CACHE = new HashMap<>();

    // Part kinds, painted differently
    private static final int HEAD = 0, BODY = 1, ARM = 2, LEG = 3;

    // Box regions of the 64x64 layout: {u, v, width, height, depth, kind}. The left arm and leg
    // have their own regions in the lower half; the overlay layers stay transparent.
    private static final int[][] PARTS = {
        {0, 0, 8, 8, 8, HEAD},
        {16, 16, 8, 12, 4, BODY},
        {40, 16, 4, 12, 4, ARM},
        {32, 48, 4, 12, 4, ARM},
        {0, 16, 4, 12, 4, LEG},
        {16, 48, 4, 12, 4, LEG},
    };

    private ZombieTextureGenerator() {
    }

    /**
     * Synchronized so two callers cannot both miss the cache and register the same location twice.
     */
    public static synchronized ResourceLocation getOrGenerate(int entityId) {
        return CACHE.computeIfAbsent(entityId, id -> {
            // For example, id 42 becomes caldavia:dynamic/evolved_zombie_42.
            ResourceLocation location = ResourceLocation.fromNamespaceAndPath("caldavia", "dynamic/evolved_zombie_" + id);
            Minecraft.getInstance().getTextureManager().register(location, new DynamicTexture(generate(id)));
            return location;
        });
    }

    /** The skin for one entity id (a fresh image each call; the same id gives the same pixels). */
    static NativeImage generate(int entityId) {
        // Spreads consecutive ids over the seed space so neighbours get unrelated palettes.
        Random rnd = new Random(entityId * 0x9E3779B97F4A7C15L + 0x2545F4914F6CDD1DL);
        // A zero-filled image, so every pixel not painted below stays fully transparent.
        NativeImage img = new NativeImage(64, 64, true);

        // Skin: green to grey-green, greyer as rot sets in.
        float grey = rnd.nextFloat() * 0.6f;
        // The grey amount is 0 to 0.6, so even the greyest skin keeps some green.
        int[] skin = desaturate(new int[]{70 + rnd.nextInt(40), 105 + rnd.nextInt(45), 55 + rnd.nextInt(35)}, grey);
        // Shirt: faded teal or blue-grey; trousers: dark indigo or grey; shoes: dark brown-grey.
        int[] shirt = desaturate(new int[]{25 + rnd.nextInt(40), 90 + rnd.nextInt(50), 110 + rnd.nextInt(50)}, rnd.nextFloat() * 0.7f);
        int[] pants = desaturate(new int[]{40 + rnd.nextInt(30), 40 + rnd.nextInt(30), 90 + rnd.nextInt(50)}, rnd.nextFloat() * 0.6f);
        int[] shoes = {45 + rnd.nextInt(20), 40 + rnd.nextInt(15), 35 + rnd.nextInt(15)};
        int sleeve = 2 + rnd.nextInt(4);       // torn sleeves reach this many pixels down the arm
        float tatter = 0.05f + rnd.nextFloat() * 0.15f; // share of shirt pixels torn open

        // Every pixel draws from rnd, so changing the order of parts, pixels or draws reshuffles
        // all later colours for an id.
        for (int[] p : PARTS) {
            int u = p[0], v = p[1], w = p[2], h = p[3], d = p[4], kind = p[5];
            // A box unfolds to 2*(w+d) columns by d+h rows: the head is 32x16 from (0,0).
            for (int x = u; x < u + 2 * (w + d); x++) {
                for (int y = v; y < v + d + h; y++) {
                    boolean capRow = y < v + d;
                    // The cap row (top and bottom faces) only spans the two middle columns.
                    if (capRow && (x < u + d || x >= u + d + 2 * w)) continue;
                    // In the cap row the first w columns are the top face and the next w are the
                    // bottom face.
                    boolean top = capRow && x < u + d + w;
                    // The bottom face counts as the lowest row, so leg soles get the shoe colour
                    // and arm ends get skin.
                    int down = capRow ? (top ? 0 : h - 1) : y - v - d; // pixels from the part's top
                    int[] c = switch (kind) {
                        case HEAD -> top ? shade(skin, 0.7f) : skin;
                        case BODY -> rnd.nextFloat() < tatter ? skin : shirt;
                        case ARM -> down < sleeve + (rnd.nextFloat() < 0.4f ? 1 : 0) ? shirt : skin;
                        default -> down >= h - 2 ? shoes : pants;
                    };
                    set(img, x, y, noise(c, rnd, kind == HEAD || kind == ARM ? 14 : 8));
                }
            }
        }
        // Must follow the part loop, because the brow darkens head pixels that are already
        // painted.
        paintFace(img, rnd);
        // Two to five wounds; they may overlap or land on the same part.
        int wounds = 2 + rnd.nextInt(4);
        for (int i = 0; i < wounds; i++) paintWound(img, rnd);
        return img;
    }

    /** The front face of the head is x 8-15, y 8-15: sunken eyes, a dark brow and a torn mouth. */
    private static void paintFace(NativeImage img, Random rnd) {
        int[] socket = {20, 24, 18};
        int eyeY = 11 + rnd.nextInt(2);
        for (int x : new int[]{9, 10, 13, 14}) {
            set(img, x, eyeY, socket);
            set(img, x, eyeY - 1, shade(get(img, x, eyeY - 1), 0.75f));
        }
        int mouthY = 14;
        int mouthFrom = 10 + rnd.nextInt(2), mouthTo = 13 + rnd.nextInt(2);
        // The mouth starts at 10-11 and ends at 13-14, capped at 14 so it stays inside the 8-15
        // face.
        for (int x = mouthFrom; x <= Math.min(14, mouthTo); x++) set(img, x, mouthY, new int[]{60, 18, 16});
        if (rnd.nextBoolean()) set(img, mouthFrom + 1, mouthY + 1, new int[]{45, 12, 10}); // a dropped jaw corner
    }

    /** A wound: a dark red blot of radius 1-2 on the side faces of a part, sometimes showing bone. */
    private static void paintWound(NativeImage img, Random rnd) {
        int[] p = PARTS[rnd.nextInt(PARTS.length)];
        int u = p[0], v = p[1], w = p[2], h = p[3], d = p[4];
        int minY = v + d, maxY = v + d + h - 1, maxX = u + 2 * (w + d) - 1;
        // The wound centre can fall on any side face column, but only on side rows, never in the
        // cap row.
        int cx = u + rnd.nextInt(maxX - u + 1), cy = minY + rnd.nextInt(h);
        int r = 1 + rnd.nextInt(2);
        boolean bone = rnd.nextFloat() < 0.35f;
        for (int x = Math.max(u, cx - r); x <= Math.min(maxX, cx + r); x++) {
            for (int y = Math.max(minY, cy - r); y <= Math.min(maxY, cy + r); y++) {
                int dist = Math.abs(x - cx) + Math.abs(y - cy);
                // This makes a diamond of Manhattan radius r, with each rim pixel kept at even
                // odds.
                if (dist > r || (dist == r && rnd.nextBoolean())) continue; // ragged edge
                int[] c = dist == 0 ? (bone ? new int[]{205, 195, 165} : new int[]{70, 8, 8}) : new int[]{125, 22, 20};
                set(img, x, y, noise(c, rnd, 10));
            }
        }
    }

    private static int[] desaturate(int[] c, float amount) {
        int avg = (c[0] + c[1] + c[2]) / 3;
        // For example, (100,140,70) has avg 103; at amount 0.5 it becomes (102,122,87).
        return new int[]{Math.round(c[0] + (avg - c[0]) * amount), Math.round(c[1] + (avg - c[1]) * amount),
                Math.round(c[2] + (avg - c[2]) * amount)};
    }

    private static int[] shade(int[] c, float f) {
        return new int[]{Math.round(c[0] * f), Math.round(c[1] * f), Math.round(c[2] * f)};
    }

    /** Mottling: the same brightness change on all three channels, up to +-spread. */
    private static int[] noise(int[] c, Random rnd, int spread) {
        // A spread of 8 gives an offset from -8 to 8.
        int n = rnd.nextInt(2 * spread + 1) - spread;
        return new int[]{c[0] + n, c[1] + n, c[2] + n};
    }

    /** NativeImage pixels are packed 0xAABBGGRR. */
    private static void set(NativeImage img, int x, int y, int[] rgb) {
        // Clamping is needed because noise can push channels below 0 or above 255.
        int r = clamp(rgb[0]), g = clamp(rgb[1]), b = clamp(rgb[2]);
        img.setPixelRGBA(x, y, 0xFF000000 | b << 16 | g << 8 | r);
    }

    private static int[] get(NativeImage img, int x, int y) {
        int abgr = img.getPixelRGBA(x, y);
        // The shift binds tighter than the mask, so each channel is shifted down and then masked.
        return new int[]{abgr & 0xFF, abgr >> 8 & 0xFF, abgr >> 16 & 0xFF};
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
