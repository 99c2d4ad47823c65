package cn.com.drabevia.device.comm.api.dll;

import com.sun.jna.Library;
import com.sun.jna.Native;

import java.io.File;
import java.net.URI;

/**
 * JNA binding to the fingerprint DLL. Java char[] maps to native wide-character arrays and byte[]
 * to byte buffers. Every output array must be allocated by the caller, large enough for what the
 * DLL writes, because the DLL receives no array length.
 */
public interface IEloamFinger extends Library {
    /**
     * Loaded once, when the interface is first used, from its classpath location as a file path
     * (java.io.File decodes the URL's escapes, such as %20, and drops the "/" that a URL puts before
     * a Windows drive letter).
     * synchronizedLibrary puts all calls under one lock, so concurrent callers wait on each other.
     */
    public IEloamFinger INSTANCE = (IEloamFinger) Native.synchronizedLibrary(Native
            .loadLibrary(new File(URI.create(IEloamFinger.class.getClassLoader().getResource("dll/libFPDev_zz.dll").toString())).getPath(),
                    IEloamFinger.class));

    /*****************************************************************************
    函  数  名：FPIGetFeature
    描      述：获取指纹特征
    输 入 参 数：dev表示连接设备编号（指定0）；tx_timeout表示获取指纹超时时间（单位：毫秒）；
    输 出 参 数：FpFeature表示指纹特征号；FpFeatureLength表示特征号数组的长度；ErrMsg表示错误信息；
    返  回  值：0保存成功,其他失败
    *****************************************************************************/
    public int FPIGetFeature(int dev, int tx_timeout, byte[] FpFeature, int[] FpFeatureLength, char[] ErrMsg);

    /*****************************************************************************
    函  数  名：FPIGetImageData
    描      述：获取指纹图片数据
    输 入 参 数：无
    输 出 参 数：lpImgData表示指纹图片数据；imgLen表示图片数据长度
    返  回  值：0保存成功,其他失败
    *****************************************************************************/
    public int FPIGetImageData(byte[] lpImgData, int[] imgLen);

    /** 
     *  函  数  名：FPIDevDetect
     *  描      述：检测设备是否在线
     *  输 入 参 数：dev表示连接设备的编号（指定0）
     *  输 出 参 数：
     *  返  回  值：0在线，其他失败
     */
    public int FPIDevDetect(int dev);

    /** 
    *  函  数  名：FPIGetVersion
    *  描      述：获取设备版本号
    *  输 入 参 数：dev表示连接设备的编号（指定0）
    *  输 出 参 数：lpVersion 设备版本号 长度32 用户获取后不用关系长度可以使用 new String(lpVersion)
    *  返  回  值：0成功，其他失败
    */
    public int FPIGetVersion(int dev, char[] lpVersion);

    /** 
    *  函  数  名：FPIDetectFinger
    *  描      述：检查手指是否放置在设备上
    *  输 入 参 数：dev表示连接设备的编号（指定0）
    *  输 出 参 数：
    *  返  回  值：0检测到；其他未检测到，-1：因故障等原因无法检测
    */
    public int FPIDetectFinger(int dev);

    /** 
     *  函  数  名：FPIGetTemplate
     *  描      述：获取指纹模板
     *  输 入 参 数：dev表示连接设备的编号（指定0）,wait_timeout超时时间（毫秒）
     *  输 出 参 数：lpTemplate,指纹模板,内存长度建议分配1200字节
     *            lpTempLen 指纹模板的长度,
     *          lpErrMsg 错误描述信息
     *  返  回  值：0保存成功,其他失败 
     */
    public int FPIGetTemplate(int dev, int wait_timeout, char[] lpTemplate, int[] lpTempLen, char[] lpErrMsg);

    /************************************************
     函 数 名： FPIFpMatch
     描 述：指纹特征比对
     输 入 参 数：lpTemplate1、lpTemplate2 为模版数据地址，security_level 为比对精度。
     输 出 参 数：
     返 回 值 ： 小于0为失败，比对成功时返回比对分值。
     ************************************************/

    public int FPIFpMatch(char[] lpTemplate1, char[] lpTemplate2, int security_level);

    /** 
     *  描 述：由指纹特征码生成指纹模版
     *  参数：lpFpFeature 指纹特征码数据
     *  lpTemplate 输出的指纹模版
     *  lpTempLen 指纹模版的长度
     *  lpErrMsg 错误描述信息
     */
    public int FPIFeatureToTemplate(char[] lpFpFeature, char[] lpErrMsg, char[] lpTemplate, char[] lpTempLen);

}
