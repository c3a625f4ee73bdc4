/*
 * Keeps uploaded GPU meshes for tiles and decides, on each call to prepare, which tiles to build
 * and which meshes to drop. When the view revision changes, prepare re-ranks tiles. It then
 * uploads finished builds from TerrainBuildQueue within a 2 ms budget and tops the queue back up
 * to 32 requests; draw renders whatever meshes exist. gpuBytes tracks memory: offscreen meshes are
 * evicted above cacheLimit, and uploads that would pass hardLimit are refused until the view
 * changes. A tile whose build yields no mesh is not retried until clear() runs.
 */
package cn.pellenia.berryharvest.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joml.Matrix4f;

/** GPU mesh residency and main-thread upload policy for tile build results. */
final class TerrainMeshCache implements AutoCloseable {
  /**
   * The deadline is checked before each poll, so one large upload can run past 2 ms. Limits below
   * are 48 MiB soft and 256 MiB hard.
   */
  static final long UPLOAD_BUDGET_NS = 2_000_000;
  static final long CACHE_BYTES = 48L << 20;
  static final long MAX_BYTES = 256L << 20;

  private final TerrainSnapshot snapshot;
  private final long cacheLimit, hardLimit;
  private final Map<TerrainSnapshot.Tile, Mesh> meshes = new LinkedHashMap<>();
  /**
   * Submitted requests not yet polled; an entry stays until its result arrives or a cancel
   * succeeds.
   */
  private final Map<TerrainSnapshot.Tile, TerrainBuildQueue.Request> inFlight = new HashMap<>();
  private final Set<TerrainSnapshot.Tile> failedTiles = new HashSet<>();
  private final Set<TerrainSnapshot.Tile> capacityBlocked = new HashSet<>();
  private final Map<TerrainSnapshot.Tile, Integer> ranks = new HashMap<>();
  private List<TerrainSnapshot.Tile> ordered = List.of();
  private long viewRevision = Long.MIN_VALUE;
  TerrainBuildQueue builds;
  private Object shader;
  private boolean closed, reportedReady;
  private long firstRequest, offscreenBytes;
  long gpuBytes, tessellations, completedTiles, maxStepNanos, buildNanos;
  int pending;

  /**
   * Counts only tiles in the current ranking, so entries from earlier views are ignored.
   */
  int failures() {
    return (int) failedTiles.stream().filter(ranks::containsKey).count();
  }

  int capacityBlocked() {
    return (int) capacityBlocked.stream().filter(ranks::containsKey).count();
  }

  boolean present(TerrainSnapshot.Tile tile) {
    return meshes.containsKey(tile);
  }

  TerrainMeshCache(TerrainSnapshot snapshot) {
    this(snapshot, CACHE_BYTES);
  }

  TerrainMeshCache(TerrainSnapshot snapshot, long cacheLimit) {
    this(snapshot, cacheLimit, MAX_BYTES);
  }

  TerrainMeshCache(TerrainSnapshot snapshot, long cacheLimit, long hardLimit) {
    if (cacheLimit < 0 || hardLimit < cacheLimit)
      throw new IllegalArgumentException("Invalid terrain cache limits");
    this.snapshot = snapshot;
    this.cacheLimit = cacheLimit;
    this.hardLimit = hardLimit;
    shader = TerrainRenderType.shader(false);
    builds = new TerrainBuildQueue(snapshot);
  }

  private boolean needs(TerrainSnapshot.Tile tile) {
    return !meshes.containsKey(tile)
            && !failedTiles.contains(tile)
            && !capacityBlocked.contains(tile);
  }

  void prepare(List<TerrainSnapshot.Tile> visible, long viewRevision) {
    if (closed) return;
    // A different native shader instance means the registered shader was replaced. Every mesh,
    // request and queue is discarded and the snapshot's models are invalidated before continuing.
    if (shader != TerrainRenderType.shader(false)) {
      clear();
      snapshot.invalidateModels();
      shader = TerrainRenderType.shader(false);
      builds = new TerrainBuildQueue(snapshot);
    }
    long started = System.nanoTime(), deadline = started + UPLOAD_BUDGET_NS;
    var priorityChanged = viewRevision != this.viewRevision;
    if (priorityChanged) {
      this.viewRevision = viewRevision;
      ordered = List.copyOf(visible);
      ranks.clear();
      for (int index = 0; index < ordered.size(); index++) ranks.put(ordered.get(index), index);
      // Removing and reinserting each visible tile moves it to the end of meshes in rank order,
      // leaving offscreen meshes first for trimOffscreen.
      for (var tile : ordered) {
        var mesh = meshes.remove(tile);
        if (mesh != null) meshes.put(tile, mesh);
      }
      offscreenBytes = 0;
      for (var entry : meshes.entrySet()) if (!ranks.containsKey(entry.getKey()))
        offscreenBytes += entry.getValue().bytes;
      trimOffscreen(cacheLimit);
      // A new view retries tiles refused for capacity and lets the settled log fire again.
      capacityBlocked.clear();
      reportedReady = false;
      for (var iterator = inFlight.entrySet().iterator(); iterator.hasNext(); ) {
        var entry = iterator.next();
        // An off-view request is dropped only if the queue confirms the cancel; otherwise its
        // result still arrives and accept releases it.
        if (!ranks.containsKey(entry.getKey()) && builds.cancel(entry.getValue())) iterator.remove();
      }
      builds.prioritize(ranks);
    }
    TerrainBuildQueue.Completed result;
    for (; System.nanoTime() < deadline && (result = builds.poll()) != null; ) {
      inFlight.remove(result.request().tile());
      accept(result);
      priorityChanged = true;
    }
    // While pending stays above zero the scan repeats on every call, so tiles beyond the
    // 32-request cap are submitted as slots free. For example, 50 tiles needing meshes gives
    // pending 50 with 32 submitted.
    if (priorityChanged || pending > 0) {
      pending = 0;
      for (var tile : ordered) {
        if (!needs(tile)) continue;
        pending++;
        if (inFlight.size() < 32
                && !inFlight.containsKey(tile)) {
          if (firstRequest == 0) firstRequest = System.nanoTime();
          var request = new TerrainBuildQueue.Request(tile);
          inFlight.put(tile, request);
          builds.submit(request);
        }
      }
    }
    // Fires once per view revision when no visible tile needs a mesh; failed and capacity-blocked
    // tiles count as settled.
    if (!reportedReady && firstRequest != 0 && pending == 0) {
      reportedReady = true;
      LogUtils.getLogger().info(
              "Terrain preview settled: chunks={}, tiles={}, models={}, "
                      + "elapsed_ms={}, worker_ms={}, gpu_bytes={}, capacity_blocked={}, failed_tiles={}",
              snapshot.chunkCount(), completedTiles, tessellations,
              (System.nanoTime() - firstRequest) / 1_000_000.0, buildNanos / 1_000_000.0,
              gpuBytes, capacityBlocked(), failures());
    }
    maxStepNanos = Math.max(maxStepNanos, System.nanoTime() - started);
  }

  /**
   * Closes offscreen meshes oldest first until gpuBytes is at or below targetBytes; visible meshes
   * are never evicted, so the target may not be reached. With gpuBytes at 50 MiB, a 48 MiB target
   * and 1 MiB offscreen meshes, two meshes close.
   */
  private void trimOffscreen(long targetBytes) {
    if (gpuBytes <= targetBytes || offscreenBytes == 0) return;
    for (var iterator = meshes.entrySet().iterator(); iterator.hasNext()
            && gpuBytes > targetBytes; ) {
      var entry = iterator.next();
      if (ranks.containsKey(entry.getKey())) continue;
      gpuBytes -= entry.getValue().bytes;
      offscreenBytes -= entry.getValue().bytes;
      entry.getValue().close();
      iterator.remove();
    }
  }

  private void accept(TerrainBuildQueue.Completed completed) {
    var tile = completed.request().tile();
    var result = completed.mesh();
    // Model counts and worker time are added only for real results, including ones discarded
    // below.
    if (result == null) {
      failedTiles.add(tile);
      return;
    }
    tessellations += result.models();
    buildNanos += result.nanos();
    if (!ranks.containsKey(tile) || meshes.containsKey(tile)) {
      result.release();
      return;
    }
    // Makes room under the soft limit first: a 6 MiB result with a 48 MiB cacheLimit trims
    // offscreen meshes until gpuBytes is at most 42 MiB.
    trimOffscreen(Math.max(0, cacheLimit - result.bytes()));
    // Visible meshes may exceed cacheLimit but never hardLimit; a refused tile waits in
    // capacityBlocked for the next view change.
    if (gpuBytes + result.bytes() > hardLimit) {
      result.release();
      capacityBlocked.add(tile);
      return;
    }
    VertexBuffer solid = null, translucent = null;
    boolean solidTransferred = false, translucentTransferred = false, installed = false;
    try {
      // Each flag is set before its upload call, since from then on that rendered buffer is handed
      // to upload. The finally releases only a buffer upload never reached, closes partial uploads
      // if installing failed, and always closes the TerrainBuffers.
      solidTransferred = true;
      solid = upload(result.solid());
      translucentTransferred = true;
      translucent = upload(result.translucent());
      meshes.put(tile, new Mesh(solid, translucent, result.bytes()));
      installed = true;
      gpuBytes += result.bytes();
      completedTiles++;
    } finally {
      if (!solidTransferred) result.solid().m_231200_();
      if (!translucentTransferred) result.translucent().m_231200_();
      if (!installed) {
        if (solid != null) solid.close();
        if (translucent != null) translucent.close();
      }
      result.closeBuffers();
    }
  }

  /**
   * An empty rendered buffer is released and yields null, so a Mesh may hold a null half that draw
   * skips; a failed upload closes its VertexBuffer before rethrowing.
   */
  private VertexBuffer upload(BufferBuilder.RenderedBuffer buffer) {
    if (buffer.m_231199_()) {
      buffer.m_231200_();
      return null;
    }
    var uploaded = new VertexBuffer(VertexBuffer.Usage.STATIC);
    try {
      uploaded.m_85921_();
      uploaded.m_231221_(buffer);
      return uploaded;
    } catch (RuntimeException exception) {
      uploaded.close();
      throw exception;
    } finally {
      VertexBuffer.m_85931_();
    }
  }

  /**
   * Draws every solid mesh before any translucent one, in the order of visible, with the native
   * shader and render types; nothing draws until that shader exists.
   */
  void draw(List<TerrainSnapshot.Tile> visible, Matrix4f viewTransform) {
    if (closed || TerrainRenderType.shader(false) == null) return;
    for (int pass = 0; pass < 2; pass++) {
      var type = TerrainRenderType.type(false, pass == 1);
      type.m_110185_();
      try {
        for (var tile : visible) {
          var mesh = meshes.get(tile);
          if (mesh == null) continue;
          var geometry = pass == 0 ? mesh.solid : mesh.translucent;
          if (geometry == null) continue;
          geometry.m_85921_();
          geometry.m_253207_(viewTransform, RenderSystem.getProjectionMatrix(),
                  TerrainRenderType.shader(false));
        }
      } finally {
        VertexBuffer.m_85931_();
        type.m_110188_();
      }
    }
  }

  private void clear() {
    builds.close();
    inFlight.clear();
    meshes.values().forEach(Mesh::close);
    meshes.clear();
    failedTiles.clear();
    capacityBlocked.clear();
    ranks.clear();
    ordered = List.of();
    viewRevision = Long.MIN_VALUE;
    gpuBytes = 0;
    offscreenBytes = 0;
    pending = 0;
  }

  /**
   * Idempotent; once closed, prepare and draw return immediately.
   */
  @Override
  public void close() {
    if (!closed) {
      clear();
      closed = true;
    }
  }

  private record Mesh(VertexBuffer solid, VertexBuffer translucent, long bytes) implements AutoCloseable {
    @Override
    public void close() {
      if (solid != null) solid.close();
      if (translucent != null) translucent.close();
    }
  }
}
