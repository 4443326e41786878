/*
 * Robolectric tests of the privacy-document update that runs when the app starts. A DocsServer
 * serves a chosen folder, Start.phone() starts the app, and the test reads the DOC_VERSION
 * preference and the files under DATA_FOLDER/PrivacyContents. Serving DocsServer.FOLDER must
 * download nine .html files containing "version 2" and store version 2. Serving src/main/assets
 * keeps version 1 and requests only DocVersion.json. Without a server the app keeps version 1 and
 * still reaches HaGuideActivity. tearDown stops the server after each test.
 */
package com.cyralix.link;

import android.content.Context;

import com.cyralix.link.utils.PrivacyContentManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.DocsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DocsTest {
    /**
     * The folder where downloaded documents are looked for.
     */
    private static final File DOCS = new File(Start.DATA_FOLDER, "PrivacyContents");

    @After
    public void tearDown() {
        DocsServer.stop();
    }

    /**
     * Waits in 100-step rounds, each calling Start.idle(100) and a real Thread.sleep(100);
     * waitMillis 500 gives 5 rounds. It then returns DOC_VERSION, or -1 if nothing was stored.
     */
    private int storedVersion(long waitMillis) throws InterruptedException {
        for (long t = 0; t < waitMillis; t += 100) {
            Start.idle(100);
            Thread.sleep(100);
        }
        return RuntimeEnvironment.getApplication().getSharedPreferences(PrivacyContentManager.PRIVACY_CONTENT_VERSION,
                Context.MODE_PRIVATE).getInt(PrivacyContentManager.DOC_VERSION, -1);
    }

    @Test
    public void higherVersionDownloadsTheNineDocuments() throws Exception {
        DocsServer.start(DocsServer.FOLDER);
        Start.phone();
        // The .html names the server offers. File.list returns null if the folder is missing,
        // which would throw at names.length.
        String[] names = new File(DocsServer.FOLDER, "PrivacyContents").list((dir, name) -> name.endsWith(".html"));
        int downloaded = 0;
        // At most 50 rounds of storedVersion(200). Each round recounts from zero and the loop
        // stops once every offered name exists locally with "version 2" in it.
        for (int wait = 0; wait < 50 && downloaded < names.length; wait++) {
            storedVersion(200);
            downloaded = 0;
            for (String name : names) {
                File file = new File(DOCS, name);
                downloaded += file.isFile() && new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("version 2") ? 1 : 0;
            }
        }
        assertEquals(9, downloaded);
        assertEquals(2, storedVersion(500));
    }

    @Test
    public void sameVersionDownloadsNothing() throws Exception {
        DocsServer.start(new File("src/main/assets"));
        Start.phone();
        assertEquals(1, storedVersion(2000));
        // Every request path ends with DocVersion.json, so no document was fetched.
        assertTrue(DocsServer.requests.stream().allMatch(path -> path.endsWith("DocVersion.json")));
    }

    @Test
    public void serverDownStartsAsBefore() throws Exception {
        // No DocsServer is started here, so the version request cannot be answered.
        Start.phone();
        Start.launch();
        assertEquals("HaGuideActivity", Start.next().getClass().getSimpleName());
        assertEquals(1, storedVersion(500));
    }
}
