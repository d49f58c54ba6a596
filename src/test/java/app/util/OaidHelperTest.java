/*
 * Runs OaidHelper twice under Robolectric. The first run, with no OAID available, reports an empty
 * string; the second, after MdidSdkHelper is given an id, reports that id.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import com.bun.miitmdid.core.MdidSdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Instrumented, so the MSA SDK's System.loadLibrary is a no-op. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"app.util"})
public class OaidHelperTest {

    @Test
    public void reportsTheDevicesOaidOrNothingWhenNotSupported() {
        List<String> got = new ArrayList<>();
        // The callback appends each reported value, so got keeps them in order.
        OaidHelper helper = new OaidHelper(got::add);
        helper.initOaid(RuntimeEnvironment.getApplication());
        MdidSdkHelper.setOaid("A1B2C3");
        try {
            helper.initOaid(RuntimeEnvironment.getApplication());
        } finally {
            // Cleared in finally so a set OAID cannot leak into other tests.
            MdidSdkHelper.setOaid(null);
        }
        assertEquals(Arrays.asList("", "A1B2C3"), got);
    }
}
