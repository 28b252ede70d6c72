/*
 * Uses /photogallery.php both to list photos and to upload them; the number of arguments decides
 * which URL is built. The form parameters are method=list in either case.
 */
package com.torbevo.backend.apis;

import android.content.Context;
import android.net.Uri;

import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.data.Data;
import com.torbevo.data.PhotoGalleryData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// hit() lists the photos; uploadImage(path, caption) posts the file (multipart "uploadedfile") and gets the list back
public class PhotoGalleryAPI extends APICall<String, Data<List<PhotoGalleryData>>> {

    public PhotoGalleryAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(String... args) {
        // With two or more arguments, args[1] is the caption, encoded by Uri.encode so spaces or &
        // cannot break the query; for example "a b" becomes caption=a%20b. One argument or none
        // gives the plain path.
        return args.length > 1 ? "/photogallery.php?method=upload&caption=" + Uri.encode(args[1]) : "/photogallery.php";
    }

    @Override
    public String getType() {
        return POST;
    }

    @Override
    public Map<String, String> setParams(String... args) {
        Map<String, String> map = new HashMap<>();
        map.put("method", "list");
        return map;
    }
}
