package io.melrevan.virtualapp.bean;

/** A today-card drawn by its own row (see HomeGameCardBean.getMainHomeTodayBigImageBean). */
public class MainHomeTodayBigImageBean extends HomeGameCardBean {
}
