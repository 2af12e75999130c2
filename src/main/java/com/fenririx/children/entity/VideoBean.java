package com.fenririx.children.entity;

/**
 * One video of the video list; parsed from the server's JSON by fastjson.
 */
public class VideoBean implements EntityType {

    // 视频名称
    private String name;
    // 封面图片地址
    private String img;
    // 视频地址
    private String url;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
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

    public void setUrl(String url) {
        this.url = url;
    }
}
