/*
 * A snapshot of download records: getSummary copies the record list and prints the copy in list
 * form, such as "[a, b]". ENABLED is false.
 */
package app.speech.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Download statistics; ENABLED switches their recording on.
 */
public class StatsSummary {

    public static final boolean ENABLED = false;

    private List<String> records;

    public StatsSummary(List<String> records) {
        this.records = records;
    }

    public String getSummary() {
        return new ArrayList<String>(records).toString();
    }
}
