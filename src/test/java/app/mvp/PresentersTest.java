/*
 * Drives MemberInfoPresenter and UserInfoPresenter directly, with a dynamic proxy as their view.
 * Each view call is recorded by method name, and await blocks until that call arrives. The
 * inherited Screens base supplies login, server, PHONE and until.
 */
package app.mvp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import app.mvp.presenter.MemberInfoPresenter;
import app.mvp.presenter.UserInfoPresenter;
import app.view.MemberInfoView;
import app.view.ProfileView;

import com.google.gson.JsonObject;
import com.telrotec.daily.screens.Screens;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/** Presenter rules no screen test reaches, against the backend stand-in, through a recording view. */
public class PresentersTest extends Screens {
    private final Map<String, Object> calls = new HashMap<>();
    private final MemberInfoView view = (MemberInfoView) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[]{MemberInfoView.class, ProfileView.class}, (p, m, args) -> {
                // Keeps only the latest call per method, with its first argument, or null for a
                // call without arguments.
                calls.put(m.getName(), args == null || args.length == 0 ? null : args[0]);
                return null;
            });

    /** Waits until the view got this call, and returns its first argument. */
    private Object await(String method) {
        until(() -> calls.containsKey(method));
        // Removing the entry makes a later await for the same method wait for a new call.
        return calls.remove(method);
    }

    @Test
    public void editingAMemberWithoutANewCityCodeKeepsTheCity() {
        login();
        MemberInfoPresenter member = new MemberInfoPresenter(view);
        // Id -1 creates a member with city code 110101; the second call edits that member through
        // its server id.
        member.saveMemberInfo(-1, "", "张三", "父母", "13700000000", "", 1, "北京 北京市 东城区", 1, "110101");
        await("onMemberSaved");
        int id = server.family(PHONE).get(0).get("id").getAsInt();
        // Empty city code with a new city text: the assertions expect the stored city and code to
        // stay unchanged while the name updates.
        member.saveMemberInfo(id, "", "张三丰", "父母", "13700000000", "", 1, "上海", 1, "");
        await("onMemberSaved");
        JsonObject stored = server.family(PHONE).get(0);
        assertEquals("张三丰", stored.get("name").getAsString());
        assertEquals("北京 北京市 东城区", stored.get("city").getAsString());
        assertEquals("110101", stored.get("city_code").getAsString());
    }

    @Test
    public void avatarUploadsSucceedOnlyWithCode1AndHideTheLoaderWhenDone() {
        MemberInfoPresenter presenter = new MemberInfoPresenter(view);
        presenter.uploadImage(Base64.getEncoder().encodeToString(new byte[]{7}));
        // One byte, Base64-encoded, is uploaded, and the reported url must map to exactly that
        // byte on the server.
        assertArrayEquals(new byte[]{7}, server.file((String) await("onImageUploaded")));
        await("hideLoading");
        // An empty payload fails and must show 请求失败, and the loader still hides.
        presenter.uploadImage("");
        assertEquals("请求失败", await("showToast"));
        await("hideLoading");
        new UserInfoPresenter((ProfileView) view).uploadAvatar("");
        assertEquals("请求失败", await("showToast"));
        await("hideLoading");
    }
}
