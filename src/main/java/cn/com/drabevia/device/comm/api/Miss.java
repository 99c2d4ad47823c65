/*
 * Prints the classpath URL path of dll/libFPDev_zz.dll; a missing resource throws
 * NullPointerException.
 */
package cn.com.drabevia.device.comm.api;

public class Miss {
    public static void main(String[] args) {
        System.out.println(Miss.class.getClassLoader().getResource("dll/libFPDev_zz.dll").getPath());
    }
}
