/*
 * Describes a POST request to the image upload endpoint for the shared APICall machinery, with
 * String arguments that the URL ignores and an AFStatus result.
 */
package com.torbevo.backend.apis.activity_feed;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;

// uploadImage(localPath, ...): multipart field "uploadedfile"
public class UploadImage extends APICall<String, AFStatus> {

    public UploadImage(Context context) {
        super(context);
    }

    @Override
    public String getUrl(String... args) {
        return "/upload_image.php";
    }

    @Override
    public String getType() {
        return "POST";
    }
}
