package com.syvolio.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.syvolio.live.base.network.NetworkClient;
import com.syvolio.live.base.network.ObservableExtensionKt;
import com.syvolio.live.base.network.RequestDisposableCallback;
import com.syvolio.live.base.utils.storage.LocalStore;

import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;

import stubs.backend.BackendServer;

/** What the tests share: the backend stand-in the app is pointed at, and waiting for requests. */
public final class TestSupport {

    private TestSupport() {}

    /** Starts the backend stand-in on a free loopback port and points the app's API host at it. */
    public static BackendServer startServer() {
        BackendServer server = BackendServer.start();
        LocalStore.INSTANCE.getApiHost().set(server.baseUrl());
        NetworkClient.INSTANCE.setCustomHostEnabled(true);
        // The app's client outlives each test's server: its pooled connections lead to servers already stopped.
        NetworkClient.INSTANCE.httpClient().connectionPool().evictAll();
        return server;
    }

    /** Signs the number in at the stand-in with the code it sends, storing user and token as the app does. */
    public static void signIn(BackendServer server, String phone) {
        java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
        ObservableExtensionKt.handle(NetworkClient.INSTANCE.getSignInService().sendAuthCode(phone),
                data -> { done.set(true); return null; }, null, (RequestDisposableCallback) null);
        await(done::get);
        done.set(false);
        ObservableExtensionKt.handle(
                NetworkClient.INSTANCE.getSignInService().userAuth(phone, null, server.lastCodeSentTo(phone), null),
                auth -> {
                    LocalStore.INSTANCE.getCurrentUser().set(auth.getUser());
                    LocalStore.INSTANCE.getAuthToken().set(auth.getT());
                    done.set(true);
                    return null;
                }, null, (RequestDisposableCallback) null);
        await(done::get);
    }

    /** Buys a month of VIP for the signed-in phone through the app's wallet service; the test's own call pays it. */
    public static void payVip(BackendServer server, String phone) {
        java.util.concurrent.atomic.AtomicBoolean created = new java.util.concurrent.atomic.AtomicBoolean();
        ObservableExtensionKt.handle(NetworkClient.INSTANCE.getWalletService().createIosPurchaseOrder("vip_1m", "alipay", null),
                order -> { created.set(true); return null; }, null, (RequestDisposableCallback) null);
        await(created::get);
        server.markOrderPaid(server.lastOrderId(phone));
    }

    /** The device's GPS last located it at latitude, longitude; granted: the app holds the location permission. */
    public static void deviceLocatedAt(double latitude, double longitude, boolean granted) {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        if (granted) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        org.robolectric.shadows.ShadowLocationManager manager =
                shadowOf((android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE));
        manager.setLocationEnabled(true);
        manager.setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        android.location.Location location = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        manager.setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, location);
    }

    /** Runs the main looper until done holds: requests answer on io threads, then on the main thread. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Robolectric has no media store: the tests and the start use this one. */
    public static void installMediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** The device's media store: one table of media rows, queried with the caller's selection. */
    public static class MediaStoreProvider extends ContentProvider {
        private SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, mime_type TEXT, media_type INTEGER,"
                    + " bucket_id TEXT, bucket_display_name TEXT, _size INTEGER, date_modified INTEGER, duration INTEGER, _data TEXT, _display_name TEXT, date_added INTEGER)");
            return true;
        }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("files", projection, selection, args, null, null, order);
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert("files", null, values));
        }
        /** A row's file, as the media store opens it by its path (_data). */
        @Override public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            try (Cursor row = db.query("files", new String[] {"_data"}, "_id = ?",
                    new String[] {String.valueOf(ContentUris.parseId(uri))}, null, null, null)) {
                if (!row.moveToFirst() || row.getString(0) == null) throw new java.io.FileNotFoundException(uri.toString());
                return android.os.ParcelFileDescriptor.open(new java.io.File(row.getString(0)), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
