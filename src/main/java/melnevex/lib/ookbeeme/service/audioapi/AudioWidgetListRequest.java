/*
 * ApiRequest subtype parameterized with AudioWidgetListResponse; it declares no constructor of its
 * own.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class AudioWidgetListRequest extends ApiRequest<AudioWidgetListResponse> {
}
