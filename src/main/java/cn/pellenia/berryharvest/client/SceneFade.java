package cn.pellenia.berryharvest.client;

/** Timeline for a scene fading in and out. */
public final class SceneFade {
    public static final long DURATION_MS = 250L;
    private long started;
    private float from = 0f;
    private float to = 1f;

    public SceneFade(long now) { this.started = now; }

    public float value(long now) {
        float t = Math.max(0f, Math.min(1f, (now - started) / (float) DURATION_MS));
        // Fading in uses t², fading out uses 1-(1-t)². show and hide start from the current value,
        // so interrupting a fade reverses it without a jump.
        float eased = to >= from ? t * t : 1f - (1f - t) * (1f - t);
        return from + (to - from) * eased;
    }

    public void show(long now) { from = value(now); to = 1f; started = now; }
    public void hide(long now) { from = value(now); to = 0f; started = now; }
    /**
     * Ignores direction. Becomes true 250 ms after the last show or hide.
     */
    public boolean finished(long now) { return now - started >= DURATION_MS; }
}
