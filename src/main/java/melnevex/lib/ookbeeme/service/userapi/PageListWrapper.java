package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PageInfo;
import melnevex.lib.ookbeeme.service.ListHolder;

/**
 * Jackson maps the JSON "items" array to the page list. The list starts empty, not null, though
 * setList may store null.
 */
public class PageListWrapper implements ListHolder<PageInfo> {
    @JsonProperty("items")
    private List<PageInfo> pages = new ArrayList<>();

    @Override
    public void setList(List<PageInfo> pages) {
        this.pages = pages;
    }

    @Override
    public List<PageInfo> getList() {
        return this.pages;
    }
}
