/*
 * Draws a set of particles as dots around a centre point; the owner keeps the set in the public
 * particles field and moves the dots itself. createParticle reads the configured centre, radius,
 * ranges, step and colour at call time, so they must be set before the set is filled.
 * particlesCount, removedCount, alphaStep and angleStep are stored here but never read by this
 * class.
 */
package com.ralrobex.boost.apps.security.battery.cool.best.pro.common.traffic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Random;

/**
 * Particles that spiral into a centre point. The owner sets the centre, radius and look, fills
 * particles with createParticle() and moves them on each tick; this view draws them as dots.
 */
public class YuTongRCPV extends View {

    /**
     * Per-dot state: angle is in radians within [0, π/2) and quadrant picks the signs that place
     * it around the centre.
     */
    public static class Particle {
        public enum Quadrant {
            ONE, TWO, THREE, FOUR
        }

        public Paint paint;
        public int x;
        public int y;
        public int distance;
        public int step;
        public int alpha;
        public double angle;
        public Quadrant quadrant;
    }

    public int particlesCount;
    public HashSet<Particle> particles;
    public int centerX;
    public int centerY;
    public int radius;
    public int removedCount;
    public int alphaStep;
    public double angleStep;

    private int color;
    private int minStep;
    private int startAlpha;
    private int outStartRange;
    private int inOutStartRange;
    private int particleRadius;
    private final Random random = new Random();

    public YuTongRCPV(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setParticlesCount(int particlesCount) {
        this.particlesCount = particlesCount;
    }

    public void setMinStep(int minStep) {
        this.minStep = minStep;
    }

    public void setStartAlpha(int startAlpha) {
        this.startAlpha = startAlpha;
    }

    public void setAlphaStep(int alphaStep) {
        this.alphaStep = alphaStep;
    }

    public void setAngleStep(double angleStep) {
        this.angleStep = angleStep;
    }

    /** How far beyond the radius a particle may start. */
    public void setOutStartRange(int outStartRange) {
        this.outStartRange = outStartRange;
    }

    /** How far inside the radius a particle may start. */
    public void setInOutStartRange(int inOutStartRange) {
        this.inOutStartRange = inOutStartRange;
    }

    public void setParticleRadiusSingle(int particleRadius) {
        this.particleRadius = particleRadius;
    }

    /**
     * A particle at a random angle in a random quadrant, between radius - inOutStartRange and
     * radius + outStartRange from the centre, moving by at least minStep. Null when that distance
     * comes out at the centre or beyond it.
     */
    public Particle createParticle() {
        // With radius 100, inOutStartRange 20 and outStartRange 30, nextInt(51) gives 0 to 50 and
        // distance 80 to 130; the two ranges must not sum below 0, or nextInt throws.
        int distance = radius - inOutStartRange + random.nextInt(inOutStartRange + outStartRange + 1);
        // A particle on or past the centre has no inward path, so callers must skip null.
        if (distance <= 0) {
            return null;
        }
        Particle particle = new Particle();
        particle.distance = distance;
        // minStep 3 gives a step from 3 to 6; minStep below 0 makes nextInt throw.
        particle.step = minStep + random.nextInt(minStep + 1);
        particle.alpha = startAlpha;
        particle.angle = random.nextDouble() * Math.PI / 2;
        particle.quadrant = Particle.Quadrant.values()[random.nextInt(4)];
        // Same signs as the owner's move: quadrants two and three lie left, three and four below
        int dx = (int) (Math.cos(particle.angle) * distance);
        int dy = (int) (Math.sin(particle.angle) * distance);
        boolean left = particle.quadrant == Particle.Quadrant.TWO || particle.quadrant == Particle.Quadrant.THREE;
        boolean below = particle.quadrant == Particle.Quadrant.THREE || particle.quadrant == Particle.Quadrant.FOUR;
        // With centre (200, 200), distance 100 and angle π/6, dx is 86 and dy 50 after truncation;
        // quadrant TWO puts the dot at (114, 150), as screen y grows downward.
        particle.x = left ? centerX - dx : centerX + dx;
        particle.y = below ? centerY + dy : centerY - dy;
        // Each particle has its own Paint so its alpha can change without touching the others.
        particle.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        particle.paint.setColor(color);
        particle.paint.setAlpha(startAlpha);
        return particle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the owner assigns the set; the set must not change while the loop
        // runs.
        if (particles == null) {
            return;
        }
        for (Particle particle : particles) {
            // Every dot uses particleRadius, which stays 0 until setParticleRadiusSingle is
            // called.
            canvas.drawCircle(particle.x, particle.y, particleRadius, particle.paint);
        }
    }
}
