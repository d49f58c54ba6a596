/*
 * Exercises SpeechClient against a local ModelServer under Robolectric. It covers listing voices
 * from the server and from the local database, listing model files, downloading a voice's files
 * with listener callbacks, and the lookups and cache clearing that follow a download. One server
 * serves all tests, and each test gets a fresh client. The last test checks that only err_no 0
 * counts as success.
 */
package app.speech.model;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.model.task.CheckUpdateTask;
import app.model.task.ListResponseHandler;
import app.speech.tts.db.ModelDatabase;
import modelserver.ModelServer;

@RunWith(RobolectricTestRunner.class)
public class SpeechClientTest {

    /**
     * Static, so one server is started before the whole class and stopped after it.
     */
    private static ModelServer server;

    private SpeechClient client;

    @BeforeClass
    public static void startServer() {
        server = ModelServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        client = new SpeechClient(RuntimeEnvironment.getApplication());
    }

    private static List<String> ids(VoiceInfoList list) {
        List<String> ids = new ArrayList<>();
        // An empty list is never asked for its voices; ids are sorted so the assertions do not
        // depend on server order.
        for (VoiceInfo voice : list.isEmpty() ? Collections.<VoiceInfo>emptyList() : list.getVoices()) {
            ids.add(voice.getId());
        }
        Collections.sort(ids);
        return ids;
    }

    private static Set<String> set(String... values) {
        return new HashSet<>(asList(values));
    }

    /** Records start, progress (once per run of progress events) and end. */
    private static class Recorder implements DownloadListener {
        /**
         * A synchronized list and volatile fields, because callbacks may arrive on a download
         * thread while the test thread reads them.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch done = new CountDownLatch(1);
        volatile long progress, total;

        public void onProgress(String taskId, long progress, long total) {
            // Collapses consecutive progress callbacks into one entry; this reads the last event,
            // so it relies on onSuccess having recorded the start first.
            if (!events.get(events.size() - 1).equals("progress")) events.add("progress");
            this.progress = progress;
            this.total = total;
        }

        public void onSuccess(String taskId) {
            // Recorded as the task's start, as the expected event lists show.
            events.add("start " + taskId);
        }

        public void onError(String taskId, int error) {
            events.add("end " + taskId + " " + error);
            // onError ends every download, with 0 for success, and it alone releases the waiting
            // test.
            done.countDown();
        }
    }

    private Recorder download(String voiceId) throws InterruptedException {
        Recorder recorder = new Recorder();
        client.download(voiceId, recorder);
        // Fails if the download does not end within 20 seconds.
        assertTrue(recorder.done.await(20, TimeUnit.SECONDS));
        return recorder;
    }

    @Test
    public void serverList() {
        VoiceRequest request = new VoiceRequest();
        request.addGender("female");
        assertEquals(asList("v1", "v3"), ids(client.fetchVoicesByRequest(request).getResult()));
        // A filter's request also carries the engine's parameters (chn, common, high).
        StringSetHolder filter = new StringSetHolder();
        filter.addValue("female");
        // The same gender given through a filter yields only v1, because the added engine
        // parameters narrow the match.
        assertEquals(asList("v1"), ids(client.fetchVoicesByFilter(filter).getResult()));
    }

    @Test
    public void defaultList() {
        assertEquals(asList("v1", "v2"), ids(client.fetchAllVoices().getResult()));
    }

    @Test
    public void modelFileLists() {
        ResourceList files = client.fetchResourceList(set("t1")).getResult();
        ResourceItem file = files.getResource(0);
        assertEquals(asList("t1", "text_chn.dat", "6000"), asList(file.getId(), file.getName(), file.getLength()));
        assertEquals(server.url() + "files/text_chn.dat", file.getUrl());
        assertEquals(32, file.getMd5().length());
        // Nothing is stored locally before a download, so the local list for t1 is empty.
        assertTrue(client.fetchResources(set("t1")).getResult().isEmpty());
    }

    @Test
    public void downloadReportsStartProgressAndResult() throws Exception {
        Recorder recorder = download("v1");
        assertEquals(asList("start v1", "progress", "end v1 0"), recorder.events);
        // 26000 is t1's 6000 bytes plus s1's 20000, the lengths the server lists for the two model
        // files.
        assertEquals(26000, recorder.total);
        assertEquals(recorder.total, recorder.progress);
        ResourceList local = client.fetchResources(set("t1", "s1")).getResult();
        assertEquals(2, local.getResources().size());
        for (ResourceItem file : local.getResources()) {
            // Each saved file must match the bytes the server generates for its id and length.
            assertArrayEquals(ModelServer.content(file.getId(), Integer.parseInt(file.getLength())),
                    Files.readAllBytes(new File(file.getAbsPath()).toPath()));
        }
    }

    @Test
    public void failedDownloadReportsItsError() throws Exception {
        Recorder recorder = download("v9");
        // A failed voice gets a start and an end with -1 but no progress, and it leaves nothing
        // cached.
        assertEquals(asList("start v9", "end v9 -1"), recorder.events);
        assertFalse(client.isCached("v9"));
    }

    @Test
    public void localListsAndLookups() throws Exception {
        download("v1");
        // v2's voice row without its model files: listed, but not valid.
        VoiceRequest v2 = new VoiceRequest();
        v2.addId("v2");
        new ModelDatabase(client.context).saveVoice(client.fetchVoicesByRequest(v2).getResult().getVoices().get(0));

        assertEquals(asList("v1", "v2"), ids(client.queryVoices(new VoiceRequest()).getResult()));
        // The filtered query keeps only voices whose model files are present.
        assertEquals(asList("v1"), ids(client.queryVoicesFiltered(null).getResult()));
        assertEquals("t1", client.getTextDataId("v1"));
        assertEquals("s1", client.getSpeechDataId("v1"));
        assertTrue(client.isCached("v1"));
        assertFalse(client.isCached("v2"));
        assertTrue(client.hasLocalResource("s1"));
        assertFalse(client.hasLocalResource("s2"));

        // After clearCache, v1 is no longer cached and the local voice list is empty, v2's bare
        // row included.
        client.clearCache();
        assertFalse(client.isCached("v1"));
        assertTrue(client.queryVoices(new VoiceRequest()).getResult().isEmpty());
    }

    @Test
    public void updateCheck() throws Exception {
        // queryBySet returns a JSON array string with each model's id and length.
        JSONArray info = new JSONArray(client.queryBySet(set("s1")));
        assertEquals("s1", info.getJSONObject(0).getString("id"));
        assertEquals("20000", info.getJSONObject(0).getString("length"));
    }

    @Test
    public void onlyErrNoZeroIsSuccess() throws Exception {
        // The server answers err_no "1" to a checkUpdate without models.
        assertEquals("", new CheckUpdateTask(null).fetchUpdateInfo());
        ListResponseHandler handler = new ListResponseHandler();
        // err_no arrives as the string "5" yet is reported as the int 5, and the data entry is
        // dropped.
        handler.onSuccess(200, null, "POST", "{\"err_no\":\"5\",\"data\":[{\"id\":\"v1\"}]}".getBytes());
        assertTrue(handler.getResult().isEmpty());
        assertEquals(5, handler.getResult().getError().getCode());
    }
}
