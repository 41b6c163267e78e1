package configcache;

import org.json.JSONArray;

/** Activated configs: the A/B experiments and rollouts that came with them. */
public final class ConfigSnapshot {
    public final JSONArray experimentsJson;
    /**
     * Kept as given; StateFactory reads rolloutsJson into one map per rollout.
     */
    public final JSONArray rolloutsJson;

    public ConfigSnapshot(JSONArray experimentsJson, JSONArray rolloutsJson) {
        this.experimentsJson = experimentsJson;
        this.rolloutsJson = rolloutsJson;
    }
}
