/*
 * Robolectric tests of the in-app message templates and the image cache. The first test builds
 * banner, card and picture templates and checks their views, colours, image URLs and actions,
 * including invalid input and landscape layout. The second test downloads an image from a local
 * HTTP server that counts requests. It checks that repeated caching fetches the file once, that
 * later loads need no request, and that deleting by message id removes only the matching file.
 * setUp resets fields of the cache singleton so that each test starts from an uninitialised cache.
 */
package com.huawei.agconnect.appmessaging.display;

import static com.huawei.agconnect.appmessaging.display.MessageExample.PORTRAIT;
import static com.huawei.agconnect.appmessaging.display.MessageExample.banner;
import static com.huawei.agconnect.appmessaging.display.MessageExample.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.agconnect.appmessaging.R;
import com.huawei.agconnect.appmessaging.display.cache.ImageFileCache;
import com.huawei.agconnect.appmessaging.display.cache.ImageLoader;
import com.huawei.agconnect.appmessaging.display.template.BannerTemplate;
import com.huawei.agconnect.appmessaging.display.template.CardTemplate;
import com.huawei.agconnect.appmessaging.display.template.PictureTemplate;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;
import com.huawei.agconnect.appmessaging.internal.storage.MessageStorage;
import com.huawei.agconnect.appmessaging.model.CardMessage;
import com.huawei.agconnect.appmessaging.model.MessageType;
import com.huawei.agconnect.appmessaging.model.PictureMessage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MessageDisplayTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final LayoutInflater inflater = LayoutInflater.from(activity);
    /**
     * Incremented by the test server for each request it serves, which is how downloads are
     * counted.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private final ImageFileCache cache = ImageFileCache.getInstance();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Registers Picasso's content provider so that Picasso has a context under Robolectric.
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = MessageExample.server(requests, 2500);
        // The cache is a singleton that outlives each test, so its context and set of requested
        // URLs are cleared to start uninitialised with nothing requested.
        ReflectionHelpers.setField(cache, "context", null);
        ReflectionHelpers.setField(cache, "requested", new java.util.HashSet<String>());
    }

    @After
    public void tearDown() {
        // Stops at once, with no delay, so the next test's server starts cleanly.
        server.stop(0);
    }

    private String url(String name) {
        // The server picks its own port, so URLs are built from the port it actually bound.
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    @Test
    public void templatesBuildTheirViewsAndActions() {
        BannerTemplate banner = new BannerTemplate(banner(url("a.png"), "#FF0000"), PORTRAIT, inflater);
        TextView body = banner.getRootView().findViewById(R.id.banner_body);
        assertEquals("Pick it up at locker 12", body.getText().toString());
        // The body text colour and the translucent white background are fixed values here, not
        // taken from the colour passed in.
        assertEquals(0xCC333333, body.getCurrentTextColor());
        GradientDrawable background = (GradientDrawable) banner.getRootView().getBackground();
        assertEquals(0x80FFFFFF, background.getColor().getDefaultColor());
        assertEquals(View.VISIBLE, banner.getImageView().getVisibility());
        assertEquals(MessageAction.ActionType.CLICK, banner.getActions().get(0).getActionType());

        // An empty image URL hides the image view, and a five-digit colour is rejected with a
        // warning logged under tag "c" and leaves the body empty.
        BannerTemplate invalid = new BannerTemplate(banner("", "#12345"), PORTRAIT, inflater);
        assertEquals(View.GONE, invalid.getImageView().getVisibility());
        assertEquals("", ((TextView) invalid.getRootView().findViewById(R.id.banner_body)).getText().toString());
        assertTrue(ShadowLog.getLogsForTag("c").get(0).msg.contains("invalid color: #12345"));

        // A new char array is filled with '\0', so replacing it yields 120 'x' characters, long
        // enough to make the body need a height limit.
        String longBody = new String(new char[120]).replace('\0', 'x');
        // A card with no minor button uses the portrait image, hides the minor button and its
        // divider, caps the body's height and has one action.
        CardTemplate card = new CardTemplate(card(longBody, null), PORTRAIT, inflater);
        assertEquals("http://127.0.0.1/portrait.png", card.getImageUrl());
        assertEquals(View.GONE, card.getRootView().findViewById(R.id.btn_minor).getVisibility());
        assertEquals(View.GONE, card.getRootView().findViewById(R.id.line).getVisibility());
        assertNotEquals(-1, ((TextView) card.getRootView().findViewById(R.id.body)).getMaxHeight());
        assertEquals(1, card.getActions().size());
        // Stands in a landscape window 1920 wide, which switches the card to the landscape image
        // and leaves the body height unlimited (-1).
        DisplayCallback landscape = new DisplayCallback() {
            public boolean isLandscape() {
                return true;
            }

            public int getWindowWidth() {
                return 1920;
            }
        };
        CardTemplate wide = new CardTemplate(card(longBody, new CardMessage.Button()), landscape, inflater);
        assertEquals("http://127.0.0.1/landscape.png", wide.getImageUrl());
        assertEquals(-1, ((TextView) wide.getRootView().findViewById(R.id.body)).getMaxHeight());
        assertEquals(MessageAction.ActionType.IGNORE, wide.getActions().get(1).getActionType());

        // A picture message with only an action URL gets a click action and then an ignore action
        // with no URL.
        PictureMessage message = new PictureMessage();
        message.picture = new PictureMessage.Picture();
        message.picture.actionUrl = "https://example.com/track";
        List<MessageAction> actions = new PictureTemplate(message, PORTRAIT, inflater).getActions();
        assertEquals(MessageAction.ActionType.CLICK, actions.get(0).getActionType());
        assertEquals(MessageAction.ActionType.IGNORE, actions.get(1).getActionType());
        assertNull(actions.get(1).getActionUrl());
    }

    /**
     * Starts a load, optionally cancelling it at once, then polls up to 150 times, running 50 ms
     * of main-looper time and sleeping 20 ms each pass, until a callback records "ok" or "error";
     * an empty list means neither fired.
     */
    private List<String> load(BannerTemplate banner, boolean cancel) throws Exception {
        List<String> results = new ArrayList<>();
        ImageLoader.load(MessageType.BANNER, false, banner.getImageUrl(), banner.getImageView(), "tag", new Callback() {
            public void onSuccess() {
                results.add("ok");
            }

            public void onError(Exception e) {
                results.add("error");
            }
        });
        if (cancel) {
            ImageLoader.cancel("tag");
        }
        for (int i = 0; i < 150 && results.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return results;
    }

    @Test
    public void cacheDownloadsOnceThenImagesLoadFromItAndAreDeletedByMessage() throws Exception {
        String url = url("big.png");
        // Before init the cache has no context, so this request writes no file.
        cache.cacheImages(Set.of(url));
        cache.init(activity);
        File file = cache.getCacheFile(url);
        assertFalse(file.exists());
        // A load with an empty URL still reports success.
        assertEquals(List.of("ok"), load(new BannerTemplate(banner("", "#FF0000"), PORTRAIT, inflater), false));
        BannerTemplate banner = new BannerTemplate(banner(url, "#FF0000"), PORTRAIT, inflater);

        // Asking twice more for the same URL must still produce a single download, which the check
        // on the request count below confirms.
        cache.cacheImages(Set.of(url));
        cache.cacheImages(Set.of(url));
        // The download runs in the background, so this waits up to about 5 seconds for the file to
        // appear.
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(50);
        }
        assertEquals(new File(activity.getFilesDir(), "AGConnectAppMessaging"), file.getParentFile());
        assertEquals(1250, BitmapFactory.decodeFile(file.getPath()).getWidth());
        int before = requests.get();
        // A load served from the cache must leave the request count unchanged.
        assertEquals(List.of("ok"), load(banner, false));
        assertEquals(before, requests.get());

        AppMessagingResponse response = new AppMessagingResponse();
        // Message 7 holds the banner's image URL, so deleting id 8 keeps the file and deleting id
        // 7 removes it.
        response.getMessages().add(new AppMessagingResponse.Message(7L, banner.getMessage()));
        MessageStorage.getInstance().setResponse(response);
        cache.deleteMessageImages(List.of(8L));
        assertTrue(file.exists());
        cache.deleteMessageImages(List.of(7L));
        assertFalse(file.exists());
        // A single request in total shows that the earlier duplicate caching calls did not
        // download again.
        assertEquals(1, before);
        // Cancelling straight after starting means neither callback fires before polling ends.
        assertTrue(load(new BannerTemplate(banner(url("other.png"), "#FF0000"), PORTRAIT, inflater), true).isEmpty());
    }
}
