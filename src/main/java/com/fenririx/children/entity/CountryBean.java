package com.fenririx.children.entity;

/**
 * One country of the bundled classin-region.json: English name, ISO key and dialling code.
 */
public class CountryBean implements EntityType {
    private String en;
    private String key;
    private String tel;

    public String getEn() {
        return en;
    }

    public String getKey() {
        return key;
    }

    public String getTel() {
        return tel;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
