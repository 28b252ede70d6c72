/*
 * Runs once per process start. It sets up Fresco and Universal Image Loader and starts the push
 * service, then makes sure a device id is saved in Preferences and copied into
 * Constants.DEVICE_ID, where other code reads it.
 */
package com.torbevo;

import android.app.Application;
import android.provider.Settings;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.torbevo.Utils.Constants;
import com.torbevo.prefs.Preferences;
import com.urbanairship.UAirship;

/**
 * Initialises what the screens and APIs use before any of them runs:
 * Fresco, Universal Image Loader, the push service and the device id.
 */
public class EventApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Fresco is set to buffer memory and the Java transcoder, with native code disabled, so
        // its pipeline does not need its native libraries.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true).build(), null, false);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        UAirship.takeOff(this);

        Preferences preferences = Preferences.getInstances(this);
        // ANDROID_ID is saved only when no id is stored yet, so later launches keep the first
        // value.
        if (preferences.getDeviceID().isEmpty())
            preferences.setDeviceID(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        // Copied on every launch, because the static field starts empty in each new process.
        Constants.DEVICE_ID = preferences.getDeviceID();
    }
}
