package com.torbevo.backend.social;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.torbevo.backend.core.FileHandler;

import java.io.File;

/**
 * Shares text or images to one network's app, or through the chooser when that app is missing.
 */
public class SocialMedia {
    private final SocialNetwork network;

    public SocialMedia(SocialNetwork network) {
        this.network = network;
    }

    public void shareText(String text) {
        share(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text));
    }

    // a web image is shared as a link, a local one (path, file:// or content://) as the image itself
    public void shareImage(String image, String text) {
        // Any string starting with "http", including https, is appended to the text as a link.
        if (image.startsWith("http")) {
            shareText(text + " " + image);
            return;
        }
        Uri uri = image.startsWith("content://") ? Uri.parse(image)
                : FileHandler.getUri(network.getActivity(), new File(Uri.parse(image).getPath()));
        // Without the read grant, the receiving app could not open the image Uri.
        share(new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_TEXT, text)
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    // the share intent reports nothing back
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void destroy() {
    }

    // to the network's app, or through the chooser when it is not installed
    private void share(Intent intent) {
        try {
            // A copy gets the package, so the chooser fallback still receives the untargeted
            // intent.
            network.getActivity().startActivity(new Intent(intent).setPackage(network.getPackageName()));
        } catch (ActivityNotFoundException e) {
            network.getActivity().startActivity(Intent.createChooser(intent, null));
        }
    }
}
