// Stand-in for xyzlf share's ShareEntity (com.xyzlf.share.library, not served by any registry): what is
// shared: title, text, link and image URL (dk).
package com.xyzlf.share.library.bean;

import java.io.Serializable;

public class ShareEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String content;
    private String url;
    private String imgUrl;

    public ShareEntity(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    /** Sets the image URL. */
    public void dk(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
