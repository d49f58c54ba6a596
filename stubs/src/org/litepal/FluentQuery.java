package org.litepal;

import android.database.Cursor;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for LitePal's FluentQuery (not served by any registry): the where clause and order of a
 * query started by LitePal.where or LitePal.order, run by find.
 */
public class FluentQuery {
    String[] conditions = {};
    String orderBy;

    public <T> List<T> find(Class<T> modelClass) {
        try (Cursor cursor = LitePal.getDatabase().query(modelClass.getSimpleName(), null,
                conditions.length > 0 ? conditions[0] : null,
                conditions.length > 1 ? Arrays.copyOfRange(conditions, 1, conditions.length) : null,
                null, null, orderBy)) {
            return LitePal.read(modelClass, cursor);
        } catch (Exception e) {
            throw new RuntimeException("LitePal: find " + modelClass.getSimpleName() + " failed", e);
        }
    }
}
