/*
 * Holds a device-token path template with three %s slots, an auth path, and private helpers for
 * the account URL and comma joining. The public piece is buildPageRange, which compresses the
 * numbers missing from an id list into a compact text range.
 */
package melnevex.lib.ookbeeme.service.push;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.urls.ServiceUrls;

public class PushNotificationUtils {

    private static final String DEVICE_TOKEN_PATH = "app/%s/user/%s/gcm/deviceToken/%s";
    private static final String AUTH_PATH = "auth";
    private String getAppCode() {
        return ServiceUrls.getAccountUrl();
    }

    /**
     * Puts a comma before every value except the first. An empty list gives "", ["a","b"] gives
     * "a,b", and a null element appears as "null".
     */
    private String joinWithCommas(List<String> values) {
        String joinedString = "";
        boolean isFirst = true;
        for (String value : values) {
            if (isFirst) {
                isFirst = false;
                joinedString += value;
            } else {
                joinedString += "," + value;
            }
        }
        return joinedString;
    }

    /*
     * Lists the numbers from startingSeed to contentSize that are missing from mAccessableIdList,
     * collapsing consecutive numbers into ranges.
     * Ex. 1..14 with ids 1,2,3,5,9,11,12,13,14 -> 4,6-8,10
     */
    public static String buildPageRange(int startingSeed, int contentSize, ArrayList<Integer> mAccessableIdList) {
        // The leading space is a marker for "nothing written yet". It is stripped at the end.
        String formattedPageRange = " ";
        int counter = startingSeed;
        while (counter <= contentSize) {
            boolean pageNotAvailable = true;
            for (int i = 0; i < mAccessableIdList.size(); i++) {
                // Ids above contentSize can never equal counter, so they are skipped.
                if (mAccessableIdList.get(i) > contentSize) {
                    continue;
                }

                if (counter == mAccessableIdList.get(i)) {
                    pageNotAvailable = false;
                    break;
                }
            }

            // Extends or starts a range. Trace with ids 5 and 9 absent: the string is " 4", then 6
            // appends ",6" to give " 4,6", then 7 rewrites ",6" as ",6-7", 8 rewrites "-7" as
            // "-8", and 10 appends ",10".
            if (pageNotAvailable) {
                if (formattedPageRange.endsWith(" ")) {
                    formattedPageRange += counter;
                } else if (formattedPageRange.endsWith("-" + (counter - 1))) {
                    formattedPageRange = formattedPageRange.replace("-" + (counter - 1), "-" + counter);
                } else if (formattedPageRange.endsWith("," + (counter - 1))) {
                    formattedPageRange = formattedPageRange.replace("," + (counter - 1), "," + (counter - 1) + "-" + counter);
                } else if (formattedPageRange.endsWith(" " + (counter - 1))) {
                    formattedPageRange = formattedPageRange.replace(" " + (counter - 1), (counter - 1) + "-" + counter);
                } else {
                    formattedPageRange += "," + counter;
                }
            }
            counter++;
        }
        // With nothing missing, or with startingSeed above contentSize, only the marker remains,
        // so the result is "".
        formattedPageRange = formattedPageRange.replaceAll(" ", "");
        return formattedPageRange;
    }

}
