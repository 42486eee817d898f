/*
 * Replaces the click behaviour of LinkMovementMethod: on finger lift it finds the first URLSpan
 * under the touch point and passes its URL to the subclass's onLinkClick instead of opening it.
 */
package com.melvetra.app.content.helper;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public abstract class TextViewLinkHandler extends LinkMovementMethod {

    public abstract void onLinkClick(String url);

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        // Down returns false so the event is not consumed here, and other non-up actions such as
        // moves go to the default handling.
        if (event.getAction() == MotionEvent.ACTION_DOWN){
            return false;
        } else if (event.getAction() != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(widget, buffer, event);
        }

        int x = (int) event.getX();
        int y = (int) event.getY();
        // Maps the touch into layout coordinates; x 50 with left padding 10 and scrollX 30 gives
        // 70.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);
        if (link.length != 0 ){
            onLinkClick(link[0].getURL());
        }
        // Every finger lift is reported as handled, whether or not a link was hit.
        return true;

    }
}
