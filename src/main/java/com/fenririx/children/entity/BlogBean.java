/*
 * Holds one blog entry's title, image address and drawable id; BlogLibraryActivity parses entries
 * from bundled JSON and sets res from each title.
 */
package com.fenririx.children.entity;

public class BlogBean implements EntityType{

    // bannerUrl图片地址
    private String Url;
    // banner标题
    private String title;
    // res图片资源id
    private int res;

    public int getRes() {
        return res;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return Url;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
