/*
 * Request typed for CatalogSkillLaneCore whose constructor keeps the given code in a field.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import melnevex.lib.ookbeeme.service.ApiRequest;

public class CatalogSkillLaneJsonRequest extends ApiRequest<CatalogSkillLaneCore> {

    private String _code;

    public CatalogSkillLaneJsonRequest(String endPoint, String code) {
        _code = code;
    }
}
