/*
 * Renders a plain or snap text message inside the bubble provided by BaseMessageLayout, and turns
 * web and custom-scheme links in the text into short clickable placeholders. updateView picks the
 * bubble background and text by ownership and snap state, decrypting snap text once before showing
 * it. applyLinks then rebuilds the text so each link becomes a string-resource placeholder marked
 * with a MyURLSpan. Taps on an unread incoming snap go to chatView.addMessage, long presses go to
 * chatView.updateMessageState, and link taps pass the URL to chatView.showTip through a custom
 * movement method.
 */
package com.syvolio.live.chat.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvolio.live.AppApplication;
import com.syvolio.live.R;
import com.syvolio.live.base.extension.ContextExtensionKt;
import com.syvolio.live.base.extension.Size;
import com.syvolio.live.base.imageloader.ImageLoaderView;
import com.syvolio.live.base.utils.crypt.CryptKt;
import com.syvolio.live.chat.model.FKInboxMessage;
import com.syvolio.live.chat.model.FKInboxMessageSnapText;
import com.syvolio.live.chat.model.FKInboxMessageText;
import com.syvolio.live.chat.model.SnapMessageInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.apache.commons.lang3.BooleanUtils;

public class ChatMessageLayout extends BaseMessageLayout {
    /**
     * Same object as message, typed as text; setData updates both together.
     */
    public FKInboxMessageText textMessage;

    public ChatMessageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatMessageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinearLayout contentViewLayout;
    public TextView contentView;
    public TextView messageStateView;
    public ImageLoaderView userPhotoView;
    public ImageView snapImageLayout;
    public ViewGroup textContentLayout;
    public TextView errorTextView;

    public int maxWidth;
    public int padding;
    public int maxContentWidth;
    /**
     * Also the color given to link placeholders in applyLinks.
     */
    public int textColor;
    public int whiteColor;
    public Drawable arrowDrawable;
    /**
     * Passed through to chatView.updateMessageState on long press.
     */
    public boolean showMenu;

    public ChatMessageLayout(Context context, FKInboxMessageText data, ChatView chatView, boolean showMenu) {
        super(context, data, chatView, R.layout.text_message_right, R.layout.text_mesage_left);
        this.textMessage = data;
        this.showMenu = showMenu;
        this.textColor = 0xff1a1a1a;
        this.whiteColor = 0xffffffff;
        this.arrowDrawable = context.getResources().getDrawable(R.mipmap.tap_to_view_arrow);
        this.maxWidth = ContextExtensionKt.dpToPx(AppApplication.context, 200.0f);
        this.padding = ContextExtensionKt.dpToPx(AppApplication.context, 5.0f);
        if (BooleanUtils.isTrue(data.isMine())) {
            // Own messages get 65% of the screen width and others 55%; on a 1080-pixel-wide screen
            // that is 702 and 594 pixels.
            this.maxContentWidth = (int) (Size.INSTANCE.getWidth() * 0.65f);
        } else {
            this.maxContentWidth = (int) (Size.INSTANCE.getWidth() * 0.55f);
        }
    }

    @Override
    public void updateView() {
        super.updateView();

        // Width is reset to wrap content on each update so the bubble sizes to the new text.
        textContentLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        if (BooleanUtils.isTrue(textMessage.isMine())) {
            //我发送的消息背景色
            textContentLayout.setBackgroundResource(R.drawable.drawable_shape_chat_self);
        } else {
            //其他人发送的消息背景色
            textContentLayout.setBackgroundResource(R.drawable.drawable_shape_chat_gary);
            //文字颜色
            contentView.setTextColor(0xff1a1a1a);
        }
        if (textMessage.isSnap()) {
            // The countdown is started on every update of an incoming snap that is no longer
            // unread.
            if (!textMessage.isMine() && !textMessage.isUnread()) {
                ((SnapMessageInterface) textMessage).startCountdownSeconds();
            }
            FKInboxMessageSnapText message = (FKInboxMessageSnapText) this.textMessage;
            // Unread incoming snaps show only a placeholder string, never the content; both
            // branches use the countdown background and show the snap image.
            if (!message.isMine() && message.isUnread()) {
                contentView.setText(context.getResources().getString(R.string.snap_chat));
                textContentLayout.setBackgroundResource(R.drawable.drawable_shape_count_down);
                snapImageLayout.setVisibility(VISIBLE);
            } else {
                // isDecode prevents decrypting twice, because setText replaces the ciphertext with
                // the plain text; the key comes from message.getPassword with this context.
                if (!message.isDecode()) {
                    message.setText(CryptKt.decrypt(message.getText(), message.getPassword(context)));
                    message.setDecode(true);
                }
                contentView.setText(message.getText());
                contentView.setTextColor(0xff1a1a1a);
                textContentLayout.setBackgroundResource(R.drawable.drawable_shape_count_down);
                snapImageLayout.setVisibility(VISIBLE);
            }
        } else {
            // Plain messages hide the snap image so a row reused through setData does not keep it.
            snapImageLayout.setVisibility(GONE);
            //显示消息的
            contentView.setText(textMessage.getText());
        }

        // The bubble and the text view get the same handlers, so taps on either behave alike.
        textContentLayout.setOnClickListener(v -> onContentClick());
        contentView.setOnClickListener(v -> onContentClick());
        textContentLayout.setOnLongClickListener(view1 -> onContentLongClick());
        contentView.setOnLongClickListener(view1 -> onContentLongClick());

        // When getText() is non-empty, this replaces the text set above with link-collapsed text.
        // Empty text, or an unread incoming snap, leaves the view as set above.
        if (!(textMessage.isSnap() && textMessage.isUnread() && BooleanUtils.isFalse(textMessage.isMine()))) {
            applyLinks(contentView, textMessage.getText());
        }
    }

    public final void onContentClick() {
        if (textMessage.isSnap()) {
            // Only unread incoming snaps react to a tap, and the tap hands the message to
            // chatView.addMessage.
            if (textMessage.isUnread() && BooleanUtils.isFalse(textMessage.isMine())) {
                chatView.addMessage(textMessage);
            }
        }
    }

    @Override
    public void setData(FKInboxMessage data) {
        super.setData(data);
        textMessage = (FKInboxMessageText) data;
    }

    public final boolean onContentLongClick() {
        // Returning false for an unread incoming snap leaves the long press unconsumed, and
        // chatView.updateMessageState is not called.
        if (textMessage.isSnap()) {
            if (textMessage.isUnread() && BooleanUtils.isFalse(textMessage.isMine())) {
                return false;
            }
        }
        chatView.updateMessageState(textMessage, showMenu);
        return true;
    }

    @Override
    public ImageLoaderView getAvatarView() {
        return userPhotoView;
    }

    @Override
    public TextView getStateView() {
        return messageStateView;
    }

    @Override
    public View getBubbleView() {
        return textContentLayout;
    }

    @Override
    public TextView getErrorView() {
        return errorTextView;
    }

    /**
     * A single shared instance is created lazily and reused by every row, so lastClickTime belongs
     * to whichever link was pressed last.
     */
    private static class LinkMovementClickMethod extends LinkMovementMethod {
        public static LinkMovementClickMethod instance;
        public long lastClickTime;

        public LinkMovementClickMethod() {
        }

        public static LinkMovementClickMethod getInstance() {
            if (instance == null) {
                instance = new LinkMovementClickMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            //按下时选中链接并记录时间，500毫秒内抬起才触发点击
            int action = event.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts the touch from view coordinates to text-layout coordinates by
                // subtracting padding and adding scroll, then finds the line and the character
                // offset under the finger.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                // A touch on a link is consumed for both down and up, so the base class never sees
                // it; for example, pressing at 0 ms and lifting at 600 ms selects the link but
                // does not open it.
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        if (System.currentTimeMillis() - lastClickTime < 500) {
                            link[0].onClick(widget);
                        }
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer,
                                buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                        lastClickTime = System.currentTimeMillis();
                    }
                    return true;
                } else {
                    // Touches outside any link clear the selection and fall through to the default
                    // handling.
                    Selection.removeSelection(buffer);
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }

    /**
     * Linkify marks web URLs and custom-scheme URLs, then each URL in the raw string is replaced
     * by the R.string.url text. MyURLSpans are placed over the placeholders, with offsets shifted
     * by how much earlier replacements shortened the text. Empty text returns at once and leaves
     * the view unchanged.
     */
    public final void applyLinks(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        textView.setText(text);
        Linkify.addLinks(textView, Linkify.WEB_URLS);
        Pattern appschemeMatcher = Pattern.compile("finka2020://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]",Pattern.CASE_INSENSITIVE);
        Linkify.addLinks(textView,appschemeMatcher,"finka2020://");
        textView.setLinksClickable(true);
        textView.setMovementMethod(LinkMovementClickMethod.getInstance());

        int size = text.length();
        Spannable spanText = new SpannableStringBuilder(textView.getText());
        URLSpan[] spans = spanText.getSpans(0, size, URLSpan.class);
        // Spans are sorted by start because the offset bookkeeping below assumes links are
        // processed left to right.
        Arrays.sort(spans, (a, b) -> spanText.getSpanStart(a) - spanText.getSpanStart(b));
        ArrayList<MyURLSpan> list = new ArrayList<>();

        int spanLength, offset = 0;
        String replace = context.getString(R.string.url);

        for (URLSpan span : spans) {
            MyURLSpan myURLSpan = new MyURLSpan(span.getURL());
            spanLength = spanText.getSpanEnd(span) - spanText.getSpanStart(span);
            // Worked example with a 4-character placeholder: a first link at 6 of length 20 gets
            // 6..10 and offset becomes 16; a second link at 40 then maps to 24..28.
            myURLSpan.start = spanText.getSpanStart(span) - offset;
            myURLSpan.end = myURLSpan.start + replace.length();
            offset += (spanLength - replace.length());
            spanText.getSpanEnd(span);
            list.add(myURLSpan);

            String temp = text.replace(span.getURL(), replace);
            if (temp.equals(text)) {
                // 出现没有http/https前缀，直接scheme的
                Uri uri = Uri.parse(span.getURL());
                String scheme = uri.getScheme();
                temp = text.replace(span.getURL().replace(scheme + "://", ""), replace);
            }

            text = temp;
        }
        SpannableStringBuilder linkText = new SpannableStringBuilder(text);
        linkText.clearSpans();

        for (MyURLSpan span : list) {
            Log.i("dealTvLink", "start: " + span.start + " end: " + span.end);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(textColor);
            linkText.setSpan(span, span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            linkText.setSpan(colorSpan, span.start, span.end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(linkText);
    }

    /**
     * Clickable placeholder carrying the original URL; start and end give its range in the
     * collapsed text.
     */
    private class MyURLSpan extends ClickableSpan {
        public String url;
        public int start, end;

        public MyURLSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // A tap reaches chatView.showTip only when the URL fully matches the platform web-URL
            // pattern or the same custom-scheme pattern used by applyLinks; any other URL is
            // ignored.
            boolean isWeb = Patterns.WEB_URL.matcher(url).matches();

            Pattern appschemeMatcher = Pattern.compile("finka2020://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]",Pattern.CASE_INSENSITIVE);
            boolean isFinkaScheme = appschemeMatcher.matcher(url).matches();
            if (isWeb || isFinkaScheme) {
                Log.i("url click", "onClick: " + url);
                chatView.showTip(url);
            }
        }
    }

}
