/*
 * Request that passes its action and method up to BaseRequest and keeps the content path in its
 * own field.
 */
package melnevex.lib.ookbeeme.service.content.request;

import android.net.Uri;

import melnevex.lib.ookbeeme.service.BaseRequest;

import org.apache.commons.lang3.StringUtils;

public class ContentPathRequest extends BaseRequest {

  private String path;

  public ContentPathRequest(String action, String method, String path) {
    super(action, method);
    this.path = path;
  }

  /**
   * Uri.encode also escapes the joining slashes, so parts {"a", "b c"} become "a%2Fb%20c" rather
   * than a multi-segment path.
   */
  private String encodePath(String[] parts) {
    return Uri.encode(StringUtils.join(parts, "/"));
  }
}
