/*
 * Authorized request that passes SkillLaneCorpExploreCore.class and the given URL to its
 * superclass, with null as the third argument.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.userapi.AuthorizedApiRequest;

public class SkillLaneCorpExploreJsonRequest  extends AuthorizedApiRequest<SkillLaneCorpExploreCore> {
    public SkillLaneCorpExploreJsonRequest(String url) {
        super(SkillLaneCorpExploreCore.class, url, null);
    }
}
