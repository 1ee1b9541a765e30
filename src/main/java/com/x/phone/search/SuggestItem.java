/*
 * Plain holder for one suggestion row; its constructor sets only the title, url and type.
 */
package com.x.phone.search;

public class SuggestItem {
    public String title;
    public String url;
    public String extra;
    public int type; // 2: 历史记录-URL；4：历史记录-keyword
    public SuggestItem(String text,String u,int t){
        this.title = text;
        this.url = u;
        this.type = t;
    }
}
