package com.melvetra.app.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.content.activity.blog.PrivatePhotoListingFragment;
import com.melvetra.app.content.activity.bottomview.MainContentActivity;
import com.melvetra.app.content.activity.chat.ChatDetailActivity;
import com.melvetra.app.content.activity.chat.ChatDetailAdapter;
import com.melvetra.app.content.activity.chat.ChatDetailFragment;
import com.melvetra.app.content.dialog.ErrorMessageDialog;
import com.melvetra.app.content.global.AppGlobal;
import com.melvetra.app.content.module.Photo;
import com.melvetra.app.profile.Profiles;
import com.melvetra.app.request.DataLoader;
import com.melvetra.start.StubServerRunner;
import com.melvetra.stubserver.RewardApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;

/** D9: a private-photo link received in chat opens the sender's private photos. */
@RunWith(StubServerRunner.class)
public class PrivatePhotoLinkTest {

    @Before
    public void resetLoader() {
        ReflectionHelpers.setStaticField(DataLoader.class, "sDataLoader", null);
    }

    /** Opens the conversation with the member and taps the link in it (the adapter's URL callback). */
    private static ChatDetailActivity tapLinkInChat(Activity main, String otherEmail, String url) {
        com.melvetra.stubserver.Member other = Profiles.serverMember(otherEmail);
        Intent intent = new Intent(main, ChatDetailActivity.class);
        intent.putExtra("randomKey", other.randomKey);
        intent.putExtra("memberKey", String.valueOf(other.pkey));
        intent.putExtra("memberName", other.name);
        ChatDetailActivity chat = (ChatDetailActivity) AppFlow.start(intent);
        ChatDetailFragment[] detail = new ChatDetailFragment[1];
        assertTrue(AppFlow.waitFor(() -> {
            for (Fragment f : chat.getSupportFragmentManager().getFragments()) {
                if (f instanceof ChatDetailFragment && f.getView() != null
                        && ((RecyclerView) f.getView().findViewById(R.id.fragment_recycler_view)).getAdapter() != null) detail[0] = (ChatDetailFragment) f;
            }
            return detail[0] != null;
        }));
        ChatDetailAdapter adapter = (ChatDetailAdapter) ((RecyclerView) detail[0].getView().findViewById(R.id.fragment_recycler_view)).getAdapter();
        ChatDetailAdapter.OnItemClickListener links = ReflectionHelpers.getField(adapter, "mOnItemClickListener");
        links.onMessageUrlClick(new View(chat), url);
        return chat;
    }

    @Test
    public void linkOpensTheSendersPrivatePhotos() throws Exception {
        String her = PrivatePhotoTest.ownerWithPrivatePhoto("Cat");
        Profiles.serverMember(her).vipUntil = LocalDate.now().plusDays(30);
        String me = AppFlow.newMember("Dan", "male");
        String link = AppFlow.api("/api/Photo/GetPrivatePhotoLink", Profiles.token(her)).getJSONObject("resultDict").getString("privatePhotoLink");
        JSONObject sent = AppFlow.api("/api/Chat/Add", Profiles.token(her), "randomKey", Profiles.serverMember(me).randomKey,
                "message", link, "type", "text", "localKey", "k1").getJSONObject("resultDict");
        assertEquals(sent.toString(), "1", sent.getString("result"));
        Activity main = AppFlow.startSignedIn(me, MainContentActivity.class);

        ChatDetailActivity chat = tapLinkInChat(main, her, link);

        assertTrue(AppFlow.waitFor(chat::isFinishing));
        PrivatePhotoListingFragment tab = PrivatePhotoTest.privateTab(main);
        Photo photo = PrivatePhotoTest.photoOf(PrivatePhotoTest.rows(tab), her);
        assertFalse(photo.mIsHide);
        assertEquals(0, RewardApi.of(StubServerRunner.server()).unlockQuota(Profiles.serverMember(me).pkey));
        assertEquals(0, AppGlobal.unlockQuotaLeft);
    }

    @Test
    public void unknownLinkShowsTheError() throws Exception {
        String her = AppFlow.newMember("Eda", "female");
        String me = AppFlow.newMember("Fin", "male");
        Activity main = AppFlow.startSignedIn(me, MainContentActivity.class);

        ChatDetailActivity chat = tapLinkInChat(main, her, StubServerRunner.server().baseUrl() + "/photo/private?code=nonsense");

        Intent error = AppFlow.nextStarted(chat);
        assertEquals(ErrorMessageDialog.class.getName(), error.getComponent().getClassName());
        assertEquals("Link not valid", error.getStringExtra("title"));
        assertFalse(chat.isFinishing());
    }
}
