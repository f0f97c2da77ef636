/*
 * Wraps a BooleanInfo payload in an ApiResponse; success() builds a response whose data reports
 * isSuccess as true.
 */
package melnevex.lib.ookbeeme.service.boolcore

import melnevex.lib.ookbeeme.service.ApiResponse
import melnevex.lib.ookbeeme.service.BooleanInfo

class BooleanCore : ApiResponse<BooleanInfo>() {

    companion object {
        fun success() : BooleanCore {
            return BooleanCore().apply {
                data = BooleanInfo().apply {
                    isSuccess = true
                }
            }
        }
    }
}
