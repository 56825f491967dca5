/*
 * Drives the message display templates in a Robolectric test. It builds a banner, two cards and a
 * picture message, and prints each template's image URL, background and actions. It then loads the
 * banner image through ImageLoader twice: first from a local HTTP server, then after
 * ImageFileCache has written it. The server counts requests, so the final count shows which steps
 * reached it. Last, the banner message is stored under id 7 in MessageStorage, deleteMessageImages
 * is called for that id, and the cached file is checked again.
 */
package com.huawei.agconnect.appmessaging.display;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.agconnect.appmessaging.display.cache.ImageFileCache;
import com.huawei.agconnect.appmessaging.display.cache.ImageLoader;
import com.huawei.agconnect.appmessaging.display.template.BannerTemplate;
import com.huawei.agconnect.appmessaging.display.template.CardTemplate;
import com.huawei.agconnect.appmessaging.display.template.MessageTemplate;
import com.huawei.agconnect.appmessaging.display.template.PictureTemplate;
import com.huawei.agconnect.appmessaging.internal.server.AppMessagingResponse;
import com.huawei.agconnect.appmessaging.internal.storage.MessageStorage;
import com.huawei.agconnect.appmessaging.model.BannerMessage;
import com.huawei.agconnect.appmessaging.model.CardMessage;
import com.huawei.agconnect.appmessaging.model.MessageType;
import com.huawei.agconnect.appmessaging.model.PictureMessage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Plays the display SDK's part: builds each template from a message, loads its image from an
 * HTTP server on 127.0.0.1 and then from the image cache. Run with:
 * mvn -q test -Dtest=MessageExample
 */
@RunWith(RobolectricTestRunner.class)
public class MessageExample {
    /**
     * Display callback passed to every template here: always portrait, with a window 1080 pixels
     * wide.
     */
    public static final DisplayCallback PORTRAIT = new DisplayCallback() {
        @Override
        public boolean isLandscape() {
            return false;
        }

        @Override
        public int getWindowWidth() {
            return 1080;
        }
    };

    /** Serves a PNG, width x 300, at any path; counts the requests. */
    public static HttpServer server(AtomicInteger requests, int width) throws Exception {
        // The image is drawn and encoded once, so every request gets the same bytes; a width of
        // 600 gives a solid 600 x 300 picture.
        Bitmap image = Bitmap.createBitmap(width, 300, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(30, 120, 200));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the bytes.
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which run() reads back through getAddress; a
        // backlog of 0 leaves the queue length to the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every path, which is why run() can put any file name in the
        // URL.
        server.createContext("/", exchange -> {
            // The request is counted before any answer is written, so one that fails while writing
            // still counts.
            requests.incrementAndGet();
            // The exact length is sent up front, so the client reads just the PNG and closing the
            // exchange ends the response.
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        // The server keeps running on its own threads until the caller stops it, as run() does at
        // its end.
        server.start();
        return server;
    }

    /**
     * Fills every banner field; only the picture URL and title colour vary, so run() can build one
     * working banner and one with an empty URL and a colour name instead of a hex value.
     */
    public static BannerMessage banner(String pictureUrl, String titleColor) {
        BannerMessage message = new BannerMessage();
        message.banner = new BannerMessage.Banner();
        message.banner.title = "Parcel arrived";
        message.banner.titleColor = titleColor;
        message.banner.titleColorOpenness = 100;
        message.banner.body = "Pick it up at locker 12";
        message.banner.bodyColor = "#333333";
        message.banner.bodyColorOpenness = 80;
        message.banner.backgroundColor = "#FFFFFF";
        message.banner.backgroundColorOpenness = 50;
        message.banner.pictureUrl = pictureUrl;
        message.banner.actionUrl = "https://example.com/locker";
        return message;
    }

    /**
     * Builds a card with a fixed major button and the given minor one; passing null gives the
     * one-button case. Its picture URLs carry no port and nothing in this class loads them.
     */
    public static CardMessage card(String body, CardMessage.Button minor) {
        CardMessage message = new CardMessage();
        message.card = new CardMessage.Card();
        message.card.title = "Weekend delivery";
        message.card.titleColor = "#000000";
        message.card.body = body;
        message.card.bodyColor = "#444444";
        message.card.backgroundColor = "#FAFAFA";
        message.card.portraitPictureUrl = "http://127.0.0.1/portrait.png";
        message.card.landscapePictureUrl = "http://127.0.0.1/landscape.png";
        message.card.majorButton = new CardMessage.Button();
        message.card.majorButton.text = "Book";
        message.card.majorButton.textColor = "#0A59F7";
        message.card.majorButton.actionUrl = "https://example.com/book";
        message.card.minorButton = minor;
        return message;
    }

    @Test
    public void run() throws Exception {
        // A started activity whose inflater creates the templates' views.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers Picasso's content provider, which hands Picasso its context, before load()
        // passes a Picasso callback to ImageLoader.
        Robolectric.setupContentProvider(PicassoProvider.class);
        LayoutInflater inflater = LayoutInflater.from(activity);
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = server(requests, 600);
        // The path is arbitrary because the server answers any path; the port is the one the
        // system assigned.
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/parcel.png";

        BannerTemplate banner = new BannerTemplate(banner(url, "#FF0000"), PORTRAIT, inflater);
        print(banner);
        TextView title = banner.getRootView().findViewById(com.huawei.agconnect.appmessaging.R.id.banner_title);
        // getCurrentTextColor returns an ARGB int, so the hex printout shows alpha first, then
        // red, green and blue.
        System.out.println("  title colour " + Integer.toHexString(title.getCurrentTextColor()));
        // This minor button gets text and colour but no action URL.
        CardMessage.Button later = new CardMessage.Button();
        later.text = "Later";
        later.textColor = "#888888";
        print(new CardTemplate(card("Choose a time for Saturday.", later), PORTRAIT, inflater));
        print(new CardTemplate(card("One button only.", null), PORTRAIT, inflater));
        PictureMessage picture = new PictureMessage();
        picture.picture = new PictureMessage.Picture();
        picture.picture.pictureUrl = url;
        picture.picture.actionUrl = "https://example.com/track";
        print(new PictureTemplate(picture, PORTRAIT, inflater));
        System.out.println("banner with an invalid colour (logged):");
        // Log output goes to standard output only around the invalid-colour banner, so only its
        // log lines are printed; setting the stream back to null silences later logging.
        ShadowLog.stream = System.out;
        print(new BannerTemplate(banner("", "red"), PORTRAIT, inflater));
        ShadowLog.stream = null;

        ImageFileCache cache = ImageFileCache.getInstance();
        cache.init(activity);
        // First load, made before anything is cached, so the image has to come from the server.
        load("from the network", banner);
        cache.cacheImages(Collections.singleton(url));
        File cached = cache.getCacheFile(url);
        // The file may be written on another thread, so this polls for it: at most 100 rounds of
        // 50 ms, about 5 seconds, stopping as soon as the file exists.
        for (int i = 0; i < 100 && !cached.exists(); i++) {
            Thread.sleep(50);
        }
        System.out.println("cached " + cached.getName() + ": " + cached.length() + " bytes");
        // Second load of the same URL, made after the cached file has appeared.
        load("from the cache", banner);
        // Compared with the two loads and the cache write, this count shows which of them reached
        // the server.
        System.out.println("server requests: " + requests.get());

        AppMessagingResponse response = new AppMessagingResponse();
        // The response holds one message, id 7, wrapping the banner's own message; it is stored
        // before deleteMessageImages is called for that same id.
        response.getMessages().add(new AppMessagingResponse.Message(7L, banner.getMessage()));
        MessageStorage.getInstance().setResponse(response);
        cache.deleteMessageImages(Collections.singletonList(7L));
        System.out.println("after deleteMessageImages(7): cached file exists " + cached.exists());
        // Stops at once, with no delay for exchanges still open.
        server.stop(0);
    }

    /**
     * Prints one line per template: class name and image URL, plus "(hidden)" when the image view
     * is GONE. The background reads "none" for a null or plain ColorDrawable and "rounded" for any
     * other drawable. One line per action follows.
     */
    private static void print(MessageTemplate template) {
        ViewGroup root = template.getRootView();
        System.out.println(template.getClass().getSimpleName() + ": image " + template.getImageUrl()
                + (template.getImageView().getVisibility() == View.GONE ? " (hidden)" : "")
                + ", background " + (root.getBackground() == null || root.getBackground() instanceof ColorDrawable
                ? "none" : "rounded"));
        for (MessageAction action : template.getActions()) {
            // Only a TextView action view contributes its text; other views print just the action
            // type and URL.
            String text = action.getView() instanceof TextView ? ((TextView) action.getView()).getText() + " " : "";
            System.out.println("  action " + text + action.getActionType() + " " + action.getActionUrl());
        }
    }

    /** Loads the banner's image as the display SDK does, waiting for Picasso on the main looper. */
    private static void load(String how, BannerTemplate banner) throws Exception {
        // A one-slot array lets the anonymous callback record the outcome; null means neither
        // callback has run yet.
        final String[] result = new String[1];
        // The image goes into the banner's own image view, so the width printed afterwards comes
        // from whatever drawable that view then holds.
        ImageLoader.load(MessageType.BANNER, false, banner.getImageUrl(), banner.getImageView(), "tag", new Callback() {
            @Override
            public void onSuccess() {
                result[0] = "loaded";
            }

            @Override
            public void onError(Exception e) {
                result[0] = "failed: " + e;
            }
        });
        // Picasso batches its results on its own thread for 200 ms of the clock.
        for (int i = 0; i < 200 && result[0] == null; i++) {
            // Each round advances the main looper clock by 50 ms and sleeps 20 ms of real time for
            // the loading thread. At most 200 rounds run, about 10 seconds of looper time or 4
            // real seconds.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        System.out.println("image " + how + ": " + result[0] + ", "
                + banner.getImageView().getDrawable().getIntrinsicWidth() + " px wide");
    }
}
