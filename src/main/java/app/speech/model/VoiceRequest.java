/*
 * Builds the filter for a voice query from a version string and six string sets: ids, languages,
 * genders, speakers, domains and qualities. Each set stays null until it is assigned or first
 * added to. A set can be filled from an array through CollectionUtils.toSet, assigned whole, or
 * grown one value at a time through the add methods, which drop empty strings and collapse
 * duplicates. toJson writes each set as a JSON array under its RequestParam key, and the Array and
 * Json getters return the same sets in other forms.
 */
package app.speech.model;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.speech.tts.param.RequestParam;
import app.speech.tts.util.CollectionUtils;
import app.speech.tts.util.JsonUtils;
import app.speech.tts.util.StringUtils;

public class VoiceRequest {

    private String version;

    private Set<String> ids;
    private Set<String> languages;
    private Set<String> genders;
    private Set<String> speakers;
    private Set<String> domains;
    private Set<String> qualities;

    /**
     * Replaces whatever was added before, so order matters: addLanguage("a") followed by this call
     * loses "a", while adding after this call extends the converted set.
     */
    public void setLanguagesArray(String[] languages) {
        this.languages = CollectionUtils.toSet(languages);
    }

    /**
     * The caller's set object itself is stored, so a later addId changes that same set.
     */
    public void setIds(Set<String> ids) {
        this.ids = ids;
    }

    public void setQualities(Set<String> qualities) {
        this.qualities = qualities;
    }

    public void setQualitiesArray(String[] qualities) {
        this.qualities = CollectionUtils.toSet(qualities);
    }

    public void setSpeakers(Set<String> speakers) {
        this.speakers = speakers;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The add methods all follow the same pattern: skip values StringUtils.isEmpty rejects, create
     * a HashSet on first use, then add.
     */
    public void addDomain(String domain) {
        if (StringUtils.isEmpty(domain)) {
            return;
        }

        if (this.domains == null) {
            this.domains = new HashSet<String>();
        }
        this.domains.add(domain);
    }

    public void addGender(String gender) {
        if (StringUtils.isEmpty(gender)) {
            return;
        }

        if (this.genders == null) {
            this.genders = new HashSet<String>();
        }
        this.genders.add(gender);
    }

    public void addId(String id) {
        if (StringUtils.isEmpty(id)) {
            return;
        }

        if (this.ids == null) {
            this.ids = new HashSet<String>();
        }
        this.ids.add(id);
    }

    public void addLanguage(String language) {
        if (StringUtils.isEmpty(language)) {
            return;
        }

        if (this.languages == null) {
            this.languages = new HashSet<String>();
        }
        this.languages.add(language);
    }

    public void addQuality(String quality) {
        if (StringUtils.isEmpty(quality)) {
            return;
        }

        if (this.qualities == null) {
            this.qualities = new HashSet<String>();
        }
        this.qualities.add(quality);
    }

    public void addSpeaker(String speaker) {
        if (StringUtils.isEmpty(speaker)) {
            return;
        }

        if (this.speakers == null) {
            this.speakers = new HashSet<String>();
        }
        this.speakers.add(speaker);
    }

    /**
     * The array forms are converted through CollectionUtils.toArray on every call, so they are
     * snapshots of the set at that moment.
     */
    public String[] getDomainsArray() {
        return CollectionUtils.toArray(domains);
    }

    /**
     * Returns the live set, so changes made through it show up in later toJson output.
     */
    public Set<String> getDomains() {
        return domains;
    }

    public String[] getGendersArray() {
        return CollectionUtils.toArray(genders);
    }

    /**
     * Only genders and speakers have JSON-array getters.
     */
    public JSONArray getGendersJson() {
        return JsonUtils.toJsonArray(this.genders);
    }

    public Set<String> getGenders() {
        return genders;
    }

    /**
     * Unlike the putOpt used in VoiceInfo, this uses put; with a null value org.json's put removes
     * the key, so a null version leaves VERSION out of the object.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(RequestParam.ID.getKey(), JsonUtils.toJsonArray(this.ids));
            json.put(RequestParam.VERSION.getKey(), this.version);
            json.put(RequestParam.LANGUAGE.getKey(), JsonUtils.toJsonArray(this.languages));
            json.put(RequestParam.GENDER.getKey(), JsonUtils.toJsonArray(this.genders));
            json.put(RequestParam.SPEAKER.getKey(), JsonUtils.toJsonArray(this.speakers));
            json.put(RequestParam.DOMAIN.getKey(), JsonUtils.toJsonArray(this.domains));
            json.put(RequestParam.QUALITY.getKey(), JsonUtils.toJsonArray(this.qualities));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public String[] getLanguagesArray() {
        return CollectionUtils.toArray(languages);
    }

    public Set<String> getLanguages() {
        return languages;
    }

    public Set<String> getIds() {
        return ids;
    }

    public String[] getIdsArray() {
        return CollectionUtils.toArray(ids);
    }

    public String[] getQualitiesArray() {
        return CollectionUtils.toArray(qualities);
    }

    public Set<String> getQualities() {
        return qualities;
    }

    public String[] getSpeakersArray() {
        return CollectionUtils.toArray(speakers);
    }


    public JSONArray getSpeakersJson() {
        return JsonUtils.toJsonArray(this.speakers);
    }

    public Set<String> getSpeakers() {
        return speakers;
    }

    public String getVersion() {
        return version;
    }

    public void setDomains(Set<String> domains) {
        this.domains = domains;
    }

    /**
     * SpeechClient.buildDefaultRequest uses this to seed domains from the config arrays, replacing
     * any earlier domains.
     */
    public void setDomainsArray(String[] domains) {
        this.domains = CollectionUtils.toSet(domains);
    }

    /**
     * Assigns the caller's set directly; SpeechClient passes the filter holder's values set here.
     */
    public void setGenders(Set<String> genders) {
        this.genders = genders;
    }

    public void setLanguages(Set<String> languages) {
        this.languages = languages;
    }

}
