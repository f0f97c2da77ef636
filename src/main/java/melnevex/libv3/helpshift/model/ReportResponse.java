/*
 * Types the shared ApiResponse wrapper so it carries ReportData from the report call.
 */
package melnevex.libv3.helpshift.model;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class ReportResponse extends ApiResponse<ReportData> {
}
