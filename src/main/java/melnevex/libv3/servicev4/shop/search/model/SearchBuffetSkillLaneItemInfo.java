package melnevex.libv3.servicev4.shop.search.model;

import java.io.Serializable;

import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

/**
 * Course found by the buffet course search: a shop v4 widget of a SkillLane course.
 */
public class SearchBuffetSkillLaneItemInfo extends WidgetInfoServiceV4 implements Serializable {
}
