/*
 * Checks, in a JVM of its own, that the match popup leads to the list of matches and that the
 * list's back arrow closes it. Two members are created who already like the test member, which
 * they do through the API. The age filter then limits the deck to their age, so both are dealt as
 * cards. Liking both makes two matches at once.
 */
package com.melvetra.app.yesno;

import static com.melvetra.app.yesno.YesNoTestSupport.filterAge;
import static com.melvetra.app.yesno.YesNoTestSupport.likeButton;
import static com.melvetra.app.yesno.YesNoTestSupport.member;
import static com.melvetra.app.yesno.YesNoTestSupport.startMain;
import static com.melvetra.app.yesno.YesNoTestSupport.started;
import static com.melvetra.start.StubServerRunner.server;
import static org.junit.Assert.assertTrue;

import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.chat.ChatRecommendActivity;
import com.melvetra.app.content.activity.matchedMember.ChatMatchedMemberListActivity;
import com.melvetra.app.yesno.YesNoTestSupport.Mem;
import com.melvetra.start.StubServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * From the match popup, in a JVM of its own: after another yes/no test in the same JVM, the
 * deck here at times still showed that test's member instead of its own.
 */
@RunWith(StubServerRunner.class)
public class YesNoMatchListTest {

    /** Two matches at once; the popup's chat button opens the list of matches, whose back arrow closes it. */
    @Test
    public void matchPopupWithSeveralOpensTheMatchedList() throws Exception {
        server().yesNo().setDailyYesLimit(20);
        Mem me = member("Ned", "male", "1981-02-02", true);
        for (String name : new String[] {"Ada", "Eve"}) {
            // A birth date of January 1, sixty years before the current year, makes them 60
            // whenever the test runs, which is exactly the range filterAge(60, 60) lets through.
            Mem m = member(name, "female", (java.time.Year.now().getValue() - 60) + "-01-01", true);
            AppFlow.api("/api/YesNo/Click", m.token, "userKey", me.pkey, "isYes", "true", "isFrom", "false");
        }
        filterAge(60, 60);

        MainContentActivity main = startMain(me);
        assertTrue(AppFlow.waitFor(() -> AppFlow.shows("Ada") && AppFlow.shows("Eve")));   // both cards dealt
        // Two likes put two swipes in the queue. Firing the batch timer sends them now rather than
        // after the interval, and the resulting matches bring up ChatRecommendActivity.
        likeButton(main).performClick();
        likeButton(main).performClick();
        YesNoTestSupport.fireBatchTimer();
        ChatRecommendActivity recommend = (ChatRecommendActivity) AppFlow.start(started(main, ChatRecommendActivity.class));
        AppFlow.tap(recommend.findViewById(R.id.btnChat));
        ChatMatchedMemberListActivity list = (ChatMatchedMemberListActivity) AppFlow.start(started(recommend, ChatMatchedMemberListActivity.class));
        // A positive height shows the title was laid out.
        assertTrue(list.findViewById(R.id.my_toolbar_title).getHeight() > 0);
        Toolbar bar = list.findViewById(R.id.toolbar);
        // The toolbar's back arrow has no id, so every ImageButton child of the Toolbar is tapped
        // instead.
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) AppFlow.tap(bar.getChildAt(i));
        assertTrue(list.isFinishing());
    }
}
