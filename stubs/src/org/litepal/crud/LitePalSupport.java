package org.litepal.crud;

import org.litepal.LitePal;

/**
 * Stand-in for LitePal's LitePalSupport (not served by any registry): the base class of the stored
 * models. save() inserts a new model and updates one already saved or found.
 */
public class LitePalSupport {
    protected long baseObjId;

    public boolean save() {
        baseObjId = LitePal.store(this, baseObjId);
        return baseObjId > 0;
    }

    /** Called by LitePal with the row id of a found model. */
    public void assignBaseObjId(long id) {
        baseObjId = id;
    }
}
