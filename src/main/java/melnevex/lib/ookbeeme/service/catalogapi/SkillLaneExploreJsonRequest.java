/*
 * Authorized request that passes SkillLaneExploreCore.class and the given request to its
 * superclass, with null as its third argument.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class SkillLaneExploreJsonRequest  extends AuthorizedApiRequest<SkillLaneExploreCore> {
    public SkillLaneExploreJsonRequest(String request) {
        super(SkillLaneExploreCore.class, request, null);
    }
}
