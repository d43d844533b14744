/*
 * Holds the settings for laying text along an arc: an on flag, an inversion flag, width, height,
 * angle position, radius and distance. The values sit in mutable fields behind plain accessors.
 * getCopy makes an independent duplicate, and getData writes them into a JSONObject under short
 * keys.
 */
package br.com.midanix.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ArcTextData {

    private boolean isArc = false;
    private boolean isInverter = false;
    private float arcWidth = 1;
    private float arcHeight = 1;
    private float arcAnglePos = 0;
    private float arcRadius = 1;
    private float distanceArc = 0;

    public boolean isArc() {
        return isArc;
    }

    /**
     * Sets the isArc flag that isArc() reads back.
     */
    public void setTextArc(boolean isArc) {
        this.isArc = isArc;
    }

    public void setInverter(boolean isInverter) {
        this.isInverter = isInverter;
    }

    public boolean isInverter() {
        return isInverter;
    }

    public void setArcWidth(float arcWidth) {
        this.arcWidth = arcWidth;
    }

    public float getArcWidth() {
        return arcWidth;
    }

    public void setArcHeight(float arcHeight) {
        this.arcHeight = arcHeight;
    }

    public float getArcHeight() {
        return arcHeight;
    }

    public void setArcAnglePos(float arcAnglePos) {
        this.arcAnglePos = arcAnglePos;
    }

    public float getArcAnglePos() {
        return arcAnglePos;
    }

    public void setDistanceArc(float distanceArc) {
        this.distanceArc = distanceArc;
    }

    public float getDistanceArc() {
        return distanceArc;
    }

    public void setArcRadius(float arcRadius) {
        this.arcRadius = arcRadius;
    }

    public float getArcRadius() {
        return arcRadius;
    }

    /**
     * Every field is a primitive, so the copy shares no state with this object. A field added
     * later must also be copied here, or the copy gets its default value.
     */
    public ArcTextData getCopy() {
        ArcTextData copy = new ArcTextData();
        copy.setTextArc(isArc);
        copy.setInverter(isInverter);
        copy.setArcAnglePos(arcAnglePos);
        copy.setArcRadius(arcRadius);
        copy.setDistanceArc(distanceArc);
        copy.setArcWidth(arcWidth);
        copy.setArcHeight(arcHeight);

        return copy;
    }

    /**
     * Restores geometry and inversion to the field defaults but leaves isArc unchanged, so text
     * stays on or off the arc while its shape resets.
     */
    public void resetArc() {
        isInverter = false;
        arcWidth = 1;
        arcHeight = 1;
        arcAnglePos = 0;
        arcRadius = 1;
        distanceArc = 0;
    }

    /**
     * Any reader of this data must use the same keys. JSONObject.put throws JSONException for a
     * NaN or infinite number, so a float in that state makes the whole call fail.
     */
    public JSONObject getData() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("aia", isArc);
        json.put("aii", isInverter);
        json.put("aap", arcAnglePos);
        json.put("ard", arcRadius);
        json.put("adi", distanceArc);
        json.put("awi", arcWidth);
        json.put("ahe", arcHeight);

        return json;
    }
}
