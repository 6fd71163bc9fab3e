/*
 * Reads an XML pull stream of mapping elements into a MimeFolderMap. Each type element stores its
 * mimetype under its extension, and each dir element stores its defaultfolder under its mimetype,
 * both in the same map. parseResource has to supply the parser before parse runs, because parse
 * reads the parser field.
 */
package cn.bralaro.core.utils.file;

import android.content.res.XmlResourceParser;

import java.io.IOException;

import cn.bralaro.core.log.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MimeTypeParser {

    private XmlPullParser parser;
    private MimeFolderMap mimeTypes;

    private void parseDefaultFolder() {
        Logger.info("MimeTypeParser", "addDefaultFolderStart");
        String defaultFolder = parser.getAttributeValue(null, "defaultfolder");
        String mimeType = parser.getAttributeValue(null, "mimetype");
        // Here the MIME type is the key and the folder is the value, the opposite roles from the
        // extension mappings that share this map.
        mimeTypes.putFolder(mimeType, defaultFolder);
    }

    private void parseExtensionMapping() {
        String extension = parser.getAttributeValue(null, "extension");
        String mimeType = parser.getAttributeValue(null, "mimetype");
        mimeTypes.putFolder(extension, mimeType);
    }

    public MimeFolderMap parse() throws IOException, XmlPullParserException {
        // Each call builds a fresh map, so repeated parses do not merge their results.
        mimeTypes = new MimeFolderMap();

        int eventType = parser.getEventType();

        while (eventType != XmlPullParser.END_DOCUMENT) {

            // The name is consulted only in the tag cases, where the pull parser supplies the
            // element name. For text and other events it is null.
            String name = parser.getName();

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (name.equals("MimeTypes")) ;
                    else if (name.equals("type")) {
                        parseExtensionMapping();
                    } else if (name.equals("dir")) {
                        parseDefaultFolder();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (name.equals("MimeTypes")) ;
                    break;
            }

            // next() moves to the following event, and the loop stops only at END_DOCUMENT, so the
            // whole stream is consumed.
            eventType = parser.next();
        }

        return mimeTypes;
    }

    public MimeFolderMap parseResource(XmlResourceParser parser)
            throws IOException, XmlPullParserException {
        this.parser = parser;
        return parse();
    }
}
