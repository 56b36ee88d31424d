/*
 * The fields are package-private, so AdRequest and other classes in this package fill them
 * directly. Outside callers can only read them, apart from the public setters for the Facebook
 * placement and the size.
 */
package com.zendanex.adsdk.nativeads;

/**
 * What a provider is asked for. The slot id is one field, read as the oid by providers and as
 * the placement id by the router.
 */
public class NativeAdRequest {
    /**
     * The slot id. fetchAds URL-encodes it into the service path, and URLEncoder throws on null,
     * so it must be set before a load.
     */
    String oid;
    String fbPlacementId;
    String size;
    String unitId;
    String sourceType;
    String topic;
    String iconSize;

    public String getOid() {
        return oid;
    }

    public String getPlacementId() {
        return oid;
    }

    public String getFbPlacementId() {
        return fbPlacementId;
    }

    public void setFbPlacementId(String fbPlacementId) {
        this.fbPlacementId = fbPlacementId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String getTopic() {
        return topic;
    }

    public String getIconSize() {
        return iconSize;
    }
}
