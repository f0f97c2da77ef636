/*
 * Defines a request whose result type is the default-value result, built from a domain and a
 * company id.
 */
package melnevex.libv3.servicev4.profile;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ObGetSkillLaneConnectServiceV4 extends BaseApiRequest<DefaultValueSkillLaneRequestResultServiceV4> {
    public ObGetSkillLaneConnectServiceV4(String domain, String companyId) {
    }
}
