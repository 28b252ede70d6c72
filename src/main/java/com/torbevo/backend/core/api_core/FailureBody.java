/*
 * Status and description text carried in an ApiResponse's failure field.
 */
package com.torbevo.backend.core.api_core;

public class FailureBody {

    public String status;
    public String description;
}
