package io.melrevan.virtualapp.bean;

/** A today-card drawn by its own row (see HomeGameCardBean.getMainHomeTodayMoreImageBean). */
public class MainHomeTodayMoreImageBean extends HomeGameCardBean {
}
