/*
 * Constant holder for the WeChat and QQ app id strings.
 */
package bzdevicesinfo;

/** App ids handed to the QQ mini-game host for WeChat and QQ sign-in (none registered here). */
public class AppIds {
    public static final String WX_APP_ID = "";
    public static final String QQ_APP_ID = "";
}
