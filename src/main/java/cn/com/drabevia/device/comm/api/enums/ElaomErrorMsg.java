/*
 * Gives each result code of the fingerprint service a Chinese name. Codes 100 to 106 report
 * device, finger and buffer checks, 0 is success and -1 is failure.
 */
package cn.com.drabevia.device.comm.api.enums;

public enum ElaomErrorMsg {
    设备在线(100),
    设备不在线(101),
    检测到手指(102),
    未检测到手指(103),
    暂不支持的指纹类型(104),
    接收指纹特征数组太小(105),
    接收指纹图片路径数组太小(106),
    接收(105),
    成功(0),
    失败(-1),;
    private int code;

    ElaomErrorMsg(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * 按错误码查找对应的枚举名称，找不到时返回"失败"
     * @param id 错误码
     * @return 枚举名称
     */
    public static String valueOf(int id) {
        // The scan follows declaration order, so the shared code 105 resolves to 接收指纹特征数组太小, never
        // to 接收.
        for (ElaomErrorMsg er : ElaomErrorMsg.values()) {
            if (er.code == id) {
                return er.name();
            }
        }
        return 失败.name();
    }
}
