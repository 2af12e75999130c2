package com.fenririx.children.entity;

/**
 * One audio track of the audio list; parsed from the server's JSON by fastjson.
 */
public class AudioBean implements EntityType {

    // 音频名称
    private String name;
    // 简称
    private String shortName;
    // 封面图片地址
    private String img;
    // 音频地址
    private String url;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getUrl() {
        return url;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
