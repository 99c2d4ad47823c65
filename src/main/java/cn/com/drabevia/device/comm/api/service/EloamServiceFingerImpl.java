/*
 * Implements ICommFingerPrint over IEloamFinger.INSTANCE on device 0. Both getFingerPrint
 * overloads run the same sequence: default the timeout, check the type, detect a finger, then read
 * the feature with the timeout. For type 1 they also read the image buffer and write it to a new
 * file under the data directory. The String overload returns only a code. The byte[] overload
 * copies the feature or the file path into the caller's arrays. Codes come from ElaomErrorMsg, and
 * getErrorMessage maps them back to names.
 */
package cn.com.drabevia.device.comm.api.service;

import cn.com.drabevia.device.comm.api.ICommFingerPrint;
import cn.com.drabevia.device.comm.api.dll.IEloamFinger;
import cn.com.drabevia.device.comm.api.enums.ElaomErrorMsg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class EloamServiceFingerImpl implements ICommFingerPrint {

    private static final String ROOT_PATH = System.getProperty("user.dir");
    private static final String DATA_IMG = ROOT_PATH + "/data/";
    /**
     * Device number passed as dev to every native call.
     */
    private static final int USB_TYPE = 0;
    /**
     * Size of the image buffer. The whole buffer is written to the file, whatever length the DLL
     * reports.
     */
    private static final int LP_IMG_DATA = 31478;
    /**
     * Replaces a negative timeout only; zero is passed through unchanged.
     */
    private static final int DEFAULT_TIME_OUT = 5000;
    private static final String FILE_NAME = "elFace%s.png";
    static {
        // Runs once at class load. If mkdirs fails, nothing is reported; the file write in
        // getFingerPrint then fails and returns -1.
        try {
            File file = new File(DATA_IMG);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {

        }
    }

    /**
     * @param fingerType
     *            0 指纹特征 1指纹图片
     */
    @Override
    @Deprecated
    public int getFingerPrint(int fingerType, String fingerInfo, String fingerImagePath, int timeout) {
        // The timeout is in milliseconds. For example, -1 becomes 5000.
        if (timeout < 0) {
            timeout = DEFAULT_TIME_OUT;
        }
        // 是否支持的指纹类型
        if (fingerType != 0 && fingerType != 1) {
            return ElaomErrorMsg.暂不支持的指纹类型.getCode();
        }
        // A result of -1 returns 101 (device offline). Any other nonzero result returns 103 (no
        // finger).
        int detectResult = IEloamFinger.INSTANCE.FPIDetectFinger(USB_TYPE);
        if (detectResult == -1) {
            return ElaomErrorMsg.设备不在线.getCode();
        } else if (detectResult != 0) {
            return ElaomErrorMsg.未检测到手指.getCode();
        }
        // The feature lands in a local buffer and is dropped. The String parameters are immutable,
        // so this overload cannot hand data back.
        byte[] feature = new byte[513];
        int[] featureLength = new int[2];
        char[] lpErrMsg = new char[100];
        int featureResult = IEloamFinger.INSTANCE.FPIGetFeature(USB_TYPE, timeout, feature, featureLength, lpErrMsg);
        if (featureResult != 0) {
            return ElaomErrorMsg.失败.getCode();
        }
        // For type 1 the image file is written, but its path is not returned to the caller.
        if (fingerType == 1) {
            byte[] lpImgData = new byte[LP_IMG_DATA];
            int[] len = new int[2];
            int imageResult = IEloamFinger.INSTANCE.FPIGetImageData(lpImgData, len);
            if (imageResult != 0) {
                return ElaomErrorMsg.失败.getCode();
            }
            FileOutputStream outputStream = null;
            String newFile = DATA_IMG + findFileName();
            try {
                outputStream = new FileOutputStream(new File(newFile));
                outputStream.write(lpImgData);
            } catch (IOException e) {
                e.printStackTrace();
                return ElaomErrorMsg.失败.getCode();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Type 0 succeeds after the feature read alone.
        return ElaomErrorMsg.成功.getCode();
    }

    /**
     * The name comes from System.nanoTime(), e.g. elFace987654321.png.
     */
    private String findFileName() {
        return String.format(FILE_NAME, System.nanoTime());
    }

    /**
     * Type 0 fills fingerInfo, which must hold at least 513 bytes. Type 1 fills fingerImagePath,
     * which must hold at least 128 bytes and the whole path. A null array for the chosen type throws
     * NullPointerException.
     */
    @Override
    public int getFingerPrint(int fingerType, byte[] fingerInfo, byte[] fingerImagePath, int timeout) {
        // Logging runs before validation, so an unsupported type such as 2 is logged as 指纹图片.
        System.out.println("类型：" + (fingerType == 0 ? "指纹特征" : "指纹图片"));
        // The size checks apply only to types 0 and 1. Type 2 passes them, and a null array of the
        // other type is never touched.
        if (fingerType == 0 && fingerInfo.length < 513) {
            return ElaomErrorMsg.接收指纹特征数组太小.getCode();
        }
        if (fingerType == 1 && fingerImagePath.length < 128) {
            return ElaomErrorMsg.接收指纹图片路径数组太小.getCode();
        }
        if (fingerType == 0) {
            System.out.println("指纹特征接收数值长度:" + fingerInfo.length);
        }
        if (fingerType == 1) {
            System.out.println("指纹图片接收路径长度:" + fingerImagePath.length);
        }
        System.out.println("超时时间:" + timeout + "ms");
        // A negative timeout becomes 5000 ms; zero stays zero.
        if (timeout < 0) {
            timeout = DEFAULT_TIME_OUT;
        }
        // 是否支持的指纹类型
        if (fingerType != 0 && fingerType != 1) {
            return ElaomErrorMsg.暂不支持的指纹类型.getCode();
        }
        // A result of -1 returns 101. Any other nonzero result returns 103.
        int detectResult = IEloamFinger.INSTANCE.FPIDetectFinger(USB_TYPE);
        if (detectResult == -1) {
            println("设备不在线");
            return ElaomErrorMsg.设备不在线.getCode();
        } else if (detectResult != 0) {
            println("未检测到手指");
            return ElaomErrorMsg.未检测到手指.getCode();
        }
        // The feature is read even for type 1, and a failure here ends the call with -1 before any
        // image is read.
        byte[] feature = new byte[513];
        int[] featureLength = new int[2];
        char[] lpErrMsg = new char[100];
        int featureResult = IEloamFinger.INSTANCE.FPIGetFeature(USB_TYPE, timeout, feature, featureLength, lpErrMsg);
        if (featureResult != 0) {
            println("指纹特征失败");
            return ElaomErrorMsg.失败.getCode();
        }
        if (fingerType == 0) {
            println("指纹特征成功调用");
            // Copies all 513 bytes; the length the DLL reports in featureLength is not used.
            System.arraycopy(feature, 0, fingerInfo, 0, feature.length);
        } else if (fingerType == 1) {
            // The image is read only after a successful feature read, so the sequence runs detect,
            // feature, then image.
            byte[] lpImgData = new byte[LP_IMG_DATA];
            int[] len = new int[2];
            int imageResult = IEloamFinger.INSTANCE.FPIGetImageData(lpImgData, len);
            if (imageResult != 0) {
                println("指纹图片生产失败");
                return ElaomErrorMsg.失败.getCode();
            }
            String newFile = DATA_IMG + findFileName();
            // The path is encoded in the platform default charset with no terminator. A path
            // longer than fingerImagePath is refused before the file is written.
            byte[] pathBytes = newFile.getBytes();
            if (pathBytes.length > fingerImagePath.length) {
                return ElaomErrorMsg.接收指纹图片路径数组太小.getCode();
            }
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(new File(newFile));
                outputStream.write(lpImgData);
            } catch (IOException e) {
                e.printStackTrace();
                println("指纹图片写入失败");
                return ElaomErrorMsg.失败.getCode();
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception e) {
                    }
                }
            }
            // The path is copied only after the file is written. Bytes of fingerImagePath past
            // pathBytes.length keep their old contents, so the caller sees where the path ends
            // only if the array was zeroed.
            System.arraycopy(pathBytes, 0, fingerImagePath, 0, pathBytes.length);
        }
        // Type 0 returns here with fingerInfo filled; type 1 returns with fingerImagePath filled.
        return ElaomErrorMsg.成功.getCode();
    }

    /**
     * Writes to standard output only.
     */
    private static void println(String msg) {
        System.out.println(msg);
    }

    @Override
    public String getErrorMessage(int errorCode) {
        // Unknown codes map to 失败, and 105 maps to 接收指纹特征数组太小.
        return ElaomErrorMsg.valueOf(errorCode);
    }
}
