package io.melrevan.virtualapp.bean;

/** A discount entry drawn at the start of its row. */
public class MainHomeDiscountActiveFirstBean extends MainHomeDiscountActiveBean {
}
