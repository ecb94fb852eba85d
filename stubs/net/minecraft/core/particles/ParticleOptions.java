// Stand-in for net.minecraft.core.particles.ParticleOptions: marker for particle parameters passed to sendParticles.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
