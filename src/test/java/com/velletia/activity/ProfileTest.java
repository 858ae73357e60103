/*
 * Tests the profile screens with external storage mounted and readable. The settings screen
 * changes nickname, gender and avatar through its child screens and then saves. The first-profile
 * screen, opened after sign-up, posts a profile or is skipped. Child screen results are fed back
 * with returnResult, pictures come through pickAndCrop, which answers the gallery and crop intents
 * with a copied PNG, and save() records each request body sent while saving. Server users are read
 * back with user() to check what was stored.
 */
package com.velletia.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.velletia.AppTestCase;
import com.velletia.MainActivity;
import com.velletia.R;
import com.velletia.fragment.MemberFragment;
import com.velletia.server.ServiceGenerator;
import com.velletia.standin.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okio.Buffer;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestCase {

    @Before
    public void storage() {
        // The picked and cropped pictures are files under external storage, so it is mounted and
        // read permission is granted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void personalSettingsChangeNicknameGenderAndAvatar() throws IOException, ReflectiveOperationException {
        signIn("10001");
        // Sex 2 is shown as 女 on the settings screen, and the gender screen must not mark male.
        app().setSex(2);
        MainActivity main = start(MainActivity.class);
        PersonalSetActivity set = start(PersonalSetActivity.class);
        assertEquals(Arrays.asList("返回", "个人设置", "保存", "头像", "昵称", "林晓", "性别", "女", "上级邀请码", "仅可以修改一次"),
                texts(set.findViewById(android.R.id.content)));

        // nickname: an empty or blank one is refused, the screen stays
        set.findViewById(R.id.ll_personal_data).performClick();
        Intent toNickname = started(set);
        ChangeNickNameActivity change = start(ChangeNickNameActivity.class, toNickname);
        // An empty nickname and then one of spaces are both refused, and the screen stays. A
        // padded name is accepted and the screen finishes.
        change.findViewById(R.id.submitButton).performClick();
        ((EditText) change.findViewById(R.id.nickname)).setText("  ");
        change.findViewById(R.id.submitButton).performClick();
        assertFalse(change.isFinishing());
        ((EditText) change.findViewById(R.id.nickname)).setText(" 晓晓 ");
        change.findViewById(R.id.submitButton).performClick();
        assertTrue(change.isFinishing());
        // The nickname screen's result is handed back by hand, since the test delivers results
        // itself.
        returnResult(set, toNickname, change);

        // gender: the stored one is marked, a tap answers the other
        set.findViewById(R.id.gender).performClick();
        Intent toGender = started(set);
        GenderActivity gender = start(GenderActivity.class, toGender);
        assertEquals(View.GONE, gender.findViewById(R.id.man_select).getVisibility());
        gender.findViewById(R.id.man).performClick();
        // Tapping male returns a result that the settings screen shows as 男.
        returnResult(set, toGender, gender);
        assertEquals("男", text(set, R.id.sexs));

        // avatar: picked from the gallery, then cropped
        set.findViewById(R.id.userSelePic).performClick();
        pickAndCrop(set);
        // Robolectric reports -1 for a drawable not made from a resource, so the picked picture
        // has replaced the default image.
        assertEquals(-1, shadowOf(((ImageView) set.findViewById(R.id.userface)).getDrawable()).getCreatedFromResId());

        // no inviter and no code entered: no inviter is sent
        assertFalse(save(set).contains("仅可以修改一次"));
        JsonObject kept = user("10001");
        assertEquals("晓晓", kept.get("nickName").getAsString());
        assertEquals("男", kept.get("sex").getAsString());
        assertTrue(kept.get("avatar").getAsString().contains("/files/"));
        // The avatar was uploaded, and its stored URL is also kept by the app.
        assertEquals(kept.get("avatar").getAsString(), app().getUserHeader());
        // the member tab's header follows
        View tab = page(main, MemberFragment.class);
        waitFor(() -> "晓晓".equals(text(tab, R.id.nickname)));
        assertEquals(R.mipmap.male, shadowOf(((ImageView) tab.findViewById(R.id.sex)).getDrawable()).getCreatedFromResId());

        // a later save without a new picture keeps the avatar that the server has
        kept.addProperty("avatar", "http://img.example/later.png");
        save(set);
        assertEquals("http://img.example/later.png", kept.get("avatar").getAsString());
    }

    @Test
    public void firstProfileIsPostedOrSkipped() throws IOException {
        signIn("10001");
        PersonalDataActivity skipped = start(PersonalDataActivity.class);
        // a failed post closes its dialog and says so: the screen stays, to try again or skip
        StandIn.fail("/customers/10001", 500);
        skipped.findViewById(R.id.signUp_done).performClick();
        assertEndedWithNoNetworkToast();
        // Skipping opens MainActivity and finishes the screen.
        skipped.findViewById(R.id.submitButton).performClick();
        assertEquals(MainActivity.class.getName(), started(skipped).getComponent().getClassName());
        assertTrue(skipped.isFinishing());

        // a WeChat sign-in of an account that the server makes now opens the first profile
        signIn(null);
        System.setProperty("bookclub.wechat.account", "wx-union-new,新读者,http://img.example/n.png,1");
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.app_auth_weixin).performClick();
        Intent first = started(login);
        assertEquals(PersonalDataActivity.class.getName(), first.getComponent().getClassName());
        // The new account's id is read from the app after sign-in so its server record can be
        // found later.
        String id = app().getUserID();
        PersonalDataActivity data = start(PersonalDataActivity.class, first);
        ((EditText) data.findViewById(R.id.edit_nickname)).setText("小林");
        data.findViewById(R.id.radioFemale).performClick();
        data.findViewById(R.id.frame_head).performClick();
        pickAndCrop(data);
        waitFor(() -> "图片已选择".equals(ShadowToast.getTextOfLatestToast()));

        // The post succeeds this time: the screen finishes, opens MainActivity, and the server and
        // app both hold nickname, sex 2 and the uploaded avatar.
        data.findViewById(R.id.signUp_done).performClick();
        waitFor(data::isFinishing);
        assertEquals(MainActivity.class.getName(), started(data).getComponent().getClassName());
        JsonObject kept = user(id);
        assertEquals("小林", kept.get("nickName").getAsString());
        assertEquals("女", kept.get("sex").getAsString());
        assertTrue(kept.get("avatar").getAsString().contains("/files/"));
        assertEquals(kept.get("avatar").getAsString(), app().getUserHeader());
        assertEquals("小林", app().getName());
        assertEquals(2, app().getSex());
    }

    /** Picks "gallery" in the open PopupSelectDialog, answers the gallery with a picture and the crop with its file. */
    private static void pickAndCrop(Activity screen) throws IOException {
        // The gallery choice must start ACTION_PICK. Its answer carries the picked file's Uri,
        // which must then start a crop.
        ShadowDialog.getLatestDialog().findViewById(R.id.select_gallery).performClick();
        Intent pick = started(screen);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = picture(new File(Environment.getExternalStorageDirectory(), "picked.png"));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = started(screen);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's output file named in EXTRA_OUTPUT is written before the OK result, so the
        // screen finds a picture there.
        picture(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** Taps save on the settings screen until it is saved and answers the body that went out. */
    private static String save(PersonalSetActivity set) throws ReflectiveOperationException {
        // retrofitA is a static Retrofit. A copy with an interceptor stands in for it during this
        // save, and finally puts the original back even if the wait fails.
        Field field = ServiceGenerator.class.getDeclaredField("retrofitA");
        field.setAccessible(true);
        Retrofit served = (Retrofit) field.get(null);
        Buffer sent = new Buffer();
        field.set(null, served.newBuilder().client(((OkHttpClient) served.callFactory()).newBuilder().addInterceptor(chain -> {
            // Requests without a body write nothing. Every body sent during the save is appended,
            // so the returned string can hold more than one.
            if (chain.request().body() != null) {
                chain.request().body().writeTo(sent);
            }
            return chain.proceed(chain.request());
        }).build()).build());
        try {
            set.findViewById(R.id.submitButton).performClick();
            waitFor(() -> "保存成功".equals(toast()));
        } finally {
            field.set(null, served);
        }
        return sent.readUtf8();
    }

    /** Hands the result of a finished screen back to the one that started it for a result. */
    private static void returnResult(Activity caller, Intent request, Activity finished) {
        // Passes the finished screen's result code and intent to the caller as the answer to its
        // request.
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    private static File picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        // Copies the pixel.png resource found beside StandIn, replacing any file already there,
        // after creating the parent folders.
        try (InputStream in = StandIn.class.getResourceAsStream("pixel.png")) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }
}
