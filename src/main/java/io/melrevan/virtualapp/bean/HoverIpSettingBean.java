/*
 * Five public int flags, each 0 until assigned, with no getters or setters.
 */
package io.melrevan.virtualapp.bean;

public class HoverIpSettingBean {

    public int is_purge_ad;
    public int is_record;
    public int is_start_click;
    public int is_start_speed;
    public int is_num_search;
}
