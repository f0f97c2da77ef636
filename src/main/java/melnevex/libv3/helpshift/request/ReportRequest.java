/*
 * Describes a report call typed on ReportResponse. It holds the endpoint URL, the host activity
 * and the platform code read from that host, and builds a device description string.
 */
package melnevex.libv3.helpshift.request;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.libv3.helpshift.HelpShiftActivity;
import melnevex.libv3.helpshift.model.ReportResponse;

public class ReportRequest extends BaseApiRequest<ReportResponse> {

    private String url;
    private int platform;
    private HelpShiftActivity activity;

    public ReportRequest(String url, HelpShiftActivity activity) {
        this.url = url;
        this.activity = activity;
        // Read once here, so activity must be non-null, and later platform changes on the host are
        // not seen.
        this.platform = activity.getPlatform();
    }

    public String getDeviceInfo() {

        String release = android.os.Build.VERSION.RELEASE;
        // For example, SDK_INT 30 with release 11 gives Android SDK: 30 (11).
        return "Android SDK: " + android.os.Build.VERSION.SDK_INT + " (" + release + ")";
    }
}
