/*
 * Builds the endpoint URLs once, at class load, from a base URL read from the api.baseUrl system
 * property; assigning baseUrl later leaves them unchanged.
 */
package app.network;

public class ApiConfig {
    public static String baseUrl = System.getProperty("api.baseUrl", "https://www2.kidsapp.example");

    public static final String saveLeadUrl = baseUrl + "/kidteen/lead/save.do";
    public static final String updateLeadUrl = baseUrl + "/kidteen/lead/update.do";
    public static final String audioListUrl = baseUrl + "/kidteen/audio/ktAudioList.do";
    public static final String videoListUrl = baseUrl + "/kidteen/video/ktVideoList.do";
}
