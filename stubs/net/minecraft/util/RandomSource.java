// Stand-in for net.minecraft.util.RandomSource: a seedable random number source (backed by java.util.Random).
package net.minecraft.util;

import java.util.Random;

/**
 * Lacks the game's setSeed and fork methods, so a source cannot be reseeded or split.
 */
public interface RandomSource {
    static RandomSource create() { return new Impl(new Random()); }
    static RandomSource create(long seed) { return new Impl(new Random(seed)); }

    int nextInt();
    int nextInt(int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();

    default int nextInt(int lo, int hiExclusive) {
        if (lo >= hiExclusive) throw new IllegalArgumentException("bound - origin is non positive");
        return lo + nextInt(hiExclusive - lo);
    }

    final class Impl implements RandomSource {
        private final Random r;
        Impl(Random r) { this.r = r; }
        @Override public int nextInt() { return r.nextInt(); }
        @Override public int nextInt(int bound) { return r.nextInt(bound); }
        @Override public long nextLong() { return r.nextLong(); }
        @Override public boolean nextBoolean() { return r.nextBoolean(); }
        @Override public float nextFloat() { return r.nextFloat(); }
        @Override public double nextDouble() { return r.nextDouble(); }
        @Override public double nextGaussian() { return r.nextGaussian(); }
    }
}
