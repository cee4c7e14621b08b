package io.melrevan.virtualapp.bean;

/** A today-card drawn by its own row (see HomeGameCardBean.getMainHomeTodayThreeImageBean). */
public class MainHomeTodayThreeImageBean extends HomeGameCardBean {
}
