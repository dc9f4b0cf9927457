/*
 * Drives sign-in and sharing for VK and Facebook from the slider. Posts are recorded in the static
 * lists Api.POSTS and AsyncFacebookRunner.POSTS, which tearDown clears after each test. yes()
 * confirms a share's dialog and waits until the list reaches a count, login() presses login on the
 * connect dialog, and web() finds the sign-in WebView. heard collects the callbacks of listener,
 * for VKConnect and FBConnect objects made directly by a test.
 */
package com.lanvorio.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.android.AsyncFacebookRunner;
import com.lanvorio.Host;
import com.lanvorio.R;
import com.lanvorio.app.ActivitySlider;
import com.lanvorio.app.DialogConnect;
import com.lanvorio.app.DialogLogin;
import com.lanvorio.data.DataManager;
import com.lanvorio.data.Utils;
import com.perm.kate.api.Api;
import com.perm.kate.api.Auth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * The header every share of the first song starts with. A share for index 1 uses "About Second
     * Song" instead.
     */
    private static final String HEAD = "Sample Artist - Sample Album / About First Song";
    private ActivitySlider slider;
    private final List<String> heard = new ArrayList<>();

    private void toSlider() {
        Host host = new Host(true);
        slider = host.slider();
    }

    @After
    public void tearDown() {
        Api.POSTS.clear();
        // The post lists are static, so they are emptied after each test to keep counts starting
        // at 0.
        AsyncFacebookRunner.POSTS.clear();
    }

    private String toast(int res) {
        return slider.getString(res);
    }

    /** Says yes to the confirmation dialog that asks res, and waits for the post. */
    private void yes(int res, List<?> posts, int count) {
        // Checks that the confirmation asks the expected question before saying yes.
        assertEquals(toast(res), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the list has reached count posts. idle then shows the toast the post
        // triggers.
        Host.waitFor(() -> posts.size() == count);
        Host.idle();
    }

    /** Presses login on the connect dialog that a share opened. */
    private Dialog login() {
        Dialog connect = ShadowDialog.getLatestDialog();
        assertTrue(connect instanceof DialogConnect);
        // For VK, pressing login opens DialogLogin, which web() then reads.
        connect.findViewById(R.id.login).performClick();
        return connect;
    }

    private static WebView web() {
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof DialogLogin);
        // The sign-in WebView is the first child of the login dialog's content view.
        return (WebView) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
    }

    private final IListener listener = new SocialListener() {
        @Override
        public void imageShareFailed() {
            heard.add("imageShareFailed");
        }

        @Override
        public void textShared() {
            heard.add("textShared");
        }
    };

    @Test
    public void vkSignsInAndSharesPhotoLyricsAndNotes() throws Exception {
        toSlider();
        // With no VK session, sharing a photo first asks to connect.
        slider.findViewById(R.id.share_photo).performClick();
        Dialog connect = login();
        Host.vkSignIn(web());
        assertEquals(toast(R.string.social_user_login_succeed), ShadowToast.getTextOfLatestToast());
        assertFalse(connect.isShowing());
        // The session is kept in the vk_session preferences, with user id 1001.
        assertEquals(1001L, slider.getSharedPreferences("vk_session", 0).getLong("user_id", -1));
        yes(R.string.social_image_dialog, Api.POSTS, 1);
        assertEquals(HEAD + "\nhttp://api.example/album", Api.POSTS.get(0).message);
        // The photo post carries the header plus the album link, and an attachment starting with
        // photo1001_, the uploaded photo of user 1001.
        assertTrue(Api.POSTS.get(0).attachments.get(0).startsWith("photo1001_"));
        assertEquals(toast(R.string.social_image_posted), ShadowToast.getTextOfLatestToast());

        slider.clickShareSong(null);
        yes(R.string.social_lyrics_dialog, Api.POSTS, 2);
        assertTrue(Api.POSTS.get(1).message.startsWith(HEAD + "\n\nFirst Song\n\nThis is the first sample verse,\n"));
        // The lyrics post attaches only the album link.
        assertEquals("[http://api.example/album]", Api.POSTS.get(1).attachments.toString());
        slider.clickShareStory(null);
        yes(R.string.social_story_dialog, Api.POSTS, 3);
        assertTrue(Api.POSTS.get(2).message.startsWith(HEAD + "\n\nAbout First Song\n\nNotes on the first song"));
        assertEquals(toast(R.string.social_text_posted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookSignsInLoadsTheUserAndShares() {
        toSlider();
        // Switches the share target to Facebook before the share.
        DataManager.SOCIAL = DataManager.SOCIAL_FB;
        slider.clickShareSong(null);
        login();
        // Unlike VK, no web sign-in is needed here: pressing login succeeds at once.
        assertEquals(toast(R.string.social_user_login_succeed), ShadowToast.getTextOfLatestToast());
        yes(R.string.social_lyrics_dialog, AsyncFacebookRunner.POSTS, 1);
        AsyncFacebookRunner.Post text = AsyncFacebookRunner.POSTS.get(0);
        assertEquals("me/feed", text.path);
        assertEquals("http://api.example/album", text.params.getString("link"));
        assertTrue(text.params.getString("message").startsWith(HEAD + "\n\nFirst Song\n\n"));
        assertEquals(toast(R.string.social_text_posted), ShadowToast.getTextOfLatestToast());

        DataManager.getSocialConnect().loadUser();
        Host.waitFor(SocialData::isUserSaved);
        assertEquals("Sample Listener", SocialData.getUserName());
        // The user photo is kept as Base64 of an image, which must decode to a bitmap.
        byte[] jpeg = Base64.getDecoder().decode(SocialData.getUserPhoto());
        assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));

        slider.findViewById(R.id.share_photo).performClick();
        yes(R.string.social_image_dialog, AsyncFacebookRunner.POSTS, 2);
        AsyncFacebookRunner.Post photo = AsyncFacebookRunner.POSTS.get(1);
        assertEquals("me/photos", photo.path);
        // The photo goes to me/photos as non-empty source bytes, with the same header and link as
        // its message.
        assertTrue(photo.params.getByteArray("source").length > 0);
        assertEquals(HEAD + "\nhttp://api.example/album", photo.params.getString("message"));
        assertEquals(toast(R.string.social_image_posted), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vkConnectOutcomes() throws Exception {
        toSlider();
        slider.findViewById(R.id.share_photo).performClick();
        login();
        // A redirect carrying an error reports failure and leaves no valid session.
        shadowOf(web()).getWebViewClient().onPageStarted(web(), Auth.REDIRECT_URL + "#error=access_denied", null);
        assertEquals(toast(R.string.social_user_login_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(DataManager.getSocialConnect().isSessionValid());

        // A token the service no longer takes: the share asks for a new sign-in.
        slider.getSharedPreferences("vk_session", 0).edit().putString("token", "old").putLong("user_id", 1001).commit();
        VKConnect vk = new VKConnect();
        vk.setListener(listener);
        vk.shareText("text", 0);
        Host.waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog() instanceof DialogLogin);
        assertFalse(slider.getSharedPreferences("vk_session", 0).contains("token"));
        Host.vkSignIn(web());
        // An empty image cannot be shared. The listener hears imageShareFailed and nothing is
        // posted.
        vk.shareImage(new byte[0], 0);
        Host.waitFor(() -> heard.contains("imageShareFailed"));
        assertEquals(0, Api.POSTS.size());
    }

    @Test
    public void sharedTextIsCleanedUp() throws Exception {
        toSlider();
        // For example, the CR LF pairs become LF, and the line holding only a space and a tab,
        // together with the blank lines after it, collapse to one empty line, giving
        // "one\ntwo\n\nthree\n".
        String messy = "one\r\ntwo\n \t\n\n\nthree\r\n";
        VKConnect vk = new VKConnect();
        vk.setListener(listener);
        vk.login();
        Host.vkSignIn(web());
        vk.shareText(messy, 1);
        Host.waitFor(() -> heard.contains("textShared"));
        String clean = "Sample Artist - Sample Album / About Second Song\n\none\ntwo\n\nthree\n";
        assertEquals(clean, Api.POSTS.get(0).message);
        FBConnect fb = new FBConnect();
        // The Facebook connect must clean the same text the same way.
        fb.login();
        fb.shareText(messy, 1);
        Host.waitFor(() -> AsyncFacebookRunner.POSTS.size() == 1);
        assertEquals(clean, AsyncFacebookRunner.POSTS.get(0).params.getString("message"));
    }

    @Test
    public void socialDataKeepsAUserOnlyWithItsPhoto() {
        // Utils needs a context before SocialData is used.
        Utils.setContext(RuntimeEnvironment.getApplication());
        assertNull(SocialData.getUserId());
        SocialData.saveUserInfo("7", "Sample Name");
        // A name alone does not count as a saved user. isUserSaved turns true only once a photo is
        // saved too.
        assertFalse(SocialData.isUserSaved());
        SocialData.saveUserPhoto("AAAA");
        assertTrue(SocialData.isUserSaved());
    }
}
