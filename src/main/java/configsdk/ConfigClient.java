/*
 * Remote Config client that fetches through a FetchHandler, with the success step handed to
 * PlatformUtils. It keeps three pieces of state: a cache of fetched configs tied to a Storage
 * naming fetched_configs.json, the A/B experiment list, and the rollouts subscribers held with an
 * executor. toExperimentMaps turns JSON arrays into string maps and serves the rollout state
 * factory.
 */
package configsdk;

import abtesting.AbtUpdateException;

import android.content.Context;

import app.dispatch.PlatformUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.internal.FetchHandler;

import configcache.ConfigSnapshot;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import remoteconfig.RemoteConfigInterop;

import rollouts.RolloutsSubscriber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executor;

/** Remote Config: fetches through the handler; CallbackDispatcher's then activates. */
public final class ConfigClient implements RemoteConfigInterop {
    public final FetchedCache fetchedCache;
    public final AbTesting abTesting = new AbTesting();
    public final RolloutsHandler rolloutsHandler;
    private final FetchHandler fetchHandler;

    public ConfigClient(Context context, FetchHandler fetchHandler, Executor executor) {
        fetchedCache = new FetchedCache(new Storage(context, "fetched_configs.json"));
        rolloutsHandler = new RolloutsHandler(executor);
        this.fetchHandler = fetchHandler;
    }

    @SuppressWarnings("unchecked")
    public Task<Object> fetch() {
        // onSuccessTask runs the continuation only when the fetch succeeds; a failed fetch yields
        // a failed task unchanged.
        return fetchHandler.fetch().onSuccessTask(new PlatformUtils());
    }

    @Override
    public void registerSubscriber(RolloutsSubscriber subscriber) {
        rolloutsHandler.subscribers.add(subscriber);
    }

    /** Each JSON object of the array as a map of its string values. */
    public static List<Map<String, String>> toExperimentMaps(JSONArray array) throws JSONException {
        List<Map<String, String>> maps = new ArrayList<>();
        // An empty array gives an empty list. For example, [{"experimentId":"a"}] gives one map
        // {experimentId=a}.
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.getJSONObject(i);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every key of each object is copied; a value getString cannot return fails the
                // whole conversion with JSONException.
                map.put(key, object.getString(key));
            }
            maps.add(map);
        }
        return maps;
    }

    public static final class Storage {
        public final Context context;
        public final String fileName;

        Storage(Context context, String fileName) {
            this.context = context;
            this.fileName = fileName;
        }
    }

    public static final class FetchedCache {
        /**
         * Starts null; this class never assigns it.
         */
        public Task<ConfigSnapshot> cachedTask;
        public final Storage storage;

        FetchedCache(Storage storage) {
            this.storage = storage;
        }
    }

    public static final class AbTesting {
        public final List<Map<String, String>> experiments = new ArrayList<>();

        /** Replaces every experiment; each needs an experimentId. */
        public synchronized void replaceAll(List<Map<String, String>> replacement) throws AbtUpdateException {
            // All entries are checked before anything is cleared, so one experiment without an
            // experimentId throws and leaves the previous list untouched.
            for (Map<String, String> experiment : replacement) {
                if (!experiment.containsKey("experimentId")) {
                    throw new AbtUpdateException("Experiment without experimentId: " + experiment);
                }
            }
            experiments.clear();
            experiments.addAll(replacement);
        }
    }

    public static final class RolloutsHandler {
        public final StateFactory stateFactory = new StateFactory();
        /**
         * Copy-on-write: a subscriber added twice is kept once, and iteration works on a snapshot
         * unaffected by concurrent adds.
         */
        public final Set<RolloutsSubscriber> subscribers = new CopyOnWriteArraySet<>();
        public final Executor executor;

        RolloutsHandler(Executor executor) {
            this.executor = executor;
        }
    }

    public static final class StateFactory {
        /** The rollouts of the snapshot, each as a map of its values. */
        public List<Map<String, String>> getActiveState(ConfigSnapshot snapshot) throws ConfigException {
            try {
                // Only the rollouts array is read; the snapshot's experiments are not used here.
                return toExperimentMaps(snapshot.rolloutsJson);
            } catch (JSONException e) {
                // A malformed rollout entry becomes a checked ConfigException that keeps the
                // JSONException as its cause.
                throw new ConfigException("Could not read the rollouts", e);
            }
        }
    }
}
