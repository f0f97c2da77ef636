/*
 * Defines a request whose result type is the connected-profile result, built from a domain and a
 * company id.
 */
package melnevex.libv3.servicev4.profile;

import melnevex.lib.ookbeeme.service.BaseApiRequest;

public class ObGetSkillLaneProfileConnectedServiceV4 extends BaseApiRequest<ProfileSkillLaneRequestResultServiceV4> {
    public ObGetSkillLaneProfileConnectedServiceV4(String domain, String companyId) {
    }
}
