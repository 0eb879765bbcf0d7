/*
 * Wraps an HTML fragment in a full page whose viewport matches the device width and whose images
 * shrink to fit it.
 */
package com.zalvania.monkeymall.Utils;

/**
 * 商品详情的HTML片段补全为适配手机屏幕的页面
 */
public class WebContentFormatUtil {

    public static String getFinalContent(String content) {
        return "<html><head><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<style>img{max-width:100%;height:auto}</style></head><body>" + content + "</body></html>";
    }
}
