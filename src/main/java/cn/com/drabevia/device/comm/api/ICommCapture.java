package cn.com.drabevia.device.comm.api;

import java.awt.Panel;

/**
 * Camera capture contract. Results come back through the String[] parameters, because Java has no
 * out-arguments, and each int result is a code that getErrorMessage turns into text.
 */
public interface ICommCapture {

    /** 
     * @param cameraId             到"camera.properties"对应的渠道指定的摄像头Id
     * @param picPath              返回照片本地存放路径
     * @param picName              返回照片的名称
     * @param picInfo             返回照片的信息
     * @return int
     */
    public int takePicture(String cameraId, String[] picPath, String[] picName, String[] picInfo);
    
    /** 
    * 开启预览
    * @param cameraId              摄像头Id
    * @param previewName          预览逻辑名
    * @param panel                 预览窗口对象引用
    * @return int
    */
    public int preview(String cameraId, String previewName ,Panel panel);
    
    /** 
    * 停止预览
    * @param cameraId                摄像头Id
    * @return int
    */
    public int stopPreview(String cameraId);

    /** 
     * @param code           错误码
     * @return String
     */
    public String getErrorMessage(int code);
}
