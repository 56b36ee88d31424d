/*
 * A plain mutable holder for one ad's display fields, landing URL and slot; the setters do no
 * validation or copying. Providers fill it and callers read it to render the ad. XmNativeProvider
 * uses the instance itself as a map key for its view and placement, and because no equals is
 * defined here, only that exact object finds those entries.
 */
package com.zendanex.adsdk.nativeads;

import android.graphics.Bitmap;

import java.util.Map;

/**
 * One ad as the app shows it, whatever network served it.
 */
public class NativeAd {
    private String title;
    private String description;
    private String subtitle;
    private String actionText;
    private String iconUrl;
    private Bitmap iconBitmap;
    private String packageName;
    /**
     * The ad's index in the list it was fetched in, kept as text; the first ad is "0".
     */
    private String position;
    private Map<String, String> extras;
    private String rating;
    private String url;
    private String source;
    private String oid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns the value stored by setSource, for example "XM" for the SDK's own ads.
     */
    public String getSourceType() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getOid() {
        return oid;
    }

    /**
     * Returns the same field as getOid, because the slot id is read under both names.
     */
    public String getPlacementId() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
