package io.melrevan.virtualapp.bean;

/** A discount entry drawn at the end of its row. */
public class MainHomeDiscountActiveLastBean extends MainHomeDiscountActiveBean {
}
