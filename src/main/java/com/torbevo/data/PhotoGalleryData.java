/*
 * Photo record with no annotations, so Gson matches these snake_case field names to the JSON keys
 * directly.
 */
package com.torbevo.data;

import java.io.Serializable;

public class PhotoGalleryData implements Serializable {
    public String id;
    public String caption;
    public String image_url;
    public String thumb_image;
    public String attendee_id;
}
