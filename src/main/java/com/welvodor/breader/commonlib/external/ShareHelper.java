/*
 * Shares links, images and mini-program cards to WeChat and shares links to QQ and QZone, and
 * opens QQ groups or WeChat contacts. The constructor keeps the activity weakly and calls init,
 * which builds both SDK clients from it. For WeChat, share downloads the thumbnail URL as PNG
 * bytes on a worker thread through createBitmap. It then picks a message type on the UI thread and
 * sends it with wxApi. QQ results come back only when the host activity forwards onActivityResult
 * here, which routes them through qqListener to the caller's ShareListener.
 */
package com.welvodor.breader.commonlib.external;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;

import com.welvodor.breader.commonlib.R;
import com.welvodor.breader.commonlib.statistics.EventTracker;
import com.melrevia.common.AppContext;
import com.melrevia.common.utils.CommonUtils;
import com.melrevia.common.utils.TaskRunner;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

@NBSInstrumented
public class ShareHelper {
    private static String wechatAppId = AppConfig.getWechatAppId();
    /**
     * Value 0 serves both as a scene (chat session; any other scene maps to timeline) and as the
     * default passed by shareToWxGroup.
     */
    public static final int THIRD_SHARE_WX_GROUP = 0;//微信聊天
    /**
     * Share types tested in share: 18 selects the image branch, and 20 selects the mini-program
     * branch only when the scene is also 20; 19 and every other type fall through to the web-page
     * branch.
     */
    public static final int THIRD_SHARE_WX_IMG = 18;
    public static final int THIRD_SHARE_WX_WEB = 19;
    public static final int THIRD_SHARE_WX_PROGRAMING = 20;
    private static String qqAppId = AppConfig.getQqAppId();
    private IWXAPI wxApi;
    private Tencent tencentApi;
    /**
     * Called only from qqListener in this class, so WeChat shares never report back through it.
     */
    private ShareListener listener;
    /**
     * Held weakly so this helper does not keep a finished activity alive; get() may return null
     * once it is gone.
     */
    private WeakReference<Activity> activityRef;

    /**
     * constructor
     *
     * @param activity activity
     * @param listener listener
     */
    public ShareHelper(Activity activity, ShareListener listener) {
        this.listener = listener;
        activityRef = new WeakReference<Activity>(activity);
        // Must run after activityRef is set, because init reads the activity from it.
        init();
    }

    /**
     * Downloads the image at thumbUrl and re-encodes it as PNG bytes. It returns an empty array,
     * never null, when the URL is malformed, the download fails, or the stream does not decode,
     * since compressToPng turns a null bitmap into zero bytes.
     */
    public static byte[] createBitmap(String thumbUrl) {
        byte[] thumbData = new byte[0];
        URL url = null;
        try {
            url = new URL(thumbUrl);
            InputStream thumbIs = url.openStream();
            Bitmap bitmap;
            try {
                bitmap = NBSBitmapFactoryInstrumentation.decodeStream(thumbIs);
            } finally {
                thumbIs.close();
            }
            // The decoded bitmap is recycled inside compressToPng and cannot be used afterwards.
            thumbData = compressToPng(bitmap, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return thumbData;
    }

    /**
     * Returns a copy of bmp1 with bmp2 stretched into a 100x100 square at its centre. For a
     * 400x320 base the square runs from (150,110) to (250,210); a base smaller than 100 pixels
     * gets a square that spills past its edges.
     */
    public static Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        int width = bmp1.getWidth();
        int height = bmp1.getHeight();

        canvas.drawBitmap(bmp2, new Rect(0, 0, bmp2.getWidth(), bmp2.getHeight()), new Rect((width - 100) / 2, (height - 100) / 2, (width - 100) / 2 + 100, (height - 100) / 2 + 100), null);
        return bmOverlay;
    }

    /**
     * Scales bgimage to about newWidth by newHeight with a filtered matrix. For example, 200x200
     * scaled to 100x100 uses factors 0.5 and 0.5. The source bitmap is left unchanged.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth, double newHeight) {
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();

        Matrix matrix = new Matrix();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * Both clients are bound to the activity held now, and the WeChat app id is registered before
     * any request is sent.
     */
    public void init() {
        tencentApi = Tencent.createInstance(qqAppId, activityRef.get());
        wxApi = WXAPIFactory.createWXAPI(activityRef.get(), wechatAppId, true);
        wxApi.registerApp(wechatAppId);
    }

    /**
     * Converts QQ SDK callbacks into ShareListener calls; the UiError detail is dropped and
     * onError carries no argument.
     */
    private IUiListener qqListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            listener.onComplete(o);
        }

        @Override
        public void onError(UiError uiError) {
            listener.onError();
        }

        @Override
        public void onCancel() {
            listener.onCancel();
        }
    };

    public void joinQQGroup(String key) {
        Intent intent = new Intent();
        // The group key is appended as-is to the prefix, which is already URL-encoded, so the
        // caller passes it raw.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                + key));
        // startActivity throws when no installed app handles this URI; the catch turns that, or a
        // cleared activity reference, into a toast.
        try {
            activityRef.get().startActivity(intent);
        } catch (Exception e) {
            CommonUtils.showToast("您还没有安装QQ，请先安装软件", false);
        }
    }

    /**
     * Copies the given WeChat id to the clipboard, shows a toast, then opens the WeChat app.
     * Nothing happens if the clipboard service is unavailable.
     */
    public void joinWechat(String wechat) {
        ClipboardManager cm = (ClipboardManager) activityRef.get().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            ClipData data = ClipData.newPlainText("data", wechat);
            cm.setPrimaryClip(data);
            CommonUtils.showToast("已复制微信号，请添加好友", true);
            CommonUtils.launchWechat(activityRef.get());
        }
    }

    /**
     * The host activity must forward its results here, or QQ share callbacks never reach
     * qqListener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    /**
     * The check for an installed app runs first so no download starts when sharing cannot succeed.
     * doInThread fetches imageUrl, and onUiThread builds and sends one of three message types
     * chosen by shareType and scene.
     */
    public void share(final int shareType, final int scene, final String url, final String title, final String description, final String imageUrl, final boolean add) {
        try {
            if (!wxApi.isWXAppInstalled()) {
                CommonUtils.showToast("请先安装微信客户端", false);
                return;
            }
            new TaskRunner(new TaskRunner.Callback() {
                private byte[] thumbData;

                @Override
                public Object doInThread() {
                    // Result is a byte array that is empty when the download or decode fails.
                    return createBitmap(imageUrl);
                }

                @Override
                public void onUiThread(Object data2) {
                    if (data2 != null) {
                        thumbData = (byte[]) data2;
                    }
                    // Mini-program cards always go to a chat session, regardless of the scene
                    // value.
                    if (shareType == THIRD_SHARE_WX_PROGRAMING && scene == THIRD_SHARE_WX_PROGRAMING) {
                        String appId = "MINI_PROGRAM_ID"; // 填小程序原始id
                        String ttpath = "pages/bookdetail/bookdetail";
                        Uri uri = Uri.parse(url);
                        String bookId = uri.getQueryParameter("bookId");
                        // Produces a path such as
                        // pages/bookdetail/bookdetail?bookId=42&appversion=P.V. A url without a
                        // bookId parameter yields the text bookId=null.
                        ttpath += "?bookId=" + bookId + "&appversion=" + AppConfig.getPlatformNo() + "." + CommonUtils.getVersionName();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // RGB_565 uses two bytes per pixel, halving memory for a thumbnail that
                        // needs no alpha.
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap bmp = NBSBitmapFactoryInstrumentation.decodeByteArray(thumbData, 0, thumbData.length, options);
                        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                        miniProgramObj.webpageUrl = "http://pub.example"; // 兼容低版本的网页链接
                        miniProgramObj.userName = appId;     // 小程序原始id
                        miniProgramObj.path = ttpath;      //小程序页面路径
                        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
                        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                        msg.title = title;                   // 小程序消息title
                        msg.description = description;               // 小程序消息desc
                        // Centre-crops and scales to 400x320 before the optional play icon is laid
                        // over it.
                        Bitmap bmp2 = ThumbnailUtils.extractThumbnail(bmp, 400, 320);
                        if (add && bmp2 != null) {
                            Bitmap playBit = NBSBitmapFactoryInstrumentation.decodeResource(AppContext.globalContext.getResources(), R.mipmap.ic_play_normal);
                            bmp2 = overlay(bmp2, playBit);
                        }
                        // The PNG bytes become the card image, and bmp2 is recycled here.
                        msg.thumbData = compressToPng(bmp2, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The timestamp tags the request so the SDK response can be matched to it.
                        req.transaction = Long.toString(System.currentTimeMillis());
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        req.message = msg;
                        wxApi.sendReq(req);
                    } else if (shareType == THIRD_SHARE_WX_IMG) {
                        try {
                            Bitmap imageBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(thumbData, 0, thumbData.length);
                            // An empty or undecodable download skips the send without any notice
                            // to the user.
                            if (imageBitmap != null) {
                                WXImageObject imageObject = new WXImageObject(imageBitmap);
                                // Only the 320x480 copy is recycled by compressToPng; the full
                                // image stays alive inside imageObject.
                                Bitmap newBitMap = Bitmap.createScaledBitmap(imageBitmap, 320, 480, true);
                                WXMediaMessage imageMessage = new WXMediaMessage(imageObject);
                                imageMessage.thumbData = compressToPng(newBitMap, true);
                                SendMessageToWX.Req req = new SendMessageToWX.Req();
                                req.transaction = Long.toString(System.currentTimeMillis());
                                req.message = imageMessage;
                                req.scene = scene == THIRD_SHARE_WX_GROUP ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                                wxApi.sendReq(req);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            WXWebpageObject object = new WXWebpageObject();
                            object.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage(object);
                            msg.title = title;
                            msg.description = description;
                            // When no thumbnail decodes, the link is still sent, just without an
                            // image.
                            Bitmap imageBitmap = NBSBitmapFactoryInstrumentation.decodeByteArray(thumbData, 0, thumbData.length);
                            if (imageBitmap != null) {
                                Bitmap thumbBitmap = Bitmap.createScaledBitmap(imageBitmap, 200, 200, true);  // 压缩Bitmap大小到200 * 200
                                // Shrinks the 200x200 thumbnail further so its JPEG size is about
                                // 25 KB.
                                thumbBitmap = compressAndScale(thumbBitmap);
                                // Passing false keeps the bitmap alive after encoding.
                                msg.thumbData = compressToPng(thumbBitmap, false);
                            }
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = scene == THIRD_SHARE_WX_GROUP ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                            wxApi.sendReq(req);
                        } catch (Exception e) {
                            // Failures are reported as a tracking event instead of being shown to
                            // the user.
                            EventTracker.onEvent(AppContext.globalContext, "LUCKY_PRIZE_SHARE_EXCEPTION", "exception", e.getMessage());
                        }
                    }
                }
            });
        } catch (Exception e) {
            EventTracker.onEvent(AppContext.globalContext, "LUCKY_PRIZE_SHARE_EXCEPTION", "exception", e.getMessage());
        }
    }

    public void shareToQQ(Context activity, String title, String summary, String targetUrl, String thumbnailUrl) {

        Bundle mParams = new Bundle();
        // Request type 1 with title, summary, target URL and a single image URL string.
        mParams.putInt("req_type", 1);
        mParams.putString("title", title);
        mParams.putString("summary", summary);
        mParams.putString("targetUrl", targetUrl);
        mParams.putString("imageUrl", thumbnailUrl);
        tencentApi.shareToQQ((Activity) activity, mParams, qqListener);
    }

    public void shareToQZone(Context activity, String title, String summary, String targetUrl, String thumbnailUrl) {
        Bundle mParams = new Bundle();
        mParams.putInt("req_type", 1);
        mParams.putString("title", title);
        mParams.putString("summary", summary);
        mParams.putString("targetUrl", targetUrl);
        ArrayList<String> imgList = new ArrayList<>();
        imgList.add(thumbnailUrl);
        // QZone takes its images as a list, so the one thumbnail is wrapped in a one-item
        // ArrayList.
        mParams.putStringArrayList("imageUrl", imgList);
        tencentApi.shareToQzone((Activity) activity, mParams, qqListener);
    }

    public void shareToWxCircle(final int shareType, final String url, final String title, final String description, final String imageUrl) {
        // Any scene other than THIRD_SHARE_WX_GROUP maps to the timeline in share.
        share(shareType, SendMessageToWX.Req.WXSceneTimeline, url, title, description, imageUrl, false);
    }

    public void shareToWxGroup(final int shareType, final String url, final String title, final String description, final String imageUrl, boolean add) {
        share(shareType, THIRD_SHARE_WX_GROUP, url, title, description, imageUrl, add);
    }

    public void shareToWxProgram(final int shareType, final String url, final String title, final String description, final String imageUrl, boolean add) {
        share(shareType, THIRD_SHARE_WX_PROGRAMING, url, title, description, imageUrl, add);
    }

    /**
     * Encodes the bitmap as PNG at quality 100 and returns the bytes, an empty array for a null
     * bitmap. With needClose set, the bitmap is recycled even if encoding failed.
     */
    private static byte[] compressToPng(Bitmap bitmap, boolean needClose) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        if (bitmap != null) {
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (needClose && bitmap != null) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 按比例缩小bitmap，使其JPEG大小约为25K
     *
     * @param bitmap Bitmap
     * @return result Bitmap
     */
    private Bitmap compressAndScale(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        // The byte count is divided as an integer, so the size is whole kilobytes rounded down;
        // 25,900 bytes gives 25, which does not trigger scaling.
        double currentSize = output.toByteArray().length / 1024;
        if (currentSize > 25) {
            // Dividing each side by the square root of s divides the pixel count by s. For
            // example, 100 KB gives s = 4, so 200x200 becomes 100x100, aiming near 25 KB.
            double s = currentSize / 25;
            bitmap = zoomImage(bitmap, bitmap.getWidth() / Math.sqrt(s),
                    bitmap.getHeight() / Math.sqrt(s));
        }
        return bitmap;
    }

    public interface ShareListener {
        void onCancel();

        void onError();

        void onComplete(Object o);
    }
}
