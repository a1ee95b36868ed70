package com.quareto.orahi.models.drn;

import java.util.List;

/**
 * One level of a DRN template: its id, title, description, optional image and buttons.
 */
public class DRNInfo {
    private String level_id;
    private String title;
    private String desc;
    private String img_flag;
    private String img_url;
    /**
     * Not initialised, unlike DRNData.levels: null when the reply has no "actions", so check
     * before looping.
     */
    private List<DRNActions> actions;

    public String getLevel_id() {
        return level_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg_flag() {
        return img_flag;
    }

    public String getImg_url() {
        return img_url;
    }

    public List<DRNActions> getActions() {
        return actions;
    }
}
