/*
 * The Builder fills one PictureConfig and build() returns that same object, so setters called
 * after build() still change it.
 */
package com.SuperKotlin.pictureviewer;

import java.io.Serializable;
import java.util.ArrayList;

/** Stand-in for the picture viewer library (no registry serves it): what to show and how. */
public class PictureConfig implements Serializable {
    ArrayList<String> list = new ArrayList<>();
    int position;
    boolean isShowNumber;
    boolean needDownload;
    int placeHolder;
    String downloadPath;

    public static class Builder {
        private final PictureConfig config = new PictureConfig();

        public Builder setListData(ArrayList<String> list) {
            config.list = list;
            return this;
        }

        public Builder setPosition(int position) {
            config.position = position;
            return this;
        }

        public Builder setIsShowNumber(boolean isShowNumber) {
            config.isShowNumber = isShowNumber;
            return this;
        }

        public Builder needDownload(boolean needDownload) {
            config.needDownload = needDownload;
            return this;
        }

        public Builder setPlacrHolder(int placeHolder) {
            config.placeHolder = placeHolder;
            return this;
        }

        public Builder setDownloadPath(String downloadPath) {
            config.downloadPath = downloadPath;
            return this;
        }

        public PictureConfig build() {
            return config;
        }
    }
}
