/*
 * Holder for one picture's url and pixel size that has no setters; only the url has a getter.
 */
package com.norrebex.cloudvideo.common.view.photoView;

/**
 * 九宫格里的一张图片: 地址和原图宽高。
 */
public class Image {
    private String url;
    private int width;
    private int height;

    public Image(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }
}
