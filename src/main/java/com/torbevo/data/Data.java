/*
 * Generic envelope: the payload under "data" lands in list, next to a version string.
 */
package com.torbevo.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Data<T> implements Serializable {
    @SerializedName("data")
    public T list;
    @SerializedName("version")
    public String version;

    /**
     * Being transient, it is skipped by Java serialization and, by default, by Gson.
     */
    public transient Object other;
}
