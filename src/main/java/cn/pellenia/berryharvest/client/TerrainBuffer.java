/*
 * BufferBuilder subclass that caps the vertex bytes one build may write and frees its native
 * allocation on close. m_166779_ resets the byte count and records the stride and whether the
 * compact format is active. Each m_5752_ then adds one stride, and the check throws before the
 * limit would be passed. close reads the inherited storage field by reflection, nulls it and frees
 * the memory it pointed to, and LIVE tracks constructed buffers not yet closed.
 */
package cn.pellenia.berryharvest.client;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import org.lwjgl.system.MemoryUtil;

/**
 * BufferBuilder with a cap on vertex bytes whose native storage is freed
 * as soon as it is closed.
 */
final class TerrainBuffer extends BufferBuilder implements AutoCloseable {
    /**
     * The storage field is looked up once; both close and allocationReleased use this handle.
     */
    private static final Field STORAGE = ObfuscationReflectionHelper.findField(BufferBuilder.class, "f_85648_");
    /**
     * Incremented by each constructor call and decremented only by the first close, so a non-zero
     * value means some buffers are still open.
     */
    static final AtomicInteger LIVE = new AtomicInteger();

    private boolean closed;
    private boolean compact;
    private final long vertexLimit;
    private long vertexBytes;
    private int stride;

    TerrainBuffer(int capacity) {
        this(capacity, Long.MAX_VALUE);
    }

    TerrainBuffer(int capacity, long vertexLimit) {
        super(capacity);
        this.vertexLimit = vertexLimit;
        LIVE.incrementAndGet();
    }

    @Override
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        super.m_166779_(mode, format);
        compact = format == DefaultVertexFormat.f_85818_;
        vertexBytes = 0L;
        stride = format.m_86020_();
    }

    @Override
    public void m_5752_() {
        // The check runs before the vertex is ended, so with a stride of 24 and a limit of 48 the
        // third vertex throws.
        if (vertexBytes + stride > vertexLimit) {
            throw new IllegalStateException("Terrain model exceeds bounded native mesh storage");
        }
        super.m_5752_();
        vertexBytes += stride;
    }

    /**
     * In the compact format only position, colour and UV are written.
     */
    @Override
    public void m_5954_(float x, float y, float z, float r, float g, float b, float a,
                        float u, float v, int overlay, int light, float normalX, float normalY, float normalZ) {
        if (!compact) {
            super.m_5954_(x, y, z, r, g, b, a, u, v, overlay, light, normalX, normalY, normalZ);
            return;
        }
        // Colour floats are truncated, not rounded, so 0.5 becomes 127.
        m_5483_(x, y, z);
        m_6122_((int) (r * 255f), (int) (g * 255f), (int) (b * 255f), (int) (a * 255f));
        m_7421_(u, v);
        m_5752_();
    }

    boolean allocationReleased() {
        try {
            // True once close has nulled the field, or if it was already null.
            return STORAGE.get(this) == null;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public synchronized void close() {
        // Repeat closes return at once, so LIVE drops only once per buffer; synchronized
        // serialises concurrent closes.
        if (closed) return;
        try {
            ByteBuffer allocation = (ByteBuffer) STORAGE.get(this);
            // The field is nulled before the free, so the superclass no longer refers to the
            // address being released.
            STORAGE.set(this, null);
            closed = true;
            if (allocation != null) MemoryUtil.getAllocator(false).free(MemoryUtil.memAddress0(allocation));
            LIVE.decrementAndGet();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("Cannot release terrain buffer ownership", e);
        }
    }
}
