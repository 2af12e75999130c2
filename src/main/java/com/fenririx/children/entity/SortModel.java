/*
 * Plain Serializable holder of four strings, code, key, en and sortLetters, with getters and
 * setters only; nothing here sorts, so any ordering by sortLetters is left to the code that uses
 * it.
 */
package com.fenririx.children.entity;

/**
 * 排序实体
 */

public class SortModel implements EntityType {
   /**
    * 通用名key及名称
    */
   private String code;
   private String key;
   private String en;

    /**
     * 中文通用名首字母
     */
    private String sortLetters;  //显示数据拼音的首字母

    public String getCode() {
        return code;
    }

    public String getEn() {
        return en;
    }

    public String getKey() {
        return key;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
