/*
 * Plain holder for a status string, an id and a description.
 */
package com.torbevo.backend.core.api_core;

public class Status {

    public String status;
    public String id;
    public String description;
}
