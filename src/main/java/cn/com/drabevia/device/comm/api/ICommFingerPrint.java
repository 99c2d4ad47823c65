package cn.com.drabevia.device.comm.api;

/**
 * Fingerprint capture contract. Only the byte[] overload can hand data back, by filling
 * caller-owned arrays; Java strings are immutable, so the String overload cannot.
 */
public interface ICommFingerPrint {

    /** 
     *  
     * @param fingerType             指纹类型
     * @param fingerInfo             指纹特征或指纹路径的返回值
     * @param fingerImagePath        指纹图片路径
     * @param timeout                超时时间
     * @return int
     */
    public int getFingerPrint(int fingerType, String fingerInfo, String fingerImagePath,int timeout);

    /** 
     * @param code           错误码
     * @return String
     */
    public String getErrorMessage(int code);

    /** 
     * 指纹采集
     * @param fingerType             指纹类型
     * @param fingerInfo             指纹特征或指纹路径的返回值
     * @param fingerImagePath        获取指纹图片的路径
     * @param timeout                超时时间
     * @return int  = 0 成功; 其他 失败
     */
    public int getFingerPrint(int fingerType, byte[] fingerInfo, byte[] fingerImagePath, int timeout);
}
