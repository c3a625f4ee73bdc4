/*
 * Builds terrain tile meshes on one shared daemon thread and hands finished results back through a
 * queue. submit appends a Request and schedules a run loop if none is active. run takes requests
 * in order, builds each with TerrainMeshBuilder, and appends a Completed, waiting while ready
 * meshes would pass 16 MiB until poll removes some. requests, ready, readyBytes and running are
 * guarded by the instance monitor, while closed is volatile so the build's cancel check sees it.
 * close drops queued work and releases ready meshes; a build in progress releases its own result
 * when it finishes.
 */
package cn.pellenia.berryharvest.client;

import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** A daemon-backed terrain mesher with a bounded result queue. */
final class TerrainBuildQueue implements AutoCloseable {
    record Request(TerrainSnapshot.Tile tile) {}
    record Completed(Request request, TerrainMeshBuilder.Result mesh) {}

    /**
     * One thread serves every queue instance, so queues build one after another; daemon status
     * keeps it from holding the JVM open.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Maid terrain builder");
        thread.setDaemon(true);
        thread.setPriority(Thread.NORM_PRIORITY - 1);
        return thread;
    });
    static final int MAX_IN_FLIGHT = 32;
    static final long MAX_READY_BYTES = 16L * 1024 * 1024;
    /**
     * Counts run loops currently executing across all queues.
     */
    static final AtomicInteger ACTIVE = new AtomicInteger();

    private final ArrayDeque<Request> requests = new ArrayDeque<>();
    private final ArrayDeque<Completed> ready = new ArrayDeque<>();
    private TerrainMeshBuilder builder;
    private final TerrainSnapshot snapshot;
    private boolean running;
    private boolean loggedFailure;
    private volatile boolean closed;
    private long readyBytes;
    volatile long builtTiles;
    volatile long buildNanos;

    TerrainBuildQueue(TerrainSnapshot snapshot) {
        // The queue keeps the forMeshing form of the snapshot, not the one passed in.
        this.snapshot = snapshot.forMeshing();
    }

    synchronized void submit(Request request) {
        if (closed) return;
        requests.addLast(request);
        // running keeps at most one run task per queue scheduled; run clears it under the lock
        // when it finds the queue empty, so a later submit schedules a new task.
        if (!running) {
            running = true;
            EXECUTOR.execute(this::run);
        }
    }

    /**
     * Only requests not yet taken are removed; a tile already being built still arrives in ready.
     */
    synchronized boolean cancel(Request request) { return requests.remove(request); }

    // Only requests that have not started yet are reordered.
    synchronized void prioritize(Map<TerrainSnapshot.Tile, Integer> ranks) {
        ArrayList<Request> sorted = new ArrayList<>(requests);
        // Tiles missing from ranks sort last, and the stable sort keeps equal ranks in their
        // previous order.
        sorted.sort(Comparator.comparingInt(request -> ranks.getOrDefault(request.tile, Integer.MAX_VALUE)));
        requests.clear();
        requests.addAll(sorted);
    }

    synchronized Completed poll() {
        Completed value = ready.pollFirst();
        if (value != null) {
            // A null mesh from a failed build counts as zero bytes; notifyAll wakes a builder
            // waiting for room.
            readyBytes -= value.mesh == null ? 0 : value.mesh.bytes();
            notifyAll();
        }
        return value;
    }

    private void run() {
        ACTIVE.incrementAndGet();
        try {
            // The builder is created lazily on the executor thread and reused by later runs of
            // this queue.
            if (builder == null) builder = new TerrainMeshBuilder(snapshot);
            while (!closed) {
                Request request;
                synchronized (this) {
                    request = requests.pollFirst();
                    if (request == null) {
                        running = false;
                        return;
                    }
                }
                long start = System.nanoTime();
                TerrainMeshBuilder.Result mesh = null;
                try {
                    // The supplier passes the closed flag into the build.
                    mesh = builder.build(request.tile, () -> closed);
                } catch (RuntimeException failure) {
                    // Only the first failure per queue is logged; the request still yields a
                    // Completed with a null mesh, so the poller learns it finished.
                    if (!loggedFailure) {
                        loggedFailure = true;
                        LogUtils.getLogger()
                                .warn("Terrain native model build failed at {}; no substitute geometry is used", request.tile, failure);
                    }
                }
                // Failed builds are counted too; only the single executor thread writes these
                // fields.
                buildNanos += System.nanoTime() - start;
                builtTiles++;
                synchronized (this) {
                    // With 15 MiB ready, a 2 MiB mesh waits here until poll frees enough space or
                    // the queue closes.
                    try {
                        while (!closed && mesh != null && readyBytes + mesh.bytes() > MAX_READY_BYTES) wait();
                    } catch (InterruptedException ignored) {
                        Thread.currentThread().interrupt();
                        // Interruption is treated as a close, so the mesh is released and the loop
                        // ends.
                        closed = true;
                    }
                    if (closed) {
                        if (mesh != null) mesh.release();
                        return;
                    }
                    ready.addLast(new Completed(request, mesh));
                    readyBytes += mesh == null ? 0 : mesh.bytes();
                }
            }
        } finally {
            ACTIVE.decrementAndGet();
            synchronized (this) {
                // When closed, the finally block also clears anything left after close ran, and
                // notifyAll wakes any thread waiting on this queue.
                if (closed) {
                    requests.clear();
                    releaseReady();
                    running = false;
                }
                notifyAll();
            }
        }
    }

    private void releaseReady() {
        for (Completed result : ready) if (result.mesh != null) result.mesh.release();
        ready.clear();
        readyBytes = 0L;
    }
    synchronized long readyBytes() { return readyBytes; }
    synchronized int queued() { return requests.size() + ready.size(); }
    /**
     * True only when no task is scheduled and nothing is queued or waiting to be polled.
     */
    synchronized boolean stopped() { return !running && requests.isEmpty() && ready.isEmpty(); }

    @Override
    public synchronized void close() {
        // close does not wait for the builder thread; a build in flight sees closed, releases its
        // mesh and exits.
        closed = true;
        requests.clear();
        releaseReady();
        notifyAll();
    }
}
