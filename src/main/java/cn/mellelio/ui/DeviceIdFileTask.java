/*
 * Loads the device id from an encrypted file under the storage root, or creates a new id, stores
 * it in preferences and writes it encrypted to that file. Reading takes the first ':::' field of
 * the decrypted text. Writing goes through the document API when SD card access is granted, and
 * through plain file I/O otherwise.
 */
package cn.mellelio.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import cn.bralaro.core.log.Logger;
import cn.bralaro.core.storage.BackgroundTaskManager;
import cn.bralaro.core.prefs.AppPreferences;
import cn.bralaro.core.utils.DocumentStorage;
import cn.bralaro.core.utils.IdUtils;
import cn.bralaro.core.utils.Md5Utils;
import cn.bralaro.core.utils.SdCardFileUtils;
import cn.bralaro.core.utils.SdCardPermissionHelper;
import cn.mellelio.utils.CipherUtils;

class DeviceIdFileTask implements Runnable {

    final SplashActivity activity;

    DeviceIdFileTask(SplashActivity activity){
        this.activity = activity;
    }

    // Reads the stored device id, or creates a new one and writes it encrypted to the id file
    public void run() {
        File file = new File(BackgroundTaskManager.getInstance().getRootDir() + "/XPlayer/.x_did");
        if (file.exists()) {
            if (!file.isDirectory()) {
                try {
                    FileInputStream fis = new FileInputStream(file);
                    byte[] buffer =  new byte[96];
                    while (true) {
                        int len = fis.read(buffer);
                        if (len <= 0) {
                            break;
                        }
                        Logger.debug("test", "read content=" + new String(buffer, 0, len));
                    }
                    fis.close();
                    byte[] decrypt = CipherUtils.decrypt(buffer, "1.0.0");
                    String  xdid = new String(decrypt);
                    Logger.debug("test", "read decrypt=" + xdid);
                    // Only the first ':::' field, the id, is kept; the other fields stored with it
                    // are not read back.
                    String[] split = xdid.split(":::");
                    if (split.length > 0) {
                        AppPreferences.setXDid(split[0]);
                        return;
                    }
                    return;
                } catch (Exception e1) {
                    e1.printStackTrace();
                    return;
                }
            }
            // A directory at the id path is deleted so that a file can be created in its place.
            file.delete();
        }
        // Seconds rather than milliseconds: 5500 ms gives 5.
        long currentTimeMillis = System.currentTimeMillis() / 1000;
        // The id is substring(16, 32) of the digest of a random id, the seconds and three device
        // values, so it is always exactly 16 characters long.
        String xdid = Md5Utils.md5(IdUtils.generateId() + currentTimeMillis + AppPreferences.getImei() + AppPreferences.getAndroidId() + AppPreferences.getWifiMac()).substring(16, 32);
        // The id comes first among the ':::'-joined fields, which is the field the read path above
        // takes back.
        String encryptStr = xdid + ":::" + currentTimeMillis + ":::" + AppPreferences.getImei() + ":::" + AppPreferences.getAndroidId() + ":::" + AppPreferences.getWifiMac();
        Logger.debug("test", xdid + "---read encrypt=" + encryptStr);
        // The id is stored in preferences before any write, so a failed write still leaves an id
        // for this run, and a new one is generated next time.
        AppPreferences.setXDid(xdid);
        FileOutputStream fos = null;
        OutputStream idFileOutputStream = null;
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try {
            byte[] encrypt = CipherUtils.encrypt(encryptStr.getBytes(), "1.0.0");
            // The document API is used only when SD card access is granted for the XPlayer folder.
            if (SdCardPermissionHelper.getInstance().hasPermission() && SdCardPermissionHelper.getInstance().hasPermissionFor(BackgroundTaskManager.getInstance().getRootDir() + "/XPlayer")) {
                android.support.v4.provider.DocumentFile idFile = SdCardFileUtils.getDocumentFile(file, false, true);
                if (idFile != null) {
                    idFileOutputStream = DocumentStorage.getInstance().getContentResolver().openOutputStream(idFile.getUri());
                    if (idFileOutputStream != null) {
                        idFileOutputStream.write(encrypt);
                        idFileOutputStream.flush();
                    }
                }
            } else if (file.createNewFile()) {
                fos = new FileOutputStream(file, false);
                fos.write(encrypt);
                fos.flush();
            }
        } catch (Exception e11) {
            e11.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e22) {
                    e22.printStackTrace();
                }
            }
            if (idFileOutputStream != null) {
                try {
                    idFileOutputStream.close();
                } catch (IOException e222) {
                    e222.printStackTrace();
                }
            }
        }
    }
}
