/*
 * Collects named upload form fields by key. Unrecognised keys are ignored, and a repeated key
 * overwrites the earlier value.
 */
package cn.bralaro.core.phone.server;

public class UploadFields  {

     String imei;
     String path;
     String mime;
     String size;

    public String getPath() {
        return path;
    }

    public void setField(String key, String value) {
        switch (key) {

            case "size":
                size = value;
                break;

            case "imei":
                imei = value;
                break;

            case "mime":
                mime = value;
                break;

            case "path":
                path = value;
                break;

        }
    }

    @Override
    public String toString() {
        // Returns the path alone, which stays null until a "path" field has been set.
        return getPath();
    }


}
