/*
 * Builds link-bearing text for game descriptions: addQqLink appends a tappable QQ-group line, and
 * formatLinks turns web addresses into URL spans. Each returns the spannable for the caller to
 * set. Each switches the TextView to LinkMovementMethod only when a link was added, because
 * clickable spans get no taps without it.
 */
package io.melrevan.virtualapp.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

/** Links in game texts: a "join the QQ group" link, and the web addresses the text holds. */
public class TextLinkUtils {

    /** The text, followed by a link that opens QQ's page of group qqCode when the code is set. */
    public static CharSequence addQqLink(TextView textView, String text, String qqCode) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        if (!TextUtils.isEmpty(qqCode)) {
            // start is the old length, where the appended newline sits. The span begins at start +
            // 1, so it covers the label and the code but not the line break.
            int start = builder.length();
            builder.append("\n加入QQ群：").append(qqCode);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "mqqapi://card/show_pslcard?src_type=internal&version=1&card_type=group&uin=" + qqCode));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // startActivity throws when nothing handles the mqqapi scheme, for example
                    // when QQ is not installed; that case shows a toast instead of crashing.
                    try {
                        widget.getContext().startActivity(intent);
                    } catch (Exception e) {
                        bzdevicesinfo.ToastUtil.show("未安装QQ");
                    }
                }
            }, start + 1, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return builder;
    }

    /** Web addresses in the text become links; the spans already there stay. */
    public static CharSequence formatLinks(TextView textView, CharSequence text) {
        SpannableString span = new SpannableString(text);
        if (Linkify.addLinks(span, Linkify.WEB_URLS)) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
        return span;
    }
}
