/*
 * Averages a color sampler over a square of 2*radius+1 columns in both x and z at a fixed y, using
 * per-row prefix sums that span one 16-column strip plus radius on each side. Each strip is
 * sampled once and kept in an access-ordered map of at most 512 rows, so the least recently used
 * row is evicted first.
 */
package cn.pellenia.berryharvest.client;

import java.util.LinkedHashMap;

/**
 * Box-blurred biome colors from prefix sums over 16-column row strips, kept in a bounded
 * least-recently-used cache.
 */
final class TerrainTintCache {
    private static final int MAX_ROWS = 512;
    private final int radius;
    private final int width;
    private final Sample sample;

    @FunctionalInterface
    interface Sample {
        int color(int x, int y, int z);
    }

    private record Row(int chunkX, int y, int z) {}

    private final LinkedHashMap<Row, int[][]> rows =
            new LinkedHashMap<>(64, 0.75F, true);

    TerrainTintCache(int radius, Sample sample) {
        // A negative radius acts as zero, which gives the single sample.
        this.radius = Math.max(0, radius);
        this.width = 16 + this.radius * 2;
        this.sample = sample;
    }

    /**
     * For x=21 and radius 2: from is 5, to is 10, and the strip starts at 14, so entries 5..9
     * cover x 19..23, centered on 21.
     */
    int color(int x, int y, int z) {
        int red = 0, green = 0, blue = 0;
        int from = x & 15, to = from + this.radius * 2 + 1;
        for (int dz = -this.radius; dz <= this.radius; dz++) {
            Row key = new Row(x >> 4, y, z + dz);
            int[][] sums = this.rows.get(key);
            if (sums == null) {
                // Index 0 of each channel stays 0, so any range sum is one subtraction.
                sums = new int[3][this.width + 1];
                int start = (x >> 4) * 16 - this.radius;
                for (int i = 0; i < this.width; i++) {
                    int rgb = this.sample.color(start + i, y, z + dz);
                    sums[0][i + 1] = sums[0][i] + ((rgb >> 16) & 255);
                    sums[1][i + 1] = sums[1][i] + ((rgb >> 8) & 255);
                    sums[2][i + 1] = sums[2][i] + (rgb & 255);
                }
                // Access order keeps the least recently used row at the head, which is evicted.
                if (this.rows.size() >= MAX_ROWS) {
                    this.rows.remove(this.rows.keySet().iterator().next());
                }
                this.rows.put(key, sums);
            }
            red += sums[0][to] - sums[0][from];
            green += sums[1][to] - sums[1][from];
            blue += sums[2][to] - sums[2][from];
        }
        int count = (this.radius * 2 + 1) * (this.radius * 2 + 1);
        // Each channel average truncates, and the result carries no alpha bits.
        return ((red / count) << 16) | ((green / count) << 8) | (blue / count);
    }

    /** Number of cached rows. */
    int rows() { return this.rows.size(); }
}
