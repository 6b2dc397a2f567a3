/*
 * A mutable set of media playback options read through the MediaOptions getters and usually filled
 * in by the nested Builder. The Builder holds pending values with its own defaults, and build()
 * copies them into a new PlayerOptions through the static setters. Each static setter assigns one
 * field and returns the argument unchanged, so it works as an expression too. Track selection and
 * renderer info are not stored by their setters, and the matching getters return null.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class PlayerOptions implements MediaOptions {
    public Map extras;
    public boolean hidden;
    public boolean paused;
    public String title;
    public int index;
    public String label;
    public boolean preload;
    public boolean shuffle;
    public boolean muted;
    public String description;
    public boolean enabled;
    public float speed;
    public float pitch;
    public float volume;

    public PlayerOptions() {
        // Starts as an empty string rather than null, so getDescription is non-null even on an
        // instance made directly; title, label and extras have no such default and stay null.
        this.description = "";
    }

    public TrackSelection getTrackSelection() {
        return null;
    }

    public RendererConfig getRendererConfig() {
        return null;
    }

    public static int setIndex(PlayerOptions playerOptions, int i) {
        playerOptions.index = i;
        return i;
    }

    public static TrackSelection setTrackInfo(PlayerOptions playerOptions, TrackSelection trackSelection) {
        return trackSelection;
    }

    public static RendererConfig setRendererInfo(PlayerOptions playerOptions, RendererConfig rendererConfig) {
        return rendererConfig;
    }

    public static String setTitle(PlayerOptions playerOptions, String str) {
        playerOptions.title = str;
        return str;
    }

    public static Map setExtras(PlayerOptions playerOptions, Map map) {
        playerOptions.extras = map;
        return map;
    }

    public static boolean setPreload(PlayerOptions playerOptions, boolean z) {
        playerOptions.preload = z;
        return z;
    }

    public static boolean setHidden(PlayerOptions playerOptions, boolean z) {
        playerOptions.hidden = z;
        return z;
    }

    public static boolean setPaused(PlayerOptions playerOptions, boolean z) {
        playerOptions.paused = z;
        return z;
    }

    public static boolean setEnabled(PlayerOptions playerOptions, boolean z) {
        playerOptions.enabled = z;
        return z;
    }

    public static float setPitch(PlayerOptions playerOptions, float f) {
        playerOptions.pitch = f;
        return f;
    }

    public static String setLabel(PlayerOptions playerOptions, String str) {
        playerOptions.label = str;
        return str;
    }

    public static boolean setShuffle(PlayerOptions playerOptions, boolean z) {
        playerOptions.shuffle = z;
        return z;
    }

    public static float setSpeed(PlayerOptions playerOptions, float f) {
        playerOptions.speed = f;
        return f;
    }

    public static String setDescription(PlayerOptions playerOptions, String str) {
        playerOptions.description = str;
        return str;
    }

    public static boolean setMuted(PlayerOptions playerOptions, boolean z) {
        playerOptions.muted = z;
        return z;
    }

    public static float setVolume(PlayerOptions playerOptions, float f) {
        playerOptions.volume = f;
        return f;
    }

    /**
     * Getters return the raw fields, so values never set read as false, 0, 0f or null.
     */
    @Override
    public boolean isPaused() {
        return this.paused;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public String getLabel() {
        return this.label;
    }

    @Override
    public boolean isMuted() {
        return this.muted;
    }

    @Override
    public boolean isHidden() {
        return this.hidden;
    }

    @Override
    public Map getExtraObject() {
        return this.extras;
    }

    @Override
    public float getVolume() {
        return this.volume;
    }

    @Override
    public boolean isPreload() {
        return this.preload;
    }

    @Override
    public boolean isShuffle() {
        return this.shuffle;
    }

    @Override
    public float getSpeed() {
        return this.speed;
    }

    @Override
    public float getPitch() {
        return this.pitch;
    }

    @Override
    public SelectionParams getSelectionParams() {
        getTrackSelection();
        return null;
    }

    @Override
    public RenderParams getRenderParams() {
        getRendererConfig();
        return null;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    /**
     * Collects option values through public fields, setEnabled and putExtra. It can be built more
     * than once, and each build gives a new PlayerOptions.
     */
    public static class Builder {
        public boolean hidden;
        public boolean paused;
        public String title;
        public int index;
        public String label;
        public boolean preload;
        public boolean shuffle;
        public boolean muted;
        public boolean enabled;
        /**
         * Starts as an empty HashMap; if the field is set to null, putExtra returns without
         * storing anything instead of failing.
         */
        public Map extras = new HashMap();
        public float volume;
        /**
         * The builder defaults speed and pitch to 80, while a PlayerOptions made with new leaves
         * them at 0.
         */
        public float speed = 80f;
        public float pitch = 80f;
        public String description = "";

        /**
         * Returns the builder so calls can be chained; enabled is the only scalar with such a
         * setter.
         */
        public Builder setEnabled(boolean z) {
            this.enabled = z;
            return this;
        }

        public Builder putExtra(String str, Object obj) {
            Map map = this.extras;
            if (map == null) {
                return this;
            }
            map.put(str, obj);
            return this;
        }

        /**
         * Setter order does not matter here because each call writes at most one field and no two
         * write the same one.
         */
        public PlayerOptions build() {
            PlayerOptions options = new PlayerOptions();
            PlayerOptions.setPreload(options, this.preload);
            PlayerOptions.setMuted(options, this.muted);
            PlayerOptions.setShuffle(options, this.shuffle);
            PlayerOptions.setVolume(options, this.volume);
            PlayerOptions.setPaused(options, this.paused);
            // Passes the builder's map reference itself, so options built from the same builder
            // share one map and later putExtra calls show up in all of them.
            PlayerOptions.setExtras(options, this.extras);
            PlayerOptions.setHidden(options, this.hidden);
            PlayerOptions.setTitle(options, this.title);
            PlayerOptions.setDescription(options, this.description);
            PlayerOptions.setIndex(options, this.index);
            PlayerOptions.setEnabled(options, this.enabled);
            PlayerOptions.setTrackInfo(options, null);
            PlayerOptions.setSpeed(options, this.speed);
            PlayerOptions.setPitch(options, this.pitch);
            PlayerOptions.setLabel(options, this.label);
            PlayerOptions.setRendererInfo(options, null);
            return options;
        }
    }
}
