/*
 * BaseApiRequest whose result type is BooleanCore, with no members of its own.
 */
package melnevex.lib.ookbeeme.service.userapi;

import melnevex.lib.ookbeeme.service.BaseApiRequest;
import melnevex.lib.ookbeeme.service.boolcore.BooleanCore;

public class PaidPlanRequest extends BaseApiRequest<BooleanCore> {
}
