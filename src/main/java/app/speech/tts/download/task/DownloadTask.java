/*
 * Runs one voice download as a Callable on the executor that ModelManager.download submits it to.
 * call() reports the start, runs download(), reports the result and drops the handler from
 * TaskRegistry. download() makes two server look-ups through ModelManager, first the voice and
 * then its files. It streams each file through fetch(), which updates progress and notifies the
 * handler once per buffer. It writes to the model database only after every file has passed its
 * checks.
 */
package app.speech.tts.download.task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import app.speech.model.DownloadHandler;
import app.speech.model.ResourceItem;
import app.speech.model.ResourceList;
import app.speech.model.VoiceInfo;
import app.speech.model.VoiceInfoList;
import app.speech.model.VoiceRequest;
import app.speech.tts.base.entity.TaskError;
import app.speech.tts.download.TaskResult;
import app.speech.tts.manager.ModelManager;

/**
 * Downloads one voice: looks it up on the server, fetches its text and speech model files,
 * checks their length and md5, then records files and voice in the model database. Tells the
 * handler when it starts, as bytes arrive, and how it ended: null = OK, else a TaskError whose code is
 * -1 (voice or files not on the server, or the server's err_no), -2 (a file failed its length/md5
 * check) or -3 (an I/O error).
 */
public class DownloadTask implements Callable<TaskResult> {

    private static final int ERROR_NOT_FOUND = -1;

    private static final int ERROR_CHECK = -2;

    private static final int ERROR_IO = -3;

    private final ModelManager manager;

    private final DownloadHandler handler;

    private final String id;

    /**
     * Bytes written so far, summed over all files; volatile so readers on other threads see the
     * latest count.
     */
    private volatile long progress;

    /**
     * Sum of the server's declared lengths, set before any file is fetched; 0 until then.
     */
    private volatile long total;

    public DownloadTask(ModelManager manager, DownloadHandler handler, String id) {
        this.manager = manager;
        this.handler = handler;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public long getProgress() {
        return progress;
    }

    public long getTotal() {
        return total;
    }

    @Override
    public TaskResult call() {
        // Called before anything is fetched, so the handler hears of the task even when it fails
        // at once.
        handler.handleSuccess(this);
        TaskError error;
        try {
            error = download();
        } catch (Exception e) {
            error = new TaskError(ERROR_IO, e.toString());
        }
        handler.handleResult(this, error);
        // Removed only after the handler has its result, so the registry holds the handler for the
        // whole run.
        TaskRegistry.getInstance().remove(handler);
        return new TaskResult(id, error);
    }

    private TaskError download() throws Exception {
        VoiceRequest request = new VoiceRequest();
        request.addId(id);
        VoiceInfoList voices = manager.fetchVoicesByRequest(request).getResult();
        if (voices == null || voices.isEmpty()) {
            // A list that carries its own error returns that error; a missing list, or an empty
            // one without an error, gives ERROR_NOT_FOUND.
            return voices != null && voices.getError() != null ? voices.getError() : new TaskError(ERROR_NOT_FOUND, "no voice " + id);
        }
        VoiceInfo voice = voices.getVoices().get(0);
        // A set, so a voice whose text and speech ids are equal asks for a single file; the size
        // check below compares against this set's size.
        Set<String> fileIds = new HashSet<String>();
        fileIds.add(voice.getTextDataId());
        fileIds.add(voice.getSpeechDataId());
        ResourceList files = manager.fetchResourceList(fileIds).getResult();
        // The server must return one resource per id asked for; e.g. two distinct ids but one
        // resource back gives ERROR_NOT_FOUND.
        if (files == null || files.getResources() == null || files.getResources().size() != fileIds.size()) {
            return new TaskError(ERROR_NOT_FOUND, "no model files for " + id);
        }
        for (ResourceItem file : files.getResources()) {
            // Lengths arrive as strings, and a non-numeric one throws here; call then reports it
            // as ERROR_IO.
            total += Long.parseLong(file.getLength());
        }
        for (ResourceItem file : files.getResources()) {
            // Fills in the local path from the context before fetch writes there.
            file.resolveAbsPath(manager.getContext());
            String md5 = fetch(file.getUrl(), new File(file.getAbsPath()));
            // Both the digest and the on-disk length must match the server's values; the
            // case-insensitive compare accepts an uppercase md5 against fetch's lowercase hex.
            if (!md5.equalsIgnoreCase(file.getMd5()) || new File(file.getAbsPath()).length() != Long.parseLong(file.getLength())) {
                return new TaskError(ERROR_CHECK, "check failed: " + file.getName());
            }
        }
        // Database rows are written only after every file has passed, so a failed check records
        // nothing for this voice.
        for (ResourceItem file : files.getResources()) {
            manager.getModelDatabase().saveModel(file);
        }
        // The voice row goes in last, after its files.
        manager.getModelDatabase().saveVoice(voice);
        return null;
    }

    /** Writes the url's body to the file and returns its md5 in hex. */
    private String fetch(String url, File target) throws Exception {
        // The mkdirs result is not checked; a folder that still does not exist shows up as an
        // exception from FileOutputStream.
        target.getParentFile().mkdirs();
        MessageDigest digest = MessageDigest.getInstance("MD5");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked once per buffer, so an interrupt of the running thread stops the
                // download within one read; call reports it as ERROR_IO.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException("stopped");
                }
                out.write(buffer, 0, n);
                digest.update(buffer, 0, n);
                // Keeps counting across files, so it climbs towards total over the whole download.
                progress += n;
                handler.handleProgress(this);
            }
        } finally {
            conn.disconnect();
        }
        // Signum 1 reads the digest as positive, and %032x zero-pads to 32 hex digits, so a digest
        // whose first byte is 0x0a still starts with "0a".
        return String.format("%032x", new BigInteger(1, digest.digest()));
    }
}
