/*
 * A SQLite store with one table for voices and one for model files. Each column is named by a
 * RequestParam key, with the id as primary key. The save methods write an object's JSON fields as
 * text columns. The query methods build an IN clause for each filter set and return each row as a
 * map from column name to string value.
 */
package app.speech.tts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import app.speech.model.ResourceItem;
import app.speech.model.VoiceInfo;
import app.speech.model.VoiceRequest;
import app.speech.tts.param.RequestParam;

/**
 * The downloaded voices and their model files. Columns are the RequestParam keys, so rows read
 * back as the maps VoiceInfo.readMap and ResourceItem.readMap take.
 */
public class ModelDatabase extends SQLiteOpenHelper {

    private static final String VOICES = "voices";

    private static final String FILES = "model_files";

    /**
     * Only ID becomes the primary key; every other listed column is plain TEXT.
     */
    private static final RequestParam[] VOICE_COLUMNS = {RequestParam.ID, RequestParam.NAME,
            RequestParam.VERSION_MIN, RequestParam.VERSION_MAX, RequestParam.LANGUAGE,
            RequestParam.GENDER, RequestParam.SPEAKER, RequestParam.DOMAIN, RequestParam.QUALITY,
            RequestParam.TEXT_DATA_ID, RequestParam.SPEECH_DATA_ID};

    private static final RequestParam[] FILE_COLUMNS = {RequestParam.ID, RequestParam.LENGTH,
            RequestParam.MD5, RequestParam.NAME, RequestParam.ABS_PATH};

    public ModelDatabase(Context context) {
        // Version 1 of the tts_models.db file; onCreate runs only when that file is first created.
        super(context, "tts_models.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTable(VOICES, VOICE_COLUMNS));
        db.execSQL(createTable(FILES, FILE_COLUMNS));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String createTable(String table, RequestParam[] columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table).append(" (");
        for (RequestParam column : columns) {
            // For example, columns ID then NAME give "CREATE TABLE t (id-key TEXT PRIMARY KEY,
            // name-key TEXT, )" before the trim below.
            sql.append(column.getKey()).append(column == RequestParam.ID ? " TEXT PRIMARY KEY, " : " TEXT, ");
        }
        // Cutting the last two characters drops the trailing ", " before the closing bracket.
        return sql.substring(0, sql.length() - 2) + ")";
    }

    /** Each set of the request that is not null limits the rows to its values. */
    public List<Map<String, String>> queryVoices(VoiceRequest request) {
        // Filters are joined with AND. For example, languages {a} and genders {x, y} give
        // "language-key IN (?) AND gender-key IN (?,?)" with args [a, x, y].
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        in(where, args, RequestParam.ID, request.getIds());
        in(where, args, RequestParam.LANGUAGE, request.getLanguages());
        in(where, args, RequestParam.GENDER, request.getGenders());
        in(where, args, RequestParam.SPEAKER, request.getSpeakers());
        in(where, args, RequestParam.DOMAIN, request.getDomains());
        in(where, args, RequestParam.QUALITY, request.getQualities());
        // A request whose sets are all null gives an empty where, so every voice row comes back.
        return query(VOICES, where, args);
    }

    /** Model files by id; null gives them all. */
    public List<Map<String, String>> queryModels(Set<String> ids) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<String>();
        in(where, args, RequestParam.ID, ids);
        return query(FILES, where, args);
    }

    public void saveVoice(VoiceInfo voice) {
        save(VOICES, voice.toJson());
    }

    public void saveModel(ResourceItem model) {
        save(FILES, model.toJson());
    }

    /**
     * Rows are deleted but both tables remain, so later saves need no onCreate.
     */
    public void clear() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(VOICES, null, null);
        db.delete(FILES, null, null);
    }

    private void save(String table, JSONObject row) {
        ContentValues values = new ContentValues();
        for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every value is stored as its optString text, so numbers come back as strings.
            values.put(key, row.optString(key));
        }
        // CONFLICT_REPLACE with id as primary key means saving an id that is already present
        // replaces that whole row.
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static void in(StringBuilder where, List<String> args, RequestParam column, Set<String> values) {
        if (values == null) {
            return;
        }
        // A clause after the first is joined with AND.
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(column.getKey()).append(" IN (")
                .append(TextUtils.join(",", Collections.nCopies(values.size(), "?"))).append(")");
        // Args are appended in clause order, matching the placeholder order across clauses.
        args.addAll(values);
    }

    private List<Map<String, String>> query(String table, StringBuilder where, List<String> args) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        // A null column list selects every column, and an empty where becomes null so no WHERE
        // clause is added.
        Cursor cursor = getReadableDatabase().query(table, null, where.length() == 0 ? null : where.toString(),
                args.toArray(new String[0]), null, null, null);
        try {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            // The cursor is closed in finally even when reading a row throws.
            cursor.close();
        }
        return rows;
    }
}
