/*
 * Holds the issue list that Gson fills from the JSON "items" array, and builds a lookup map from
 * it, keyed first by a group key and then by issue code. makeGroupMagazine and makeGroup both
 * write into the same _map without clearing it. Calling either one again, or calling both, merges
 * new entries into the existing groups, and an issue with the same code replaces the earlier one.
 * getGroupMap and cloneObject copy only the outer map, so callers share the inner group maps with
 * this object.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import logging.Logger;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.ListHolder;

public class ListLibraryIssue implements Serializable, ListHolder<LibraryIssueInfo> {

    private static final long serialVersionUID = -7280492967165301073L;
    @SerializedName("items")
    private List<LibraryIssueInfo> defaultList = new ArrayList<LibraryIssueInfo>();

    /**
     * Outer map is concurrent and the inner maps are plain HashMaps. Keys are either upper-cased
     * magazine codes or raw issue codes, depending on which grouping method filled them.
     */
    private Map<String, Map<String, LibraryIssueInfo>> _map =
            new ConcurrentHashMap<String, Map<String, LibraryIssueInfo>>();
    private List<LibraryIssueInfo> mFillterList = new ArrayList<LibraryIssueInfo>();

    @Override
    public void setList(List<LibraryIssueInfo> list) {
        defaultList = list;
    }

    @Override
    public List<LibraryIssueInfo> getList() {
        return defaultList;
    }

    // Groups magazine and newspaper issues by their upper-cased magazine code.
    public void makeGroupMagazine() {
        // Loops over a snapshot of the list, so changes made to the list object during the loop do
        // not affect this pass.
        List<LibraryIssueInfo> clone = new ArrayList<LibraryIssueInfo>();
        clone.addAll(defaultList);
        Logger.log("checkLib", "start make group");
        for (LibraryIssueInfo i : clone) {
            if (i == null) {
                Logger.log("checkLib", "info == null");
                continue;
            }
            if (i.getMagazineCode() == null || i.getMagazineCode().isEmpty()) {
                Logger.log("checkLib", "MagazineCode null");
                continue;
            } else if (i.getCode() == null || i.getCode().isEmpty()) {
                Logger.log("checkLib", "MagazineCode null");
                continue;
            }

            // Group keys ignore case: issues with magazine codes "abc" and "ABC" and codes "001"
            // and "002" both land under "ABC", holding entries "001" and "002".
            String key = i.getMagazineCode().toUpperCase();
            Map<String, LibraryIssueInfo> list = _map.get(key);
            // A new group is stored only when the issue is a MAGAZINE or NEWSPAPER. For any other
            // type, the fresh inner map is filled and then dropped. If the group already exists,
            // an issue of any type is added to it.
            if (list == null) {
                list = new HashMap<String, LibraryIssueInfo>();
                if (i.getContentType().equals(ContentType.MAGAZINE)
                        || i.getContentType().equals(ContentType.NEWSPAPER)) {
                    _map.put(key, list);
                }
            }
            list.put(i.getCode(), i);
        }
        Logger.log("checkLib", "finish make group magazine");
    }

    // Puts every issue into its own group keyed by its code.
    public void makeGroup() {
        List<LibraryIssueInfo> clone = new ArrayList<LibraryIssueInfo>();
        clone.addAll(defaultList);

        for (LibraryIssueInfo i : clone) {
            if (i == null) {
                Logger.log("checkLib", "info == null");
                continue;
            }
            // Each issue is grouped under its own code, so a group normally holds one entry.
            // Unlike makeGroupMagazine, the key is not upper-cased and the content type is not
            // checked.
            String key = i.getCode();
            if (key == null || key.isEmpty()) {
                Logger.log("checkLib", "BookCode null");
                continue;
            }

            Map<String, LibraryIssueInfo> list = _map.get(key);
            if (list == null) {
                list = new HashMap<String, LibraryIssueInfo>();
                _map.put(key, list);
            }
            list.put(i.getCode(), i);
        }
    }

    public Map<String, Map<String, LibraryIssueInfo>> getGroupMap() {
        // Adding or removing groups in the returned map leaves _map unchanged, but changes to an
        // inner map are seen by both.
        Map<String, Map<String, LibraryIssueInfo>> groupMap = new HashMap<String, Map<String, LibraryIssueInfo>>();
        groupMap.putAll(_map);
        return groupMap;
    }

    /**
     * The copy gets a new list holding the same issue objects and shares the inner group maps. Its
     * filter list starts empty.
     */
    public ListLibraryIssue cloneObject() {
        ListLibraryIssue data = new ListLibraryIssue();
        data.getList().addAll(defaultList);
        data._map.putAll(_map);

        return data;
    }
}
