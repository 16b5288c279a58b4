package standin.server;

import java.util.List;
import java.util.Map;

/**
 * Test support: sets a field of a row of the running stand-in's state (e.g. a company's protocol
 * state or a user's relation type).
 */
public final class StandInState {
    private StandInState() {
    }

    public static void set(String table, long id, String field, Object value) {
        Map<String, Object> row = StandInServer.store.byId(table, id);
        row.put(field, value);
    }

    /** The rows of a table, e.g. the push devices registered. */
    public static List<Map<String, Object>> rows(String table) {
        return StandInServer.store.table(table);
    }

    /** Adds a row, as the backend's other systems do (e.g. a toll pass the lanes report: "consumes"). */
    public static void insert(String table, Map<String, Object> row) {
        StandInServer.store.insert(table, new java.util.LinkedHashMap<>(row));
    }

    public static Object get(String table, long id, String field) {
        return StandInServer.store.byId(table, id).get(field);
    }
}
