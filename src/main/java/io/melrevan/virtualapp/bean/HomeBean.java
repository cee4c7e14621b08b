/*
 * Read-only module of a home page. id, name, type and style describe the module, and its content
 * can be a banner list, a card list, or recentList, where cards are grouped under string keys.
 */
package io.melrevan.virtualapp.bean;

import java.util.List;
import java.util.Map;

/** One module of a home tab page (mainHomeListData): its style picks the row it becomes. */
public class HomeBean {
    private int id;
    private String name;
    private int typeId;
    private int style;
    /**
     * originListNum is a count kept apart from list, so it need not equal list.size().
     */
    private int originListNum;
    private List<MainHomeBannerBean> banner_list;
    private List<HomeGameCardBean> list;
    private Map<String, List<HomeGameCardBean>> recentList;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTypeId() {
        return typeId;
    }

    public int getStyle() {
        return style;
    }

    public int getOriginListNum() {
        return originListNum;
    }

    public List<MainHomeBannerBean> getBanner_list() {
        return banner_list;
    }

    public List<HomeGameCardBean> getList() {
        return list;
    }

    public Map<String, List<HomeGameCardBean>> getRecentList() {
        return recentList;
    }
}
