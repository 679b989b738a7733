/*
 * Orders a list of FileItem entries by the index letter that PinyinHelper gives for each name's
 * first character, caching it in FileItem.pinyin. sortList builds a new list, placing each item at
 * the position found by a binary search in findInsertPosition. insertSorted then moves the first
 * element to its place. compareSpelling is the single comparison used throughout.
 */
package com.norrobex.bookimport;

import java.util.ArrayList;

/**
 * 给名字列表排序的工具类
 */

public final class PinyinSorter {
    private static PinyinSorter instance = null;

    /**
     * Returns the index at which an item with initial s should be inserted. One- and two-element
     * lists are handled directly; larger ones are binary-searched between i and j. Example: for
     * initials A B D E F and s = "C", k=2 sees D > C so j=2 and k=1. B < C then gives i=1 and k
     * stays 1, which equals i, so the result is 2.
     */
    private static int findInsertPosition(ArrayList arraylist, String s) {
        int j = arraylist.size();
        int k = (j + 0) / 2;
        if(((FileItem)arraylist.get(0)).pinyin == null)
            ((FileItem)arraylist.get(0)).pinyin = PinyinHelper.getInstance().getInitial(((FileItem)arraylist.get(0)).getName().substring(0, 1));
        if(j == 1)
        {
            int j1 = compareSpelling(((FileItem)arraylist.get(0)).pinyin.toCharArray(), s.toCharArray());
            if(j1 == 0)
                return 1;
            if(j1 == 2)
                return 0;
            if(j1 == 1)
                return 1;
        }
        if(j == 2)
        {
            if(compareSpelling(((FileItem)arraylist.get(0)).pinyin.toCharArray(), s.toCharArray()) == 2)
                return 0;
            if(((FileItem)arraylist.get(1)).pinyin == null)
                ((FileItem)arraylist.get(1)).pinyin = PinyinHelper.getInstance().getInitial(((FileItem)arraylist.get(1)).getName().substring(0, 1));
            int l = compareSpelling(((FileItem)arraylist.get(1)).pinyin.toCharArray(), s.toCharArray());
            if(l == 0)
                return 2;
            if(l == 2)
                return 1;
            if(l == 1)
                return 1;
        }
        int i = 0;
        int result;
        do {
            // The range has closed, so s goes after element k.
            if(k == i || k == j)
            {
                // Frees any dictionary left on PinyinHelper once the search finishes.
                if(PinyinHelper.pinyinDict != null)
                {
                    PinyinHelper.pinyinDict.release();
                    PinyinHelper.pinyinDict = null;
                }
                result = k + 1;
                break;
            }
            if(((FileItem)arraylist.get(k)).pinyin == null)
                ((FileItem)arraylist.get(k)).pinyin = PinyinHelper.getInstance().getInitial(((FileItem)arraylist.get(k)).getName().substring(0, 1));
            int i1 = compareSpelling(((FileItem)arraylist.get(k)).pinyin.toCharArray(), s.toCharArray());
            if(i1 == 0)
            {
                i = k;
                k = (k + j) / 2;
            } else
            if(i1 == 2)
            {
                j = k;
                k = (k + i) / 2;
            } else
            if(i1 == 1)
            {
                result = k + 1;
                break;
            }
        } while(true);
        return result;
    }

    /**
     * Returns 0 when ac sorts before ac1, 2 when it sorts after, and 1 when the first six
     * characters match. A shorter string that is a prefix of the other counts as smaller. Only the
     * first character is folded from 'A'-'Z' to lower case; toCharArray supplies copies, so
     * callers' strings are unchanged.
     */
    private static int compareSpelling(char ac[], char ac1[]) {
        if(ac[0] > '@' && ac[0] < '[') {
            char c = (char)(ac[0] + 32);
            ac[0] = c;
        }
        if(ac1[0] > '@' && ac1[0] < '[') {
            char c1 = (char)(ac1[0] + 32);
            ac1[0] = c1;
        }
        int i = 1;
        for(int j = 0; j < 6 && (j != ac.length || j != ac1.length); j++)
        {
            if(j == ac.length)
            {
                i = 0;
                break;
            }
            if(j == ac1.length)
            {
                i = 2;
                break;
            }
            if(ac[j] > ac1[j])
            {
                i = 2;
                break;
            }
            if(ac[j] < ac1[j])
            {
                i = 0;
                break;
            }
        }

        return i;
    }

    public static PinyinSorter getInstance() {
        if(instance == null)
            instance = new PinyinSorter();
        return instance;
    }

    /**
     * The input list's order is untouched, but every item except the first gets its pinyin field
     * filled. The first item is placed without a comparison; insertSorted relocates it afterwards.
     */
    public static ArrayList sortList(ArrayList arraylist) {
        ArrayList arraylist1 = new ArrayList(arraylist.size());
        for(int i = 0; i < arraylist.size(); i++)
        {
            FileItem fileitem = (FileItem)arraylist.get(i);
            if(arraylist1.size() == 0)
                arraylist1.add(fileitem);
            else
            {
                if(fileitem.pinyin == null)
                    fileitem.pinyin = PinyinHelper.getInstance().getInitial(fileitem.getName().substring(0, 1));
                arraylist1.add(findInsertPosition(arraylist1, fileitem.pinyin), fileitem);
            }
        }

        return insertSorted(arraylist1);
    }

    /**
     * Removes element 0 and reinserts it before the first element whose initial compares equal or
     * greater, or at the end if none does. An empty list is returned as is.
     */
    private static ArrayList insertSorted(ArrayList arraylist) {
        if(arraylist.size() == 0)
            return arraylist;
        FileItem fileitem = (FileItem)arraylist.get(0);
        arraylist.remove(0);
        int i = 0;
        do
        {
            if(i >= arraylist.size())
                break;
            if(compareSpelling(((FileItem)arraylist.get(i)).pinyin.toCharArray(), fileitem.pinyin.toCharArray()) > 0)
            {
                arraylist.add(i, fileitem);
                break;
            }
            i++;
        } while(true);
        if(i >= arraylist.size())
            arraylist.add(fileitem);
        return arraylist;
    }

}
