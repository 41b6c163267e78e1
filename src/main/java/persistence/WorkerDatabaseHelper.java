package persistence;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import metrics.DropRecord;

/** The event store's database: dropped-event counts and the last metrics upload time. */
public final class WorkerDatabaseHelper extends SQLiteOpenHelper {
    /** How stored event payloads are encoded. */
    public static final String encoding = "json";

    public final Clock clock;

    public WorkerDatabaseHelper(Context context, Clock clock) {
        // Version 1 is the only schema; raising it would call onUpgrade, which changes nothing.
        super(context, "events.db", null, 1);
        this.clock = clock;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // One row per source and reason; recordDrop's upsert relies on this primary key.
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason TEXT NOT NULL,"
                + " events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
        db.execSQL("CREATE TABLE global_log_event_state (last_metrics_upload_ms INTEGER NOT NULL)");
        // The table always holds one row, seeded with the creation time, so a last-upload time
        // exists before any upload.
        db.execSQL("INSERT INTO global_log_event_state VALUES (?)", new Object[]{clock.getTime()});
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 1 is the only schema.
    }

    /** Adds count to the events dropped from logSource for reason. */
    public void recordDrop(int count, DropRecord.Reason reason, String logSource) {
        // Recording 3 and then 2 for one source and reason leaves a single row with count 5.
        getWritableDatabase().execSQL("INSERT INTO log_event_dropped VALUES (?, ?, ?) ON CONFLICT (log_source, reason)"
                + " DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count",
                new Object[]{logSource, reason.name(), count});
    }

    public interface Clock {
        long getTime();
    }

    /** A function the store runs on a database, cursor or failure. */
    public interface WorkerRetryListener {
        Object apply(Object value);
    }
}
