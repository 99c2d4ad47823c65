/*
 * Tests the fingerprint service by writing seeded random images to the sensor file and calling
 * getFingerPrint with a type code: 0 fills a feature array, 1 saves the image under the data
 * folder and returns its path. Return codes are checked: 103 when the sensor file is absent, 104
 * for type 2, 105 for a feature array under 513 bytes, 106 for a path array too small for the
 * path. All tests share one sensor file and one data folder, so each placeFinger overwrites the
 * last image and each checked image is deleted.
 */
package cn.com.drabevia.device.comm.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.drabevia.device.comm.api.demo.EloamFingerDemo;
import cn.com.drabevia.device.comm.api.service.EloamServiceFingerImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.jna.Native;

/**
 * Runs each job against the reader stand-in (stubs/), whose sensor is the file named by
 * FPDEV_SENSOR; surefire points it under target/.
 */
public class FingerJobsTest {

    /**
     * Read once at class load, so every test writes the same sensor file.
     */
    private static final Path SENSOR = Paths.get(System.getenv("FPDEV_SENSOR"));
    /**
     * Resolved from user.dir at class load, so the change to user.dir further down does not move
     * it.
     */
    private static final File DATA = new File(System.getProperty("user.dir"), "data");

    private final ICommFingerPrint finger = new EloamServiceFingerImpl();

    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    /** Puts a finger with a seeded image of the full 31478 bytes on the sensor. */
    private static byte[] placeFinger(long seed) throws IOException {
        byte[] image = new byte[31478];
        // The same seed always gives the same bytes, so the returned array can be compared with
        // the saved file, while seeds 1 and 2 give different images.
        new Random(seed).nextBytes(image);
        Files.write(SENSOR, image);
        return image;
    }

    private static Set<File> images() {
        File[] files = DATA.listFiles();
        // listFiles returns null when the folder is missing, which counts here as holding no
        // images.
        return files == null ? new HashSet<File>() : new HashSet<File>(Arrays.asList(files));
    }

    private static void assertSavedImage(File file, byte[] image) throws IOException {
        assertTrue(file.getPath(), file.isFile());
        assertEquals(DATA, file.getParentFile());
        assertArrayEquals(image, Files.readAllBytes(file.toPath()));
        // Deleting keeps the folder from filling up, so the before-and-after listing in the
        // deprecated-overload test sees only its own file.
        file.delete();
    }

    @Test
    public void featureDiffersForTwoImages() throws IOException {
        // 513 is the smallest feature array accepted; 512 gives 105 further down.
        byte[] first = new byte[513];
        byte[] second = new byte[513];
        placeFinger(1);
        assertEquals(0, finger.getFingerPrint(0, first, null, 1000));
        placeFinger(2);
        assertEquals(0, finger.getFingerPrint(0, second, null, 1000));
        // Fails if the service left the array all zeros.
        assertFalse(Arrays.equals(new byte[513], first));
        assertFalse(Arrays.equals(first, second));
    }

    @Test
    public void imageIsSavedUnderDataAndItsPathHandedBack() throws IOException {
        byte[] image = placeFinger(3);
        byte[] path = new byte[256];
        assertEquals(0, finger.getFingerPrint(1, null, path, -1));
        // The path arrives as UTF-8 padded with NUL bytes, and trim() strips them because they
        // sort below a space.
        assertSavedImage(new File(new String(path, StandardCharsets.UTF_8).trim()), image);
    }

    @Test
    @SuppressWarnings("deprecation")
    public void deprecatedOverloadSavesImage() throws IOException {
        byte[] image = placeFinger(4);
        // This overload hands back no path, so the new file is found by diffing the folder listing
        // before and after.
        Set<File> before = images();
        assertEquals(0, finger.getFingerPrint(1, "", "", 1000));
        Set<File> added = images();
        added.removeAll(before);
        assertEquals(1, added.size());
        assertSavedImage(added.iterator().next(), image);
    }

    @Test
    public void errorMessageNamesTheCode() {
        assertEquals("接收指纹特征数组太小", finger.getErrorMessage(105));
        // An unknown code such as 42 falls back to the generic failure message.
        assertEquals("失败", finger.getErrorMessage(42));
    }

    @Test
    public void demoPrintsThePathOfTheImageItWrote() throws IOException {
        byte[] image = placeFinger(5);
        // Lines are split on any line break, and the image path is the last line printed.
        String[] lines = captureOut(() -> EloamFingerDemo.main(new String[0])).split("\\R");
        assertSavedImage(new File(lines[lines.length - 1]), image);
    }

    @Test
    public void missPrintsWhereTheDllResolves() {
        assertTrue(captureOut(() -> Miss.main(new String[0])).trim().endsWith("dll/libFPDev_zz.dll"));
    }

    @Test
    public void rejectsSmallArraysUnsupportedTypeAndMissingFinger() throws IOException {
        // A finger is present, so the first three codes come from the argument checks.
        placeFinger(6);
        assertEquals(105, finger.getFingerPrint(0, new byte[512], null, 1000));
        assertEquals(106, finger.getFingerPrint(1, null, new byte[127], 1000));
        // The cast selects the byte[] overload, since a bare null would also match the String one.
        assertEquals(104, finger.getFingerPrint(2, (byte[]) null, null, 1000));
        Files.deleteIfExists(SENSOR);
        assertEquals(103, finger.getFingerPrint(0, new byte[513], null, 1000));
    }

    /**
     * Loads the jobs afresh, with the DLL in a folder whose name has a space and a working
     * directory whose path is longer than the 128-byte array.
     */
    @Test
    public void loadsFromAFolderWithASpaceAndRefusesAPathLongerThanTheArray() throws Exception {
        File root = new File(temp.newFolder("with space"), new String(new char[120]).replace('\0', 'd'));
        File dll = new File(root, "dll/libFPDev_zz.dll");
        dll.getParentFile().mkdirs();
        Files.copy(Paths.get(getClass().getClassLoader().getResource("dll/libFPDev_zz.dll").toURI()), dll.toPath());
        // A null parent keeps the classes from being shared with the test's loader, so they load
        // and initialise afresh from these three locations.
        URLClassLoader loader = new URLClassLoader(new URL[] {root.toURI().toURL(),
                EloamServiceFingerImpl.class.getProtectionDomain().getCodeSource().getLocation(),
                Native.class.getProtectionDomain().getCodeSource().getLocation()}, null);
        String userDir = System.getProperty("user.dir");
        // The data folder then resolves under the long root; the old value is restored in finally.
        System.setProperty("user.dir", root.getPath());
        try {
            Class.forName(EloamFingerDemo.class.getName(), true, loader);
            Object service = loader.loadClass(EloamServiceFingerImpl.class.getName()).getConstructor().newInstance();
            // Reflection is needed because the freshly loaded class is not the test's
            // ICommFingerPrint type, so a cast would fail.
            Method get = service.getClass().getMethod("getFingerPrint", int.class, byte[].class, byte[].class, int.class);
            placeFinger(7);
            assertEquals(106, get.invoke(service, 1, null, new byte[128], 1000));
            // The data folder must exist under root and stay empty, since the refused call writes
            // no image.
            assertEquals(0, new File(root, "data").list().length);
        } finally {
            System.setProperty("user.dir", userDir);
            loader.close();
        }
    }

    private static String captureOut(Runnable run) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            run.run();
        } finally {
            // Restored even when the task throws.
            System.setOut(out);
        }
        return new String(buffer.toByteArray());
    }
}
