package com.telsalor.nexus.client;

import com.telsalor.nexus.particle.ChargeParticleOptions;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

/** A single translucent billboard particle tinted with the given color, using the first sprite of
 * its sprite set. Used as the orbiting charge orb. */
public final class ChargeParticle extends SingleQuadParticle {

    /**
     * static billboard: no gravity or collision, so it stays exactly where the orbit places it.
     */
    private ChargeParticle(ClientLevel level, double x, double y, double z,
                           TextureAtlasSprite sprite, int color, float scale) {
        super(level, x, y, z, sprite);
        this.gravity = 0f;
        this.hasPhysics = false;
        this.lifetime = 1; // one tick: the orbit respawns it at its new position every time
        // unpacks 0xRRGGBB into 0..1 channels; any alpha bits are ignored.
        float r = ((color >> 16) & 0xFF) / 255f;
        float g = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        setColor(r, g, b);
        scale(scale);
    }

    public Layer getLayer() {
        return Layer.TRANSLUCENT;
    }

    public int getLightCoords(float partialTick) {
        // constant light value independent of position, so orbs look the same in dark and lit
        // areas.
        return 255;
    }

    public static final class Provider implements ParticleProvider<ChargeParticleOptions> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(ChargeParticleOptions options, ClientLevel level, double x, double y,
                                       double z, double xd, double yd, double zd, RandomSource rand) {
            // spawn velocities and rand are ignored; always the first sprite of the set.
            return new ChargeParticle(level, x, y, z, sprites.first(), options.color(), options.scale());
        }
    }
}
