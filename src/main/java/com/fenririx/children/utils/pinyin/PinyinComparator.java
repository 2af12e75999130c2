package com.fenririx.children.utils.pinyin;

import com.fenririx.children.entity.SortModel;

import java.util.Comparator;

/**
 * Sorts by sort letter A to Z, with "#" after Z.
 */
public class PinyinComparator implements Comparator<SortModel> {

    /**
     * Equal letters tie. Otherwise "#" sorts after every other letter, and the rest follow String
     * order: "B" against "#" gives -1, and "A" against "B" is negative.
     */
    public int compare(SortModel o1, SortModel o2) {
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("#")) {
            return 1;
        } else if (o2.getSortLetters().equals("#")) {
            return -1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }
}
