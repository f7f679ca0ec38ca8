/*
 * A ChromeClient built from a context that also holds a page URL, set through setPageUrl.
 */
package app.web;

import android.content.Context;

/** The chrome client of an inline page; it keeps the page's URL. */
public class PageChromeClient extends ChromeClient {
    private String pageUrl;

    public PageChromeClient(Context context) {
        super(context);
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }
}
