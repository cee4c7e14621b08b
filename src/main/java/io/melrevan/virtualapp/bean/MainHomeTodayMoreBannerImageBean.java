package io.melrevan.virtualapp.bean;

/** A today-card drawn by its own row (see HomeGameCardBean.getMainHomeTodayMoreBannerImageBean). */
public class MainHomeTodayMoreBannerImageBean extends HomeGameCardBean {
}
