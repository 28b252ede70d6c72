/*
 * Adds the file location and section and overall progress counters for download updates.
 */
package com.torbevo.backend.core.api_core;

public class DownloadResponse extends ApiResponse {

    public String folderName;
    public String fileName;
    public int sectionTotalSize;
    public int sectionProgress;
    public int total;
    public int progress;
}
