/*
 * Two shared photo steps: pickFromAlbum plays both the member tapping Album in an open picker and
 * the gallery app answering with picked URIs, and listing reads what the server holds for a
 * member.
 */
package com.melvetra.app.photo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.melvetra.app.AppFlow;
import com.melvetra.app.R;
import com.melvetra.app.profile.Profiles;

import org.json.JSONArray;

/** Photo steps: picking from the gallery through the picker, and the member's photos on the server. */
final class Photos {
    private Photos() {
    }

    /** Taps "Album" in the open picker and hands the gallery's answer (these files) back to the screen. */
    static void pickFromAlbum(Activity screen, Uri... uris) {
        AppFlow.click(screen.getString(R.string.general_album));
        // Takes the intent the Album tap started for a result; if that click started nothing, this
        // is null and the next access throws.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        // At least one URI is required, because uris[0] throws on an empty call. The first URI
        // builds the clip under an empty label and the loop appends the rest, so three URIs give a
        // clip of three items, which is the form a multi-select gallery returns.
        ClipData clip = ClipData.newRawUri("", uris[0]);
        for (int i = 1; i < uris.length; i++) clip.addItem(new ClipData.Item(uris[i]));
        Intent data = new Intent();
        data.setClipData(clip);
        // Delivers RESULT_OK with the clip to the screen, as if the gallery had finished.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, data);
    }

    /** The member's own photos as /api/Photo/Listing gives them. */
    static JSONArray listing(String email) throws Exception {
        // Follows resultDict and then photoDatas; the tests index the returned array by position.
        return AppFlow.api("/api/Photo/Listing", Profiles.token(email)).getJSONObject("resultDict").getJSONArray("photoDatas");
    }
}
