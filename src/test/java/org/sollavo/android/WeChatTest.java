/*
 * Drives SollaVoSDK's WeChat login, pay and share through the WeChatApp and WeChatServers fakes.
 * Each test installs a WeChat with a signed-in user and calls the SDK. It then takes the request
 * WeChat received with handleNext and checks it, while ShadowSollaVoSDK collects the callback sent
 * to the C++ side.
 */
package org.sollavo.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import wechat.WeChatApp;
import wechat.WeChatServers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSollaVoSDK.class)
public class WeChatTest {

    @Before
    public void start() throws Exception {
        // A second start does nothing, so every test can call it.
        WeChatServers.start();
        ShadowSollaVoSDK.calls.clear();
        WeChatApp.install();
        WeChatApp.signedIn = new JSONObject().put("openid", "o-1").put("unionid", "u-1").put("nickname", "阿强")
                .put("sex", 1).put("headimgurl", "http://img/1.png");
        StartTest.start(new Intent(Intent.ACTION_MAIN));
    }

    @Test
    public void loginThenReLogin() throws Exception {
        SollaVoSDK.weiChatLogonClick();
        // handleNext also answers the sign-in. That starts WXEntryActivity and, through it, the
        // SDK's token and user-info requests.
        SendAuth.Req auth = (SendAuth.Req) WeChatApp.handleNext();
        assertEquals("snsapi_userinfo", auth.scope);
        Object[] user = {"onWechatLogonCallBack", "阿强", "u-1", "http://img/1.png", 1};
        // Waits up to 10 seconds for the user callback to reach the C++ side.
        assertArrayEquals(user, RecordTest.next());

        // The second login reuses what the first one stored. The callback arrives without any new
        // request to WeChat, as the null below shows.
        SollaVoSDK.weiChatLogonClick();
        assertArrayEquals(user, RecordTest.next());
        assertNull(WeChatApp.handleNext());
    }

    @Test
    public void loginWithoutWeChat() throws Exception {
        // Without WeChat's package, the SDK shows a toast instead of sending a request.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage("com.tencent.mm");
        SollaVoSDK.weiChatLogonClick();
        assertEquals("登录失败,请先安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(WeChatApp.handleNext());
    }

    @Test
    public void pay() throws Exception {
        // The test checks only that the PayReq carries the prepay id, sign and nonce of the order
        // the pay server made, not the amount.
        SollaVoSDK.weiPay(600);
        PayReq req = (PayReq) WeChatApp.handleNext();
        JSONObject order = WeChatServers.lastOrder;
        assertEquals(order.getString("prepayid"), req.prepayId);
        assertEquals(order.getString("sign"), req.sign);
        assertEquals(order.getString("noncestr"), req.nonceStr);

        // The refusal holds for one order only, so it is this second pay that gets the error. Its
        // message appears after 返回错误 in the toast.
        WeChatServers.refusePay("余额不足");
        SollaVoSDK.weiPay(600);
        assertEquals("返回错误余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(WeChatApp.handleNext());
    }

    @Test
    public void shareLinkToChatAndMoments() throws Exception {
        // 0 chooses a chat and 1 chooses Moments, as the scene checks show.
        SollaVoSDK.wxshare(0, "来玩字牌", "http://game/room/8");
        SendMessageToWX.Req chat = (SendMessageToWX.Req) WeChatApp.handleNext();
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals("http://game/room/8", ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
        // The title is fixed by the SDK; only the description comes from the argument.
        assertEquals("乐乐字牌", chat.message.title);
        assertEquals("来玩字牌", chat.message.description);
        // The link thumbnail is decoded to check that it was scaled to 48 pixels wide.
        assertEquals(48, BitmapFactory.decodeByteArray(chat.message.thumbData, 0, chat.message.thumbData.length).getWidth());

        SollaVoSDK.wxshare(1, "来玩字牌", "http://game/room/8");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WeChatApp.handleNext()).scene);
    }

    @Test
    public void shareImage() throws Exception {
        File image = File.createTempFile("shot", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 400 by 300 image, while the thumbnail below is 150 by 150, so the thumbnail does
            // not keep the image's aspect ratio.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SollaVoSDK.wxshareImage(image.getPath());
        SendMessageToWX.Req req = (SendMessageToWX.Req) WeChatApp.handleNext();
        assertTrue(req.message.mediaObject instanceof WXImageObject);
        Bitmap thumb = BitmapFactory.decodeByteArray(req.message.thumbData, 0, req.message.thumbData.length);
        assertEquals(150, thumb.getWidth());
        assertEquals(150, thumb.getHeight());
    }
}
