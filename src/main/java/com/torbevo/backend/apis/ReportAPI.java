/*
 * Sends a prepared JSON string as the raw request body to /reports.php instead of form parameters.
 * On success it empties the local report table through ReportDAO.
 */
package com.torbevo.backend.apis;

import android.content.Context;

import com.torbevo.backend.core.api_core.APICall;
import com.torbevo.backend.core.api_core.ApiResponse;
import com.torbevo.backend.core.api_core.Status;
import com.torbevo.backend.db.dao.ReportDAO;

// hit(JSON array of report entries); sent reports are removed from report_table
public class ReportAPI extends APICall<String, Status> {

    public ReportAPI(Context context) {
        super(context);
    }

    @Override
    public String getUrl(String... args) {
        return "/reports.php";
    }

    @Override
    public String getType() {
        return "POST";
    }

    @Override
    public String getContentType() {
        // BODY selects a raw-body request, paired with getRawData below, which supplies the text
        // sent.
        return BODY;
    }

    @Override
    public String getRawData(String... args) {
        // The caller's string goes out as is, with no validation here; args[0] is required.
        return args[0];
    }

    @Override
    public void onCompleted(ApiResponse<Status> result) {
        super.onCompleted(result);

        // Only success clears the table, so a failed send keeps the stored reports.
        if (result.isSuccess)
            ReportDAO.getInstance(getContext()).clearData();
    }
}
