/*
 * Holds two string sets used as a voice filter; SpeechClient reads values as genders and
 * extraValues as speakers. Each set stays null until its first accepted value.
 */
package app.speech.model;

import java.util.HashSet;
import java.util.Set;

import app.speech.tts.util.StringUtils;

public class StringSetHolder {

    private Set<String> values;

    private Set<String> extraValues;

    /**
     * Strings that StringUtils.isEmpty rejects are dropped, and duplicates collapse because the
     * sets are HashSets.
     */
    public void addValue(String value) {
        if (StringUtils.isEmpty(value)) {
            return;
        }

        if (values == null) {
            values = new HashSet<String>();
        }
        values.add(value);
    }

    public void addExtraValue(String value) {
        if (StringUtils.isEmpty(value)) {
            return;
        }

        if (extraValues == null) {
            extraValues = new HashSet<String>();
        }
        extraValues.add(value);
    }

    public Set<String> getValues() {
        return values;
    }

    public Set<String> getExtraValues() {
        return extraValues;
    }

    public void setValues(Set<String> values) {
        this.values = values;
    }

    public void setExtraValues(Set<String> extraValues) {
        this.extraValues = extraValues;
    }
}
