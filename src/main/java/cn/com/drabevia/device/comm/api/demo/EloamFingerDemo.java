/*
 * Runs one capture from the command line against IEloamFinger.INSTANCE. saveImageData calls
 * findFeature, which calls detectFinger. Each step prints a message and returns null on the first
 * failure. On success the image buffer is written to a new file under data in the working
 * directory, and that path is printed.
 */
package cn.com.drabevia.device.comm.api.demo;

import cn.com.drabevia.device.comm.api.dll.IEloamFinger;

import com.sun.jna.Native;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;

public class EloamFingerDemo {
    private static final String ROOT_PATH = System.getProperty("user.dir");
    private static final String DATA_IMG = ROOT_PATH + "/data/";

    /**
     * A file URL path starts with "/" before the Windows drive letter and escapes characters such as
     * spaces; java.io.File drops the "/" there and decodes the escapes.
     * synchronizedLibrary makes all native calls on the library share one lock.
     */
    public static final IEloamFinger INSTANCE = (IEloamFinger) Native.synchronizedLibrary(Native
            .loadLibrary(new File(URI.create(EloamFingerDemo.class.getClassLoader().getResource("dll/libFPDev_zz.dll").toString())).getPath(),
                    IEloamFinger.class));
    /**
     * The %s is filled with System.nanoTime(), giving names such as elFace123456789.png.
     */
    private static final String FILE_NAME = "elFace%s.png";
    static {
        // Runs once at class load. If mkdirs fails, nothing is reported; the later
        // FileOutputStream then throws and saveImageData returns null.
        try {
            File file = new File(DATA_IMG);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {

        }
    }

    public static void main(String[] args) {
        System.out.println(saveImageData());
    }

    private static boolean detectFinger() {
        // Device 0. A result of -1 means the device cannot be checked; any other nonzero result
        // means no finger is on it.
        int detectResult = IEloamFinger.INSTANCE.FPIDetectFinger(0);
        if (detectResult == -1) {
            System.out.println("设备不在线");
            return false;
        } else if (detectResult != 0) {
            System.out.println("未检测到手指");
            return false;
        }
        System.out.println("检测到手指");
        return true;
    }

    private static byte[] findFeature() {
        if (!detectFinger()) {
            return null;
        }
        // Fixed buffers of 513 feature bytes and 100 error chars. Only the return code is checked;
        // featureLength is never read.
        byte[] feature = new byte[513];
        int[] featureLength = new int[2];
        char[] lpErrMsg = new char[100];
        // The timeout is a fixed 1000 ms here.
        int featureResult = IEloamFinger.INSTANCE.FPIGetFeature(0, 1000, feature, featureLength, lpErrMsg);
        if (featureResult != 0) {
            System.out.println("失败");
            // The whole 100-char array becomes the String, so trailing NUL chars are printed too.
            System.out.println(new String(lpErrMsg));
            return null;
        }
        System.out.println("成功");
        return feature;
    }

    private static String saveImageData() {
        // Only success or failure matters here; the feature bytes themselves are discarded.
        if (findFeature() == null) {
            return null;
        }
        // All 31478 bytes are written to the file later, whatever length the DLL reports in len.
        byte[] lpImgData = new byte[31478];
        int[] len = new int[2];
        int imageResult = IEloamFinger.INSTANCE.FPIGetImageData(lpImgData, len);
        if (imageResult != 0) {
            System.out.println("失败");
            return null;
        }
        // The stream is closed in finally; an error on close is ignored.
        FileOutputStream outputStream = null;
        String newFile = DATA_IMG + findFileName();
        try {
            outputStream = new FileOutputStream(new File(newFile));
            outputStream.write(lpImgData);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                }
            }
        }
        // Returns the working directory plus data/ and the generated name, e.g.
        // <user.dir>/data/elFace123456789.png.
        return newFile;
    }

    private static String findFileName() {
        return String.format(FILE_NAME, System.nanoTime());
    }
}
