/*
 * Loader that decodes an avatar from the request path and, when decoding succeeds, stores it with
 * the connecting device's details in the "user" table. processBitmap runs on an engine worker
 * thread, so the database query and the insert or update also run there. An imei that has no row
 * yet gets a new row with connect_times 1. An existing row is updated and its connect_times goes
 * up by one.
 */
package cn.mellelio.loaders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.mime.FileInfo;
import cn.bralaro.core.phone.locale.ImageHelper;
import cn.bralaro.core.phone.protocol.ConnectRequestInfo;
import cn.bralaro.core.phone.server.ServerManager;
import cn.bralaro.core.provider.FavoriteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AvatarLoader extends BasePhotoLoader {

    public AvatarLoader(Context context) {
        super(context);
    }

    /**
     * Does nothing when info is null or its imei is empty; the imei is the "_key" used to find the
     * row.
     */
    private void saveAvatar(ConnectRequestInfo info, Bitmap bitmap) {
        if (info != null) {
            String imei = info.getImei();
            Logger.d("avatar", "imei = " + imei);
            if (!TextUtils.isEmpty(imei)) {
                String[] selectionArgs = new String[] {
                        imei
                };
                // A count of 0, or a null cursor, leads to the insert branch; any other count
                // leads to the update branch.
                Cursor c =
                        FavoriteDatabase.getInstance().query("user",
                                null, "_key=?", selectionArgs, null);
                int count = 0;
                long connectTimes = 0L;
                if (c != null) {
                    count = c.getCount();
                    // With several matching rows only the first row's connect_times is read, while
                    // the update below writes to every row matching the key.
                    if (c.moveToFirst())
                        connectTimes = c.getLong(c.getColumnIndex("connect_times"));
                    c.close();
                }
                ContentValues values = new ContentValues();
                values.put("_value", toPngBytes(bitmap));
                // Maps "android" to 0, "ios" to 1 and anything else to 2; the literal is on the
                // left, so a null device type also gives 2.
                int deviceType = "android".equals(info.getDeviceType()) ?
                        0 : "ios".equals(info.getDeviceType()) ?
                                1 : 2;
                values.put("device_type", deviceType);
                values.put("nick_name", info.getNickname());
                values.put("connect_date", System.currentTimeMillis());
                values.put("deleted", 0);
                values.put("_key_m", info.getReserved());
                // A new row starts at connect_times 1; an insert failure is caught and only the
                // log line is skipped.
                if (count == 0) {
                    values.put("_key", imei);
                    values.put("connect_times", 1);
                    try {
                        long insertlong =
                                FavoriteDatabase.getInstance().insert(values);

                        Logger.d("FriendAvatarLoader", "-------insertMyCustomAvatar----id = "
                                + insertlong);
                    } catch (Exception e) {

                    }

                } else {
                    // For example, a stored count of 3 becomes 4; connect_date is refreshed to now
                    // on every save.
                    values.put("connect_times", connectTimes + 1);
                    int res =
                            FavoriteDatabase.getInstance()
                                    .update(values, "_key=?", selectionArgs);
                    Logger.d("FriendAvatarLoader", "-------insertMyCustomAvatar----res = " + res);
                }
            }
        }
    }

    /**
     * Encodes the whole bitmap as PNG into memory and returns the bytes that are written to
     * "_value".
     */
    private byte[] toPngBytes(Bitmap bitmap) {
        byte[] bytes = null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {

        }
        return bytes;
    }

    @Override
    public Bitmap processBitmap(FileInfo request) {
        // A null result skips the save and is returned as is, so the worker task shows no image.
        Bitmap avatar = ImageHelper.getAvatarBitmap(request.getPath());
        if (avatar != null) {
            ConnectRequestInfo info =
                    ServerManager.getInstance().getConnectRequestInfo(
                            request.getPath());
            saveAvatar(info, avatar);
        }
        return avatar;
    }

}
